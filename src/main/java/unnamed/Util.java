package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Static helpers: resource paths and loading, record stores, text metrics and small maths.
 */
public final class Util {
    private static final String[] EXTENSIONS = {".png", ".bin", ".dat", ".mid"};
    private static final javax.microedition.lcdui.Font FONT = javax.microedition.lcdui.Font.getFont(
            javax.microedition.lcdui.Font.FACE_SYSTEM, javax.microedition.lcdui.Font.STYLE_PLAIN,
            javax.microedition.lcdui.Font.SIZE_MEDIUM);
    public static final int lineHeight = FONT.getHeight();
    /**
     * The width of a full-width ideograph, used as the width of one character.
     */
    public static final int CHAR_WIDTH = FONT.charWidth('\u4e2d');
    public static final int margin = 5;
    private static final Random random = new Random();
    /** The pack named by loadResource. */
    private static final ResourcePack pack = new ResourcePack();

    private Util() {
    }

    public static javax.microedition.lcdui.Font font() {
        return FONT;
    }

    public static int textWidth(String text) {
        return FONT.stringWidth(text);
    }

    public static int countLines(Text text, int width) {
        return text.countLines(width);
    }

    public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // The comparisons are strict, so rectangles that only share an edge do not intersect, and
        // a zero-sized one never does.
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    /** Steps value one up (dir 1) or down (dir 0) in [0, count), wrapping at both ends. */
    public static int cycle(int value, int count, int dir) {
        // Any dir other than 1 steps down. With count 0, stepping up gives 0 and stepping down
        // gives -1.
        if (dir == 1) {
            return value + 1 >= count ? 0 : value + 1;
        }
        return value - 1 < 0 ? count - 1 : value - 1;
    }

    /**
     * An exponent of 0 or less gives 1; overflow wraps silently.
     */
    public static int pow(int base, int exponent) {
        int result = 1;
        for (int i = 0; i < exponent; i++) {
            result *= base;
        }
        return result;
    }

    public static int parseInt(String text) {
        // Throws NumberFormatException on text that is not a decimal int.
        return Integer.parseInt(text);
    }

    /** Rolls a chance in percent. */
    public static boolean rollChance(int chance) {
        // nextInt(100) gives 0 to 99. A chance of 0 never succeeds, 100 or more always does, and
        // 25 succeeds for 25 of the 100 values.
        return random.nextInt(100) < chance;
    }

    /** Width of a bar of barWidth pixels filled to current of max. */
    public static int fillWidth(int barWidth, int max, int current) {
        // Multiplying first keeps precision: a 60-pixel bar at 30 of 120 gives 15. A current above
        // max gives more than barWidth.
        return max <= 0 ? 0 : barWidth * current / max;
    }

    /** The current time as month-day hour:minute, the name of a save slot. */
    public static String timestamp() {
        Calendar now = Calendar.getInstance();
        // MONTH counts from 0. Minutes are padded to two digits but hours are not, e.g. "3-7
        // 9:05".
        return (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH) + " "
                + now.get(Calendar.HOUR_OF_DAY) + ":" + (now.get(Calendar.MINUTE) < 10 ? "0" : "")
                + now.get(Calendar.MINUTE);
    }

    /** Path of a resource: folder dir, kind 0 image, 1 sprite data, 2 data table, 3 music. */
    public static String label(byte dir, String name, byte kind) {
        // dir is written as a decimal number: (0, "menu", 3) gives "/res/0/menu.mid". A kind
        // outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return "/res/" + dir + "/" + name + EXTENSIONS[kind];
    }

    /** Path of a data table; packed tables are not shipped, so the flag stays off. */
    public static String readString(byte dir, String name, byte kind, boolean packed) {
        // packed is ignored.
        return label(dir, name, kind);
    }

    public static Image toImage(String path) {
        try {
            // A missing or unreadable image prints the trace and returns null, so callers must
            // check.
            return Image.createImage(path);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static InputStream openStream(String path) {
        // getResourceAsStream returns null for a missing resource.
        return Util.class.getResourceAsStream(path);
    }

    public static DataInputStream openStream(byte[] data) {
        return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
    }

    /** The bytes of a resource, or null when it is missing. */
    public static byte[] readData(String path, boolean compressed) {
        // compressed is ignored.
        InputStream in = openStream(path);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // Stops when read returns 0 or -1.
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Loads the resource pack at path. None ships (the data are plain files), so readData gives
     * null and the pack is left as it was.
     */
    public static void loadResource(String path) {
        pack.loadResource(path);
    }

    /** Stores data as record recordId of the store, creating the store and records up to it. */
    public static void writeRecord(byte[] data, String store, int recordId) {
        try {
            RecordStore rs = RecordStore.openRecordStore(store, true);
            // Record IDs are handed out in order starting at 1. Empty records are added until
            // recordId exists, so a fresh store writing record 3 first creates records 1, 2 and 3.
            while (rs.getNextRecordID() <= recordId) {
                rs.addRecord(new byte[0], 0, 0);
            }
            // Failures are printed and not reported to the caller.
            rs.setRecord(recordId, data, 0, data.length);
            rs.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    /** Record recordId of the store, or null when the store or a non-empty record is missing. */
    public static DataInputStream readRecord(String store, int recordId) {
        try {
            RecordStore rs = RecordStore.openRecordStore(store, false);
            // An ID that was never added gives null. A deleted one makes getRecord throw, which
            // returns null below.
            byte[] data = rs.getNextRecordID() > recordId ? rs.getRecord(recordId) : null;
            rs.closeRecordStore();
            // The empty placeholder records made by writeRecord read as null.
            return data == null || data.length == 0 ? null : openStream(data);
        } catch (RecordStoreException e) {
            // A missing store makes openRecordStore throw here, since create is false.
            return null;
        }
    }
}
