/*
 * Lets a list ask whether an entry is enabled and fetch one.
 */
package unnamed;

import java.util.Vector;

public interface Handler {
    boolean isEnabled(int index);

    Object getElement(Vector items, int index);
}
