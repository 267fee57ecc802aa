package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Animated sprite: its data adds sequences of frames, and each draw shows the current step of the selected
 * sequence and moves on, looping. Clickable subclasses put their action in onClick.
 */
public class Button extends Sprite2 {
    private int sequence;
    private int step;

    public Button(String dataPath, String imagePath) {
        this(Util.readData(dataPath, false), Util.toImage(imagePath));
    }

    public Button(byte[] data, Image sheet) {
        super(data, sheet);
    }

    /** A copy with its own position, frame and step, sharing the template's data. */
    public Button(Button template) {
        super(template);
    }

    /** Restarts the animation with sequence n. */
    public void setSelected(int n) {
        // step goes back to 0 even when n is the current sequence, so the animation restarts. n
        // must be a valid sequence index.
        sequence = n;
        step = 0;
    }

    /** The step the sequence has reached. */
    public int getSelected() {
        // After a draw, this is the step to show next, not the one just drawn.
        return step;
    }

    /** Steps in the current sequence. */
    public int getCount() {
        return sequences[sequence].length;
    }

    public void draw(Graphics2 g) {
        // With no sequences, frame is left as it was and draw just shows it.
        if (sequences.length > 0) {
            // The frame is taken before step advances. Three steps show 0, 1, 2, 0, and so on.
            frame = sequences[sequence][step];
            step = (step + 1) % getCount();
        }
        super.draw(g);
    }

    /** A plain button has no action of its own. */
    public void onClick() {
    }
}
