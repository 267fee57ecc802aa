package unnamed;

import com.Screen;

/**
 * Owner of the item list a fight opens (PagedItemList): the screen it opens over, and what
 * choosing an item does.
 */
public final class Host {
    final Screen screen;
    private final Board board;
    private final PagedItemList list;

    Host(Board board) {
        this.board = board;
        // The fight's board is itself the screen the list opens over.
        this.screen = board;
        this.list = new PagedItemList(this, Resources.screenWidth, Resources.screenHeight);
    }

    void open(ItemList items) {
        list.setList(items);
        list.open(screen);
    }

    void select(Font item, int index) {
        // The list is closed before the item is used.
        list.close();
        board.useItem((Frame) item);
    }
}
