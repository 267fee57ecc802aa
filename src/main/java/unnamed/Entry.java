package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A node of talk: the lines of a dialogue (speaker and text each) with the quest it offers once
 * read, or a command to run (a quest to offer or hand in, leaving the talk).
 */
final class Entry {
    String[] speakers = new String[0];
    String[] lines = new String[0];
    /** The quest offered once the lines are read; 0 for none. */
    short quest;
    final Command command;

    Entry(Command command) {
        this.command = command;
    }

    /**
     * Dialogue index of the pack /res/6/lib.dat (entry id = index): short quest, byte n, then n x
     * {UTF speaker, UTF text}. An unknown index gives no lines.
     */
    Entry(String lib, int index) {
        command = null;
        ResourcePack pack = new ResourcePack();
        pack.loadFile(Util.readString((byte) 6, lib, (byte) 2, false), false);
        // An unknown index leaves both arrays empty, which showDialog reads as nothing to show.
        if (pack.findEntry(index) == null) {
            return;
        }
        try {
            DataInputStream in = pack.openStream(index);
            quest = in.readShort();
            // The line count is a signed byte, so a dialogue holds at most 127 lines; speakers and
            // lines share one length.
            speakers = new String[in.readByte()];
            lines = new String[speakers.length];
            for (int i = 0; i < lines.length; i++) {
                speakers[i] = in.readUTF();
                lines[i] = in.readUTF();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
