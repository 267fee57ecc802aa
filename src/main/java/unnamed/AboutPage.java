/*
 * Paints a fixed help text on an opaque panel two pixels inside the screen. A yellow title sits at
 * the top centre, and each LINES entry gets one row starting at y 25, spaced by the font's line
 * height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The help page over the screen that opened it; the back key returns.
 */
public final class AboutPage extends BaseScreen {
    private static final String[] LINES = {
            "方向键：移动或选择",
            "5键/确认键：交谈、确认",
            "左软键：打开游戏菜单",
            "右软键：工具栏、返回",
            "7键：查看物品说明",
            "带着队伍完成村长的任务，",
            "在郊外击败野狼获得经验。"
    };

    protected void paint(Graphics2 g) {
        Draw.drawPanel(g, 2, 2, Resources.screenWidth - 4, Resources.screenHeight - 4, false);
        g.drawString("游戏帮助", Resources.centerX, 2, Graphics.HCENTER | Graphics.TOP, 0xFFFF00, true, 0);
        for (int i = 0; i < LINES.length; i++) {
            g.drawString(LINES[i], 8, 25 + i * Util.lineHeight, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
        }
    }
}
