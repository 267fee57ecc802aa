/*
 * A grid list of CellItem entries under a header made of one row of a stacked title image plus a
 * second image, drawn twice; the constructor fits the grid to the item count and grows the height
 * by the header. Painting draws a cursor cell for every slot but shows an item only when it is
 * visited. Whenever focus or selection changes, the selected visited item is pushed into the
 * handler widget, or the widget is released. Two key codes are passed to the owning screen as
 * moves past the start or the end.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListPanel extends ListBase {

	private static final Image titleImage = Resources.loadImage("documentTitle");
	private static final Image langImage = Resources.loadImage("lan");
	private ItemList items;
	private int headerHeight;
	private BaseScreen owner;
	private int titleRowHeight;
	private int docType;

	public ListPanel(BaseScreen listener, ItemList resource, int page,int type) {
		items = resource;
		setSize(7, 2);
		count = items.size();
		// With fewer items than columns the grid shrinks to one row of count cells; otherwise
		// scroll is the rows needed minus the visible rows, e.g. 17 items over 7 columns need 3
		// rows.
		if (count < cols) {
			cols = count;
			rows=1;
		}else{
			scroll = ((count % cols) == 0 ? count / cols: (count / cols) + 1) - rows;
		}
		// The title image stacks 6 rows; docType picks which row is drawn.
		titleRowHeight = titleImage.getHeight() / 6;
		headerHeight = langImage.getHeight()+ titleRowHeight + 10;
		height+= headerHeight + 6;
		owner = listener;
		docType = type;
	}

	public final int getContentTop() {
		return y + 8 + headerHeight;
	}

	protected final void paint(Graphics2 graphics) {
		int topY=y + 2;
		graphics.drawSprite(titleImage, Resources.centerX, topY, titleImage.getWidth(), titleRowHeight, 0, docType, Graphics.HCENTER | Graphics.TOP);
		graphics.drawImage(langImage, Resources.centerX, topY + (titleRowHeight+1), Graphics.TOP | Graphics.RIGHT);
		graphics.drawImage(langImage, Resources.centerX, topY + (titleRowHeight+1), 2,0);
		super.paint(graphics);
	}

	protected final void paintSelected(Graphics2 graphics, int x, int y) {
		panel.setPosition(x, y);
		super.paintSelected(graphics, x, y);
	}

	protected final void paintItem(Graphics2 graphics, int index, int x, int y) {
		graphics.drawImage(Cursor2.cursorImage, x, y, 0);
		if(index<items.size()){
			CellItem info = (CellItem) items.get(index);
			if(info.visited){
				info.paint(graphics,x,y,Cursor2.cursorSize);
			}
		}
	}
	

	final CellItem getSelectedItem(){
		// Null when the selection lands on an empty cell past the last item.
		if(items.size() > getSelectedIndex()) return (CellItem)items.get(getSelectedIndex());
		else return null;
	}
	
	

	public final void setHandler(Widget listener) {
		panel = listener;
	}
	
	public final void setActive(boolean focus) { 
		if(focus){
			CellItem info = getSelectedItem();
			if(info!=null&&info.visited){
				panel.setModel(info);
			}else{
				panel.release();
			}
		}
		super.setActive(focus);
	}
	
	public final void update(){
			super.update();
	}
	
	protected final boolean handleKey(int key) {
		switch (key) {
		case 256:
			return owner.movedPastStart(0);
		case 512:
			return owner.movedPastEnd(0, cursor);
		default:
			return false;
		}
	}

	protected final void onInit() {
	}

	protected final void refresh() { 
		CellItem info = getSelectedItem();
		if(info!=null && info.visited){
			panel.setModel(info);
		}else{
			panel.release();
		}
	}
}
