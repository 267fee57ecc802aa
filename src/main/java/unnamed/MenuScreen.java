package unnamed;

import com.GameCanvas;
import com.Screen;

/**
 * The in-game menu over the world: party, equipment, task and system tabs. Left/right pick a tab,
 * FIRE gives it the keys, B closes the menu; panel shows the item a tab points at.
 */
public final class MenuScreen extends BaseScreen {

    private static final String[] titles = {"队伍", "装备", "任务", "系统"};
    private final Screen[] tabs;
    private int current;

    public MenuScreen() {
        panel = new Widget();
        // The tab order must match titles.
        tabs = new Screen[] {new PartyScreen(this), new EquipScreen(this), new TaskScreen(this), new MainMenuScreen(this)};
        // The system tab lays its list out in the menu panel, which the task tab has just set
        // uiSprite to.
        tabs[3].setBounds(uiSprite.getSlotX(0), uiSprite.getSlotY(0), uiSprite.getSlotW(0), uiSprite.getSlotH(0));
        // A tab is drawn all the time but ticked only while it is visible, that is while it has the keys.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setShown(true);
            tabs[i].setVisible(false);
        }
    }

    /** Opens the menu at tab index over the scene on top, the world. */
    public void setIndex(int index) {
        current = index;
        open(engine.getTopScene());
    }

    protected void processInput() {
        Screen tab = tabs[current];
        // While a tab has the keys it gets them all. Otherwise left and right pick a tab, FIRE
        // hands the keys over, and anything else, such as B, goes to the base.
        if (tab.isVisible()) {
            tab.tick();
        } else if (GameCanvas.wasPressed(1024)) {
            current = Util.cycle(current, tabs.length, 0);
        } else if (GameCanvas.wasPressed(2048)) {
            current = Util.cycle(current, tabs.length, 1);
        } else if (GameCanvas.wasPressed(20480)) {
            tab.setVisible(true);
        } else {
            super.processInput();
        }
        // A tab hands the keys back with setActive(false) on the menu. A screen opened over the
        // menu does the same, but it is then on top and reactivates the menu when it closes.
        if (!isActive() && engine.getTopScene() == this) {
            tabs[current].setVisible(false);
            setActive(true);
        }
    }

    protected void paint(Graphics2 g) {
        Draw.drawPanel(g);
        for (int i = 0; i < tabs.length; i++) {
            int x = 10 + i * 40;
            if (i == current && !tabs[i].isVisible()) {
                // The highlight shows only while the chosen tab does not have the keys.
                g.drawRegion(Draw.highlight, Resources.screenWidth, x - 2, 298, Util.textWidth(titles[i]) + 4, Util.lineHeight);
            }
            g.drawString(titles[i], x, 298, 0, i == current ? 0xFFFF00 : 0xFFFFFF, true, 0);
        }
        tabs[current].renderClipped(g);
        // The panel is drawn last so it sits over the tab.
        panel.drawContent(g);
    }

    /** -10: the system tab loaded a save, so the menu goes with the old world. */
    public void onEvent(byte type, int value) {
        if (type == -10) {
            close();
        }
    }
}
