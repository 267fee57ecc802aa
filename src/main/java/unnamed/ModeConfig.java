package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The unit figures from the "mode" data: short n, then n x {short unit id, UTF image name}. A
 * figure is made on first use and kept until reset.
 */
public final class ModeConfig {
    private short[] ids;
    private String[] images;
    private UnitView[] views;

    public static ModeConfig load(byte[] data) {
        ModeConfig config = new ModeConfig();
        try {
            DataInputStream in = Util.openStream(data);
            int count = in.readShort();
            config.ids = new short[count];
            config.images = new String[count];
            for (int i = 0; i < count; i++) {
                config.ids[i] = in.readShort();
                config.images[i] = in.readUTF();
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sizes the figure cache to the table, so it must follow the read.
        config.reset();
        return config;
    }

    /** The figure of this unit id, or null when the table has none. */
    public UnitView findMode(int unitId) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == unitId) {
                if (views[i] == null) {
                    // The image is loaded on the first request for this unit.
                    views[i] = new UnitView(Resources.loadImage(images[i]));
                }
                return views[i];
            }
        }
        return null;
    }

    /** Drops the figures made so far, so their images can be freed. */
    public void reset() {
        // Figures already handed out stay with their holders; only the cache is dropped.
        views = new UnitView[ids.length];
    }
}
