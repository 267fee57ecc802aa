package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Global settings and game state: the screen, the settings table, resources by short name and the
 * values a save game carries.
 */
public final class Resources {
    public static MIDlet midlet;
    /** The layouts are made for a 240x320 screen. */
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    /**
     * Worked out once from the default size; changing screenWidth or screenHeight later leaves the
     * centre as it was.
     */
    public static int centerX = screenWidth / 2;
    public static int centerY = screenHeight / 2;
    /** Milliseconds a frame lasts at least. */
    public static int frameDelay;
    /** Whether the quest log lists the accepted quests. */
    public static boolean editable;
    /** The option last chosen in a selection prompt. */
    public static int chosen;
    /** The party screen's mode: 0 offers replace, rest or view skills; the others only view skills. */
    public static int menuMode;
    /** Loading progress shown while a scene switches. */
    public static int percent;
    public static int mapId;
    public static int selectId;
    public static int leadId;
    public static int gold;
    /** The latest story dialogue shown (0: none yet); the tool menu's story hint shows it again. */
    public static int storyStep;
    private static Engine settings;
    private static String[] tipLabels;
    private static String[] names;

    private Resources() {
    }

    public static void init() {
        // Settings must be read first: getFlag and reset both read from them.
        settings = new Engine(Util.readData(Util.label((byte) 6, "config", (byte) 2), false));
        editable = getFlag("editable");
        reset();
    }

    /** The state a new game starts with. */
    public static void reset() {
        // A new game takes its map, lead and gold from the settings table.
        mapId = getInt("map");
        leadId = getInt("lead");
        gold = getInt("gold");
        selectId = 0;
        storyStep = 0;
    }

    public static int getInt(String key) {
        return settings.getInt(key);
    }

    public static boolean getFlag(String key) {
        return settings.getBoolean(key);
    }

    public static void setConfig(String key, String value) {
        settings.put(key, value);
    }

    public static void setFrameDelay(int delay) {
        frameDelay = delay;
    }

    public static void setPercent(int value) {
        percent = value;
    }

    public static Image loadImage(String name) {
        return Util.toImage(Util.label((byte) 1, name, (byte) 0));
    }

    public static byte[] loadBytes(String name, byte kind) {
        return Util.readData(Util.label((byte) 1, name, kind), false);
    }

    /**
     * Must mirror write in order and width: three shorts, an int, then a short, 12 bytes in all.
     */
    public static void read(DataInputStream in) throws IOException {
        // The ids are signed shorts, so values over 32767 come back negative.
        mapId = in.readShort();
        selectId = in.readShort();
        leadId = in.readShort();
        gold = in.readInt();
        storyStep = in.readShort();
    }

    public static void write(DataOutputStream out) throws IOException {
        out.writeShort(mapId);
        out.writeShort(selectId);
        out.writeShort(leadId);
        out.writeInt(gold);
        out.writeShort(storyStep);
    }

    /** The tip library: a short count, then one label per tip type. */
    public static void loadTips(String path) {
        tipLabels = readStrings(path);
    }

    /** The name library: a short count, then the names. */
    public static void loadNameLib(String path) {
        names = readStrings(path);
    }

    /** The label shown before a tip of this type. */
    public static String tipLabel(int type) {
        // type indexes the library directly and must be below its count.
        return tipLabels[type];
    }

    private static String[] readStrings(String path) {
        try {
            DataInputStream in = Util.openStream(Util.readData(path, false));
            // The count is a signed short.
            String[] result = new String[in.readShort()];
            for (int i = 0; i < result.length; i++) {
                result[i] = in.readUTF();
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return new String[0];
        }
    }

    /** The story hint for story step index: that story dialogue. */
    static Entry storyEntry(int index) {
        return new Entry("juqing", index);
    }
}
