package unnamed;

import com.GameManager;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A map actor from the "npc" data: an npc, a party member or an enemy group. Party members and
 * enemies hold a Character built from the template in their record.
 */
public final class Player implements Trigger, IndexListener {
    private short id;
    public String name;
    /** The figure's id in the mode table, which is also the unit's typeId. */
    private short mode;
    /** The unit's cell in the name strip (1-based). */
    private byte nameCell;
    private byte startMap;
    private short startX;
    private short startY;
    /** Character.loadTemplate layout; empty for an actor without a unit. */
    private byte[] template;
    /** The map the actor is on; -1 for none (members of the party and the reserve). */
    public byte mapId;
    private int x;
    private int y;
    /** Quest marker: -1 none, 2 quest available, 6 quest in progress, 1 ready to hand in. */
    public byte state;
    private boolean alive;
    private Character unit;
    /** The quest this actor offers or takes back. */
    public Quest quest;
    /** Set by init from the mode table. */
    public UnitView figure;

    /**
     * Record: short id, UTF name, short mode, byte name cell, byte map, short x, short y, short n,
     * n bytes of unit template (n = 0: no unit).
     */
    public static Player fromStream(DataInputStream in) throws IOException {
        Player player = new Player();
        player.id = in.readShort();
        player.name = in.readUTF();
        player.mode = in.readShort();
        player.nameCell = in.readByte();
        player.startMap = in.readByte();
        player.startX = in.readShort();
        player.startY = in.readShort();
        // The template length is a short; a length of 0 gives an actor with no unit.
        in.readFully(player.template = new byte[in.readShort()]);
        // reset builds the unit, so a loaded actor is ready to use.
        player.reset();
        return player;
    }

    /** Back to the record's state; the unit is built again from its template. */
    public void reset() {
        mapId = startMap;
        x = startX;
        y = startY;
        state = -1;
        alive = true;
        quest = null;
        // Without a template the unit is left as it was, which is null for a fresh actor.
        if (template.length > 0) {
            unit = new Character();
            try {
                unit.loadTemplate(Util.openStream(template));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Set after the template is loaded, so the mode and name cell override whatever it
            // holds.
            unit.typeId = mode;
            unit.spriteIndex = nameCell;
        }
    }

    /** The unit's part (level, experience, equipment) follows only for a unit with equipment slots. */
    public void write(DataOutputStream out) throws IOException {
        out.writeByte(mapId);
        out.writeShort(x);
        out.writeShort(y);
        out.writeByte(state);
        out.writeBoolean(alive);
        // read uses the same test. Both sides rebuild the same unit from the template, so the unit
        // part is written and read together.
        if (unit != null && unit.getEquipSlots() != null) {
            unit.save(out);
        }
    }

    /** Starts from the record's state, so a unit's saved equipment is applied only once. */
    public void read(DataInputStream in) throws IOException {
        // Resetting first rebuilds the unit, so equipment from an earlier load is not applied
        // twice.
        reset();
        mapId = in.readByte();
        x = in.readShort();
        y = in.readShort();
        state = in.readByte();
        alive = in.readBoolean();
        if (unit != null && unit.getEquipSlots() != null) {
            unit.load(in);
        }
    }

    /** Takes the figure from the mode table, which drops its figures on a scene switch in "crealMode". */
    public void init() {
        figure = GameManager.modeConfig.findMode(mode);
    }

    /** Refills the unit's hp and mp. */
    public void refresh() {
        // Needs an actor with a template; otherwise unit is null.
        unit.resetVitals();
    }

    /** Puts the actor at x, y on the current map, which a teleport sets first. */
    public void moveTo(int x, int y) {
        // The map id is kept as a byte, so it must fit in one.
        mapId = (byte) Resources.mapId;
        this.x = x;
        this.y = y;
    }

    public short getId() {
        return id;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public boolean isAlive() {
        return alive;
    }

    public Character getUnit() {
        return unit;
    }

    public void attach(Quest quest) {
        this.quest = quest;
    }

    public void detach(Quest quest) {
        // Only the attached quest detaches, so a newer attach is not undone.
        if (this.quest == quest) {
            this.quest = null;
        }
    }

    /** A tip hands the hero a marker index. */
    public void onIndex(int index) {
        // The index is stored as a byte, with the meanings listed at state.
        state = (byte) index;
    }
}
