package unnamed;

import com.GameCanvas;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * The heroes from the "hero" data: short n, then n x {short npc id, byte team}, where team 1
 * starts a new game in the party, 2 in the reserve and 0 joins later. Tips show a hero by index.
 */
public final class HeroTable {
    short[] ids;
    byte[] teams;

    public static HeroTable load(String path) {
        HeroTable table = new HeroTable();
        try {
            DataInputStream in = Util.openStream(Util.readData(path, false));
            // The count is a short; team values other than 0, 1 and 2 are kept as they are.
            int count = in.readShort();
            table.ids = new short[count];
            table.teams = new byte[count];
            for (int i = 0; i < count; i++) {
                table.ids[i] = in.readShort();
                table.teams[i] = in.readByte();
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return table;
    }

    public Player getEntry(int index) {
        // index is a position in this table, not an npc id.
        return GameCanvas.engine.findNpcById(ids[index]);
    }
}
