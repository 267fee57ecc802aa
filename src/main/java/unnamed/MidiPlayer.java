/*
 * Wraps a media Player built from a resource stream, so a MIDI track can be prepared once, started
 * and then torn down. The constructor realizes and prefetches the player and sets it to loop
 * without end. play starts it only while it is in the realized or prefetched state. stop closes
 * the player and drops the reference, so later play calls do nothing.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * 便于使用的Midi。
 *
 * @see Manager
 */
public final class MidiPlayer {


    private Player player;

    /**
     * 创建循环播放的 midi 播放器。
     *
     * @param url
     */
    public MidiPlayer(String url) {
        this(url, "audio/midi", -1);
    }

    /**
     * 创建并预取播放器，始终无限循环。
     *
     * @param url
     * @param type
     * @param loopCount
     */
    private MidiPlayer(String url, String type, int loopCount) {
        try {
            InputStream stream;
            // If the resource cannot be opened, player stays null and every later call falls
            // through without effect.
            if ((stream = Util.openStream(url)) == null) {
                return;
            }
            player = Manager.createPlayer(stream, type);
            player.realize();
            player.prefetch();
            // A loop count of -1 makes the player repeat indefinitely, whatever loopCount was
            // passed.
            player.setLoopCount(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放
     */
    public final void play() {
        try {
            // A started player is in neither of these states, so calling play again while music is
            // running does not restart it.
            if (hasState(Player.REALIZED)) {
                player.start();
            } else if (hasState(Player.PREFETCHED)) {
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止
     */
    public final void stop() {
        try {
            if (player != null) {
                player.stop();
                player.close();
                // Once the field is null, hasState is false from then on, so this instance cannot
                // play again.
                player = null;
            }
            System.gc();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    private final boolean hasState(int state) {
        if (player != null) {
            if (player.getState() == state) {
                return true;
            }
        }
        return false;
    }


}
