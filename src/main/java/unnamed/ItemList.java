package unnamed;

import java.util.Vector;

/**
 * Growable object list (Vector-backed) used for game lists: npcs, items, effects, script variables.
 */
public final class ItemList {
    private final Vector elements;

    public ItemList() {
        elements = new Vector();
    }

    public ItemList(int capacity, int increment) {
        elements = new Vector(capacity, increment);
    }

    public final int size() {
        return elements.size();
    }

    /** Returns null past the end, which callers read as "not found". */
    public final Object get(int index) {
        // Only indexes past the end give null; a negative index throws.
        return index < elements.size() ? elements.elementAt(index) : null;
    }

    public final void add(Object item) {
        elements.addElement(item);
    }

    /** Sets the element at index, growing the list with nulls when index is past the end. */
    public final void put(int index, Object item) {
        // put(3, x) on a one-element list adds nulls at 1 and 2 before setting 3.
        while (elements.size() <= index) {
            elements.addElement(null);
        }
        elements.setElementAt(item, index);
    }

    public final void remove(Object item) {
        // Removes only the first element equal to item.
        elements.removeElement(item);
    }

    public final void removeAt(int index) {
        elements.removeElementAt(index);
    }

    public final boolean contains(Object item) {
        return elements.contains(item);
    }

    public final void clear() {
        elements.removeAllElements();
    }

    /** Orders the items (Font elements) by ascending id; equal ids keep their order. */
    public final void sort() {
        for (int i = 1; i < elements.size(); i++) {
            Object item = elements.elementAt(i);
            int j = i;
            // The strict > is what keeps items with equal ids in their order.
            while (j > 0 && ((Font) elements.elementAt(j - 1)).getId() > ((Font) item).getId()) {
                elements.setElementAt(elements.elementAt(j - 1), j);
                j--;
            }
            elements.setElementAt(item, j);
        }
    }
}
