package unnamed;

import com.Screen;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// ================================================================
// CellItem — 带名称标签的格子项
// 在 Font 基础上增加: visited/hidden 状态, "see" 标记显示
// ================================================================
public final class CellItem extends Font {

    public boolean visited = false;
    // 为 true 时不绘制 "see" 标记
    public boolean hidden = false;

    // 名称下方的装饰图片 ("lan")
    private static final Image lanIcon = Resources.loadImage("lan");
    // "see" 标记
    public static final Button seeLabel = new Button(Resources.loadBytes("see", (byte) 1), Resources.loadImage("see"));

    final byte getX() { return 0; }
    final byte getY() { return 0; }

    /**
     * 不可打开
     */
    public final boolean canOpen(Screen screen) {
        return false;
    }

    /**
     * 绘制列表项(底图 + 图标 + 可选的 "see" 标记), 均以格子中心定位
     */
    public final void paint(Graphics2 g, int x, int y, int itemSize) {
        // Cell (0,51) of the 16x16 icon sheet is drawn centred in the cell (anchor 3).
        g.drawSprite(icon, x + itemSize / 2, y + itemSize / 2, 16, 16, 0, 51, 3);
        Draw.drawNumber(g, frameImage, frame, x + itemSize / 2, y + itemSize / 2, 3);
        if (!hidden) {
            seeLabel.setPosition(x + itemSize / 2, y + itemSize / 2);
            seeLabel.draw(g);
        }
    }

    /**
     * 绘制名称 + 装饰图片, 返回下方 Y 位置
     */
    public final int paintAndGetY(Graphics2 g, int x, int y, int width, int height) {
        g.drawString(name, x + width / 2, y, Graphics.HCENTER | Graphics.TOP, 0xFFFF00);
        y += Util.lineHeight;
        // 装饰图片
        g.drawImage(lanIcon, Resources.centerX, y, 24);
        g.drawImage(lanIcon, Resources.centerX, y, 2, 0);
        // Returns the y below the image plus a 2-pixel gap.
        return y + lanIcon.getHeight() + 2;
    }

    /**
     * 从流中读取:
     *   读 byte → 设为 frame
     *   读 byte → 设为 level
     *   读 utf → 设为 name
     *   读 utf → 设为 Text label
     */
    public final void readFrom(DataInputStream stream) throws IOException {
        // Read as a signed byte, so values from -128 to 127 reach frame.
        frame = stream.readByte();
        level = stream.readByte();
        name = stream.readUTF();
        label = new Text(stream.readUTF(), 0xA7531A);
    }
}
