package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Paged grid of document cells with a title strip and language header above the rows.
 */
public final class ListPanel extends Cursor {

	private static final Image titleImage = Resources.loadImage("documentTitle");
	private static final Image langImage = Resources.loadImage("lan");
	private ItemList items;
	private int headerHeight;
	private BaseScreen owner;
	private int titleRowHeight;
	private int columns;

	public ListPanel(BaseScreen listener, ItemList resource, int page,int line) {
		items = resource;
		setLayout(2, 7);
		itemCount = items.size();
		if (itemCount < perPage) {
			perPage = itemCount;
			visibleRows=1;
		}else{
			// Pages are rounded up, minus the rows visible at once, so it counts scroll positions
			// past the first.
			pageCount = ((itemCount % perPage) == 0 ? itemCount / perPage: (itemCount / perPage) + 1) - visibleRows;
		}
		// titleRowHeight is still 0 here since it is assigned below, so the header height includes
		// only the language image and 10 pixels.
		headerHeight = langImage.getHeight()+ titleRowHeight + 10;
		height+= headerHeight + 6;
		owner = listener;
		// The title image stacks 6 rows; columns picks which row is drawn.
		titleRowHeight = titleImage.getHeight() / 6;
		columns = line;
	}

	public final int getContentTop() {
		return y + 8 + headerHeight;
	}

	protected final void paint(Graphics2 graphics) {
		int topY=y + 2;
		graphics.drawImage(titleImage, Resources.marginX, topY, titleImage.getWidth(), titleRowHeight, 0, columns, 17);
		graphics.drawImage(langImage, Resources.marginX, topY + (titleRowHeight+1), 24);
		graphics.drawImage(langImage, Resources.marginX, topY + (titleRowHeight+1), 2,0);
		super.paint(graphics);
	}

	protected final void paintRow(Graphics2 graphics, int x, int y) {
		handler.setPosition(x, y);
		super.paintRow(graphics, x, y);
	}

	protected final void paintItem(Graphics2 graphics, int j, int i, int y) {
		graphics.drawImage(Cursor2.cursorImage, i, y, 0);
		if(j<items.size()){
			CellItem info = (CellItem) items.get(j);
			// Unvisited cells show only the empty cursor frame.
			if(info.visited){
				info.paint(graphics,i,y,Cursor2.cursorSize);
			}
		}
	}
	

	final CellItem getSelectedItem(){
		if(items.size() > getCursor()) return (CellItem)items.get(getCursor());
		else return null;
	}
	
	

	public final void setHandler(Widget listener) {
		handler = listener;
	}
	
	public final void onFocus(boolean focus) { 
		if(focus){
			CellItem info = getSelectedItem();
			// Only visited items go to the handler; anything else, including a cursor past the
			// last item, clears it.
			if(info!=null&&info.visited){
				handler.select(info);
			}else{
				handler.release();
			}
		}
		super.onFocus(focus);
	}
	
	public final void update(){
			super.update();
	}
	
	protected final boolean handleKey(int key) {
		switch (key) {
		case 256:
			return owner.canHandleKey(0);
		case 512:
			return owner.handlePointer(0, focusIndex);
		default:
			return false;
		}
	}

	protected final void onInit() {
	}

	protected final void onSelect() { 
		CellItem info = getSelectedItem();
		if(info!=null && info.visited){
			handler.select(info);
		}else{
			handler.release();
		}
	}
}
