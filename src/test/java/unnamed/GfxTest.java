package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.MenuScreen;
import com.TestSupport;

/** The drawing layer: the title menu drawn through it. */
public class GfxTest {
    @BeforeClass
    public static void boot() {
        TestSupport.boot();
    }

    /**
     * Reads one pixel as 0xRRGGBB; alpha is masked off so colours compare as written.
     */
    static int pixel(Image image, int x, int y) {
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
        // Rows 179 and 193 fall in the selected entry's bar and the next entry's box. One DOWN
        // press (512) must swap their colours.
        int bar = pixel(shot, 120, 179);
        int box = pixel(shot, 120, 193);
        assertNotEquals(bar, box);
        TestSupport.press(512);
        shot = TestSupport.paint();
        assertEquals(box, pixel(shot, 120, 179));
        assertEquals(bar, pixel(shot, 120, 193));
    }
}
