package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An entry that can be chosen: a quest, a teleport or a quit; opening one runs it, and a quest
 * opens its offer instead.
 */
public abstract class Command {
    public byte type;
    /** Quest progress mark: 2 accepted, 6 under way, 1 ready to hand in. */
    public byte status;
    public String name;

    public Command() {
    }

    public Command(int type, String name) {
        // Cast to byte, so type values above 127 wrap to negative.
        this.type = (byte) type;
        this.name = name;
    }

    public Command(String name) {
        this.name = name;
    }

    /** Draws the name, yellow when ready to hand in. */
    public void paint(Graphics2 g, int x, int y) {
        // Only status 1 turns the name yellow; any other status draws white.
        g.drawString(name, x, y, Graphics.TOP | Graphics.LEFT, status == 1 ? 0xFFFF00 : 0xFFFFFF);
    }

    public void open(Object obj) {
        // open goes straight to execute. A subclass may override either one.
        execute(obj);
    }

    /** Runs the command; a quest runs by being opened, so the base does nothing. */
    public void execute(Object obj) {
    }
}
