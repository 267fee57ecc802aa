package unnamed;

import com.GameManager;
import com.Screen;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An item worn in an equipment slot; each bonus adds a value to one of the wearer's stats.
 */
public final class Equipment extends Frame {
    /** The catalogue item this one was copied from (null for the catalogue item itself). */
    public Equipment definition;
    /** Bonuses packed as stat id << 16 | value (attrib table ids). */
    public int[] bonuses;
    private Character wearer;

    public static int statIdOf(int bonus) {
        // Bonus for stat 3 with value -5 is 3 << 16 | 0xFFFB; statIdOf gives 3, statValueOf gives
        // -5.
        return bonus >> 16;
    }

    public static int statValueOf(int bonus) {
        return (short) bonus;
    }

    public void attach(Character wearer) {
        this.wearer = wearer;
    }

    public void detach() {
        wearer = null;
    }

    /** Whether the member may wear it: from the level in value on; if not, the screen says so. */
    public boolean execute(Screen screen, Character member) {
        // For equipment, value is the level its wearer needs.
        if (member.getLevel() < value) {
            GameManager.showCutscene(screen, "等级不足，需要" + value + "级！");
            return false;
        }
        return true;
    }

    public Frame copy() {
        Equipment item = (Equipment) copyTo(new Equipment());
        // The copy shares the catalogue's bonuses array: changing an element changes every copy.
        item.bonuses = bonuses;
        // definition always names the catalogue item, even for a copy of a copy.
        item.definition = definition != null ? definition : this;
        return item;
    }

    /** n bonuses of a catalogue entry, each {byte stat id, short value}. */
    final void loadBonuses(DataInputStream in, int n) throws IOException {
        bonuses = new int[n];
        for (int i = 0; i < bonuses.length; i++) {
            // The mask keeps a negative value from spilling into the stat id bits.
            bonuses[i] = in.readByte() << 16 | in.readShort() & 0xffff;
        }
    }

    public static Equipment read(DataInputStream in) throws IOException {
        return (Equipment) Frame.read(in);
    }

    public static void write(Equipment item, DataOutputStream out) throws IOException {
        Frame.write(item, out);
    }
}
