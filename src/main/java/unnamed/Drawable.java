/*
 * Reports a width and height for something that can be drawn.
 */
package unnamed;

public interface Drawable {
	int getWidth();
    int getHeight();
}
