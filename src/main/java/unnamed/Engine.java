/*
 * Holds string settings keyed by name, loaded from a buffer that holds a byte count followed by
 * that many UTF key and value pairs; getInt parses a value, and getBoolean is true only for
 * exactly "true".
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

public final class Engine extends Hashtable {
    /**
     * An IOException is printed and swallowed, keeping whichever pairs were read before it.
     */
    public Engine(byte[] buffer) {
        try {
            load(buffer);
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
    }

    private final void load(byte[] buffer) throws IOException {
    	DataInputStream stream;
        byte count = (stream = Util.openStream(buffer)).readByte();
        for (int i = 0; i < count; i++){
            put(stream.readUTF(), stream.readUTF());
        }
    }

    private String lookup(String key) {
        return (String) super.get(key);
    }

    public final int getInt(String key) {
        return Util.parseInt(lookup(key));
    }

    public final boolean getBoolean(String key) {
        if (lookup(key).equals("true")) {
            return true;
        }
        return false;
    }
}
