package unnamed;

import com.GameCanvas;
import com.GameManager;
import com.Screen;

import javax.microedition.lcdui.Graphics;

/**
 * The dialogue overlay: shows a story ("juqing") or mission ("miss") dialogue line by line over a
 * scene and hands the scene back once every line is read. With no scene (a new game) it waits
 * for the world scene, which the switch hands to show().
 */
public final class Drawer extends Screen {
    /** A dialogue is waiting or showing. */
    public boolean visible;
    private Entry entry;
    private int line;
    /** The screen given back the input once the dialogue is read. */
    private Screen host;
    private boolean stacked;

    public void showDialog(Screen parent, int index, String lib) {
        entry = new Entry(lib, index);
        // An unknown index or a dialogue with no lines shows nothing: visible, the line and the
        // scenes stay as they were, and storyStep is not moved.
        if (entry.lines.length == 0) {
            return;
        }
        if ("juqing".equals(lib)) {
            // Only story dialogues record their index; mission dialogues leave storyStep alone.
            Resources.storyStep = index;
        }
        line = 0;
        visible = true;
        // With no parent the dialogue only waits, visible, until show() is handed a scene.
        if (parent == null) {
            engine.pushSceneEx(new Popup(), true);
        } else {
            show(parent);
        }
    }

    /** Shows the waiting dialogue over parent; the top scene waits until it is read. */
    public void show(Screen parent) {
        // stacked keeps this screen from being pushed a second time while it is already up.
        if (stacked) {
            return;
        }
        // The scene on top now, not parent, is the one handed the input back when the dialogue
        // closes.
        host = engine.getTopScene();
        host.setActive(false);
        parent.setActive(false);
        stacked = true;
        engine.pushScene(this);
    }

    protected void update() {
        if (!GameCanvas.wasPressed(28672)) {
            return;
        }
        // Each press moves one line on; the press that passes the last line closes the dialogue.
        if (++line < entry.lines.length) {
            return;
        }
        visible = false;
        stacked = false;
        engine.popScene(this);
        host.setActive(true);
        // The quest is accepted only after this screen is popped and the host is active again.
        if (entry.quest > 0) {
            GameManager.missionManager.loadRecord(entry.quest).accept();
        }
    }

    /** Hidden from outside (a new game, back to the title): the dialogue is dropped. */
    protected void onHide() {
        visible = false;
        if (stacked) {
            stacked = false;
            engine.popScene(this);
        }
    }

    protected void render(Graphics2 g) {
        int top = Resources.screenHeight - 4 * Util.lineHeight - 8;
        Draw.drawPanel(g, 2, top, Resources.screenWidth - 4, 4 * Util.lineHeight + 6);
        g.drawString(entry.speakers[line], 8, top + 3, Graphics.TOP | Graphics.LEFT, 0xFFFF00);
        g.drawText(new Text(entry.lines[line]), 8, top + 3 + Util.lineHeight, Resources.screenWidth - 16);
    }
}
