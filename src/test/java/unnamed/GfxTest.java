package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.MenuScreen;
import com.TestSupport;

/** The drawing layer: rich text, string anchors, sprite data and the title menu drawn through them. */
public class GfxTest {
    @BeforeClass
    public static void boot() {
        TestSupport.boot();
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void titleMenuShowsTheSelectedEntry() {
        MenuScreen menu = new MenuScreen();
        TestSupport.boot().pushScene(menu);
        // The intro sequence plays, one step per drawn frame, before the entries can be chosen.
        TestSupport.frames(6);
        Image shot = TestSupport.paint();
        int bar = pixel(shot, 120, 179);
        int box = pixel(shot, 120, 193);
        assertNotEquals(bar, box);
        TestSupport.press(512);
        shot = TestSupport.paint();
        assertEquals(box, pixel(shot, 120, 179));
        assertEquals(bar, pixel(shot, 120, 193));
    }

    @Test
    public void markupColoursItsPartOnly() {
        Text text = new Text("ab<cff0000cd>e", 0x123456);
        assertEquals("abcde", text.toString());
        assertArrayEquals(new int[] {0x123456, 0x123456, 0xff0000, 0xff0000, 0x123456}, text.colors);
        Text tip = new Text("<c0fffff物品:>药水");
        assertEquals("物品:药水", tip.toString());
        assertEquals(0x0fffff, tip.colors[2]);
        assertEquals(0xffffff, tip.colors[3]);
    }

    @Test
    public void wrapsPerCharacterAndAtNewlines() {
        int cjk = Util.CHAR_WIDTH;
        assertEquals(3, new Text("一二三四五").countLines(2 * cjk + 1));
        assertEquals(2, new Text("一\n二三").countLines(100 * cjk));
        // A width narrower than one character still takes one character a line.
        assertEquals(2, new Text("一二").countLines(1));
        assertEquals(0, new Text("").countLines(100));
        assertEquals(2 * cjk, new Text("一\n二三").getWidth());
    }

    @Test
    public void verticalCentreAnchorsTextByHalfALine() {
        Image centred = Image.createImage(100, 100);
        Image top = Image.createImage(100, 100);
        Graphics2 g = new Graphics2(centred);
        g.setFont(Util.font());
        g.drawString("中", 50, 50, Graphics.HCENTER | Graphics.VCENTER, 0xffffff);
        g = new Graphics2(top);
        g.setFont(Util.font());
        g.drawString("中", 50, 50 - Util.lineHeight / 2, Graphics.HCENTER | Graphics.TOP, 0xffffff);
        int[] a = new int[100 * 100];
        int[] b = new int[100 * 100];
        centred.getRGB(a, 0, 100, 0, 0, 100, 100);
        top.getRGB(b, 0, 100, 0, 0, 100, 100);
        assertArrayEquals(b, a);
        int lit = 0;
        for (int p : a) {
            lit |= p & 0xffffff;
        }
        assertEquals(0xffffff, lit);
    }

    private static void shorts(DataOutputStream out, int... values) throws IOException {
        out.writeShort(values.length);
        for (int v : values) {
            out.writeShort(v);
        }
    }

    @Test
    public void spriteDataGivesRectsPointsAndSequences() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(2);
        shorts(out, -10, -5, 20, 10, 1, 0, 0, 4, 4, -2, -2, 0, 2, 1, 2, 3, 4, 5, 6, 7, 8, 1, 9, 10);
        shorts(out, 0, 0, 0, 0, 0, 0, 0);
        out.writeShort(1);
        shorts(out, 0, 1, 1);
        Button button = new Button(bytes.toByteArray(), Image.createImage(4, 4));
        button.setPosition(100, 200);
        assertEquals(90, button.getLeft());
        assertEquals(195, button.getTop());
        assertEquals(105, button.getSlotX(1));
        assertEquals(206, button.getSlotY(1));
        assertEquals(7, button.getSlotW(1));
        assertEquals(8, button.getSlotH(1));
        assertEquals(109, button.getX(0));
        assertEquals(210, button.getY(0));
        Button copy = new Button(button);
        copy.setSelected(0);
        assertEquals(3, copy.getCount());
        Graphics2 g = new Graphics2(Image.createImage(10, 10));
        copy.draw(g);
        copy.draw(g);
        assertEquals(2, copy.getSelected());
        assertEquals(0, copy.getWidth());
        copy.draw(g);
        assertEquals(0, copy.getSelected());
        assertEquals(20, button.getWidth());
    }
}
