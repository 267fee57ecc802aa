package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A quest objective (counts item or kill events towards a target) or an effect placed on a map.
 */
public final class Effect {
    /** Objective: the target item or enemy id; map effect: its id. */
    public short id;
    /** Map effect: the map it is on. */
    public short mapId;
    /** Map effect: only active effects are saved. Objective: counting since start(). */
    public boolean active;
    /** Objective kind: 1 item events "id|delta", 2 kill events int[] {enemy id, count}. */
    public byte type;
    private Quest quest;
    private String text;
    private short need;
    private short progress;

    public Effect() {
    }

    public Effect(Quest quest) {
        this.quest = quest;
    }

    /** Objective definition: byte type, short target id, short amount needed, UTF text. */
    public void load(DataInputStream in) throws IOException {
        type = in.readByte();
        id = in.readShort();
        need = in.readShort();
        text = in.readUTF();
    }

    /**
     * Only the progress is saved; type, target, need and text come from the definition read by
     * load().
     */
    public void save(DataOutputStream out) throws IOException {
        out.writeShort(progress);
    }

    /** Restores the progress written by save. */
    public void readProgress(DataInputStream in) throws IOException {
        progress = in.readShort();
    }

    public void start() {
        active = true;
    }

    public void reset() {
        active = false;
        progress = 0;
    }

    public boolean isDone() {
        // An objective that needs 0 is done at once.
        return progress >= need;
    }

    /**
     * Counts an item event (type 1) or kill events (type 2) for the target; reaching the amount
     * asks the quest to check its objectives.
     */
    public void onEvent(Object event) {
        if (!active) {
            return;
        }
        if (type == 1 && event instanceof String) {
            String key = (String) event;
            // Item event "12|-3": the target is 12 and the change is -3; progress 2 then drops to
            // 0, never below.
            int bar = key.indexOf('|');
            if (Integer.parseInt(key.substring(0, bar)) == id) {
                progress = (short) Math.max(0, progress + Integer.parseInt(key.substring(bar + 1)));
            }
        } else if (type == 2 && event instanceof int[]) {
            int[] kill = (int[]) event;
            if (kill[0] == id) {
                // Kills add without a cap, so progress may pass need.
                progress += kill[1];
            }
        }
        // Checked after any event while active, so a done objective asks its quest again on each
        // later event.
        if (isDone()) {
            quest.checkObjectives();
        }
    }

    /** The progress line: text and count, green once done. */
    public void paint(Graphics2 g, int x, int y) {
        // The count shown stops at need: 7 of 5 is drawn as 5/5.
        g.drawString(text + " " + Math.min(progress, need) + "/" + need, x, y, Graphics.TOP | Graphics.LEFT, isDone() ? 0x00FF00 : 0xFFFFFF);
    }

    /** Map effect: short id, short map id. */
    public void read(DataInputStream in) throws IOException {
        id = in.readShort();
        mapId = in.readShort();
        // Map effects are read back active, as only active ones are saved.
        active = true;
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeShort(id);
        out.writeShort(mapId);
    }
}
