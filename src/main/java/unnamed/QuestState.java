package unnamed;

import com.GameCanvas;
import com.GameManager;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The party: three slots for the members who fight, the reserve, and the flags finished quests set.
 */
public final class QuestState {
    /**
     * The slot order is the order getMembers returns the units in.
     */
    private final Player[] party = new Player[3];
    private final ItemList reserve = new ItemList();
    /** Bit n is flag n. */
    public int flags;

    public void reset() {
        for (int i = 0; i < party.length; i++) {
            party[i] = null;
        }
        reserve.clear();
        flags = 0;
    }

    /**
     * A new game: the lead takes the first slot, the other heroes join the party or the reserve as
     * the hero table starts them.
     */
    public void load(Player lead) {
        reset();
        party[0] = lead;
        HeroTable heroes = GameManager.heroTable;
        int slot = 1;
        for (int i = 0; i < heroes.ids.length; i++) {
            Player hero = heroes.getEntry(i);
            if (hero != lead) {
                // Team 1 fills slots 1 and 2 in table order and team 2 goes to the reserve; any
                // other team is left out.
                if (heroes.teams[i] == 1) {
                    party[slot++] = hero;
                } else if (heroes.teams[i] == 2) {
                    reserve.add(hero);
                }
            }
        }
    }

    /** The party slots by npc id (0 = empty), the reserve ids, then the flags. */
    public void write(DataOutputStream out) throws IOException {
        for (int i = 0; i < party.length; i++) {
            // 0 marks an empty slot, so a member saved in a slot needs a non-zero id.
            out.writeShort(party[i] != null ? party[i].getId() : 0);
        }
        // The count is one byte and comes back signed, so the reserve only survives a save with up
        // to 127 members.
        out.writeByte(reserve.size());
        for (int i = 0; i < reserve.size(); i++) {
            out.writeShort(((Player) reserve.get(i)).getId());
        }
        out.writeInt(flags);
    }

    /** Needs the npcs loaded, since the ids are looked up among them. */
    public void read(DataInputStream in) throws IOException {
        // Reset first so nothing of the party in memory survives the load.
        reset();
        for (int i = 0; i < party.length; i++) {
            party[i] = GameCanvas.engine.findNpcById(in.readShort());
        }
        int count = in.readByte();
        for (int i = 0; i < count; i++) {
            reserve.add(GameCanvas.engine.findNpcById(in.readShort()));
        }
        flags = in.readInt();
    }

    /** The three slots; an empty slot is null. */
    public Player[] getParty() {
        // This is the array itself, so writing to it changes the party.
        return party;
    }

    public ItemList getReserve() {
        return reserve;
    }

    /**
     * Puts a member into a slot, or empties it with null. The member who leaves the slot goes to
     * the reserve and the one who takes it leaves the reserve.
     */
    public void setMember(int slot, Player member) {
        // A swap, for example: putting C into a slot that holds A moves A to the reserve and takes
        // C out of it.
        if (party[slot] != null) {
            reserve.add(party[slot]);
        }
        if (member != null) {
            reserve.remove(member);
        }
        party[slot] = member;
    }

    /** The units of the filled slots, in slot order. */
    public Character[] getMembers() {
        int count = 0;
        for (int i = 0; i < party.length; i++) {
            if (party[i] != null) {
                count++;
            }
        }
        // Two passes give an array of exactly the filled slots: {A, null, C} gives A's and C's
        // units.
        Character[] units = new Character[count];
        count = 0;
        for (int i = 0; i < party.length; i++) {
            if (party[i] != null) {
                units[count++] = party[i].getUnit();
            }
        }
        return units;
    }

    public void setFlag(int id, boolean on) {
        if (on) {
            // flags is an int, so ids run 0..31. Java shifts by id mod 32, so id 32 would hit flag
            // 0.
            flags |= 1 << id;
        } else {
            flags &= ~(1 << id);
        }
    }
}
