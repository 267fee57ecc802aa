/*
 * A modal prompt whose constructor chooses a mode (plain text, titled tip, option list, quantity
 * purchase, scrolling or input text) and sizes and centres the box. processInput reads key state
 * for the current mode, closes the box and reports a result through listener.onEvent(mode, value),
 * while paint draws that mode's layout. Both share the pageIndex and selected fields, whose
 * meaning depends on the mode. They also share a three-frame intro during which the panel grows
 * and input is ignored.
 */
package unnamed;

import com.GameCanvas;
import com.Screen;
import javax.microedition.lcdui.Image;

public final class PromptBox extends BaseScreen {

	/**
	 * Mode-dependent: the text line count in the text constructors (1 centres single-line text),
	 * the highlighted option in list modes, or the pages turned in scroll mode.
	 */
	private int pageIndex;
	private Text text;
	private Text subText;
	private byte mode = MODE_TEXT;

	static final byte MODE_TEXT = 0;
	static final byte MODE_CAPTION = 1;
	static final byte MODE_CONFIRM = 2;
	public static final byte MODE_INPUT = 3;
	static final byte MODE_DOC = 4;
	static final byte MODE_TIP = 5;
	static final byte MODE_SELECT = 6;
	private static final byte MODE_SCROLL = 7;
	public static final byte MODE_PASSWORD = 8;
	private static final byte MODE_HINT = 9;
	
	private Font source;
	private Screen listener;
	private String[] options;
	/**
	 * Mode-dependent: the chosen count (1 to maxCount) in MODE_DOC, the title line count in
	 * MODE_SELECT, or the total page count in scroll mode.
	 */
	private int selected = 1;
	private int unitPrice;
	private int maxCount = 1;
	private ListView scroller;
	private boolean active = true;
	
	private static final Image digitImage = Resources.loadImage("shuzi3");
	private static final Image goldImage = Resources.loadImage("gold");
	/**
	 * Counts down once per paint; the panel is drawn at a third, then half, then full size before
	 * content appears, and input stays blocked until it reaches 0.
	 */
	private int introFrames = 3;


	public PromptBox(String contentText) {
		width = Util.CHAR_WIDTH * 10;
		text = new Text(contentText);
		pageIndex = Util.countLines(text, width);
		height = pageIndex * Util.lineHeight + 6;
		x = (Resources.screenWidth - width) >> 1;
		y = (Resources.screenHeight - height) >> 1;
	}

	public PromptBox(String contentText, String titleText) {
		this(contentText);
		subText = new Text(titleText, 0xFFFF00);
		// Adds the title line to the height; one line of content gives pageIndex 2, which paint
		// uses to centre it.
		pageIndex++;
		height = pageIndex * Util.lineHeight + 6;
		y = (Resources.screenHeight - height) >> 1;
		mode = MODE_TIP;
	}

	public PromptBox(Screen listener, String titleText, String[] options) {
		this("", titleText);
		this.listener = listener;
		// Lines taken by the title; options are listed below them, and pageIndex then becomes the
		// highlighted option.
		selected = Util.countLines(subText, width);
		mode = MODE_SELECT;
		pageIndex = 0;
		height = (options.length + selected) * Util.lineHeight + 6;
		y = (Resources.screenHeight - height) >> 1;
		this.options = options;
	}

	public PromptBox(Screen listener, String[] options) {
		// Chains through the confirm constructor with empty content only to store the listener;
		// the height then covers just the options.
		this(listener, "");
		mode = MODE_CAPTION;
		pageIndex = 0;
		height = (options.length) * Util.lineHeight + 6;
		y = (Resources.screenHeight - height) >> 1;
		this.options = options;
	}

	public PromptBox(Screen listener, String contentText) {
		this(contentText);
		mode = MODE_CONFIRM;
		this.listener = listener;
	}

	public PromptBox(Screen listener, Frame taskInfo) {
		this(taskInfo.name);
		mode = MODE_DOC;
		this.listener = listener;
		// unitPrice holds the item price from taskInfo; paint multiplies it by the count to show
		// the gold cost.
		unitPrice = taskInfo.getPrice();
		if (taskInfo.quantity > 0) {
			maxCount = taskInfo.quantity;
			if(Frame.confirmPending){
				// For a purchase the cap is what the gold pays for, but never above quantity.
				maxCount = Resources.gold/unitPrice;
			}
			if (maxCount >= taskInfo.quantity) {
				maxCount = taskInfo.quantity;
			}
		}
		// Room below the name for the count row and the cost row.
		height += 30;
		y = (Resources.screenHeight - height) >> 1;
	}
	
	public PromptBox(Font content){
		this(content,false);
		mode=MODE_INPUT;
	}

	public PromptBox(Font content, boolean allowScroll) {
		mode = MODE_SCROLL;
		source = content;
		width = 170;
		height = 200;
		x = (Resources.screenWidth - width) >> 1;
		y = (Resources.screenHeight - height) >> 1;
		// Rows that fit below one line and a 15-pixel margin; the line count is then rounded up to
		// pages, e.g. 25 lines at 10 rows give 3 pages.
		int linesVisible = (height - Util.lineHeight - 15)/ Util.lineHeight;
		if (allowScroll) {
			selected = Util.countLines(source.text, width);
			selected = selected % linesVisible == 0 ? selected / linesVisible	: selected / linesVisible + 1;
			pageIndex=0;
			scroller = new ListView(source.text,width,2,linesVisible,10,true,true);
		}
	}

	/** 接收并处理用户输入 */
	public final void processInput() {
		// 开场动画没播完，不处理输入
		if(introFrames > 0){
			return;
		}
		switch (mode) {
		case MODE_TEXT:
		case MODE_TIP:
			// Text and tip boxes close on this key whatever active is.
			if(GameCanvas.wasPressed(28672)){
				close();
			}
			return;
		case MODE_CAPTION:
		case MODE_SELECT: {
			if (GameCanvas.wasPressed(1280)) {
				pageIndex = Util.cycle(pageIndex, options.length, 0);
			}
			if (GameCanvas.wasPressed(2560)) {
				pageIndex = Util.cycle(pageIndex, options.length, 1);
			}
			// Only a box opened with back allowed (see showFor) can be dismissed by this key
			// without choosing.
			if (active && GameCanvas.wasPressed(8192)) {
				close();
			}
			// Closes before notifying, and stores the choice in Resources.chosen as well as
			// passing it.
			if (GameCanvas.wasPressed(20480)) {
				// 关闭提示框
				close();
				Resources.chosen = pageIndex;
				listener.onEvent(mode, pageIndex);
			}
			return;
		}
		case MODE_CONFIRM: {
			if (GameCanvas.wasPressed(20480)) {
				// 关闭提示框
				close();
				// 回调
				listener.onEvent(mode, 0);
			}
			return;

		}
		case MODE_INPUT:
			break;
		case MODE_DOC: {
			// isHeld repeats while the key is down, stepping the count within 1..maxCount.
			if (GameCanvas.isHeld(1024) && selected > 1) {
				selected--;
			}
			if (GameCanvas.isHeld(2048)) {
				selected++;
				if (selected > maxCount) {
					selected = maxCount;
				}
			}
			if (active&&GameCanvas.wasPressed(8192)) {
				// 关闭提示框
				close();
			}
			if (GameCanvas.wasPressed(20480)) {
				// 关闭提示框
				close();
				// 回调
				listener.onEvent(mode, selected);
			}
			return;
		}
		case MODE_SCROLL: {
			if (GameCanvas.wasPressed(20480)) {
				// Each press turns a page; the box closes once the turned pages reach the page
				// count.
				if (scroller.next()) {
					pageIndex++;
				}
				if (pageIndex >= selected) {
					close();
				}
			}
			break;
		}
		case MODE_PASSWORD: {
			byte[] password = null;
			if (GameCanvas.wasPressed(1024)) {
				pageIndex = Util.cycle(pageIndex, password.length, 0);
			}
			if (GameCanvas.wasPressed(2048)) {
				pageIndex = Util.cycle(pageIndex, password.length, 1);
				return;
			}
			if (GameCanvas.isHeld(256)) {
				password[pageIndex] = (byte)Util.cycle(password[pageIndex], 10, 0);
				return;
			}
			if (GameCanvas.isHeld(512)) {
				password[pageIndex] = (byte)Util.cycle(password[pageIndex], 10, 1);
				return;
			}
			if (GameCanvas.wasPressed(20480)) {
				// 关闭提示框
				close();
				// 回调
				selected = 0;
				for (int i = 0; i < password.length; i++) {
					selected += password[i] * Util.pow(10, password.length - 1 - i);
				}
				listener.onEvent(mode, selected);
				return;
			}
			if (GameCanvas.wasPressed(8192)) {
				// 关闭提示框
				close();
			}
			return;
		}
		default:
			return;
		}
		// Input and scroll modes break out of the switch so that the back key can also close them
		// when active.
		if (active && GameCanvas.wasPressed(8192)) {
			close();
		}
	}
	
	public final void showFor(Screen listener, boolean back) {
		super.open(listener);
		// Set after opening; false stops key 8192 from dismissing list, count and input boxes.
		active = back;
	}

	protected final void paint(Graphics2 graphics) {
		if(introFrames==0)
		Draw.drawPanel(graphics, x - 2, y - 2, width + 4, height + 4);
		else{
			// E.g. width 100: the panel is 104/3 = 34 wide on the first frame, then 52, then 104,
			// and content is drawn only on that last frame.
			final int scaledW = (width + 4)/introFrames;
			final int scaledH = (height + 4)/introFrames;
			Draw.drawPanel(graphics, x - 2 +(((width + 4) - scaledW )/2), y - 2 + (((height + 4) - scaledH )/2), scaledW, scaledH);
			introFrames--;
			if(introFrames>0) return;
		}
		int leftX = x;
		switch (mode) {
		case MODE_CONFIRM:
		case MODE_TEXT:
		case MODE_HINT: {
			// The shift binds after the subtraction, so this centres text that fits on one line.
			if(pageIndex==1) leftX+= width - text.getWidth() >> 1;
			graphics.drawText(text, leftX, y, width, 0, 0,Integer.MAX_VALUE, true, 0);
			return;
		}
		case MODE_SELECT: {
			if(selected==1) leftX+= width - subText.getWidth() >> 1;
			graphics.drawText(subText, leftX, y, width, 0, 0,Integer.MAX_VALUE, true, 0);

			// Options start below the title's lines; the highlight bar follows pageIndex.
			int listTop = y + Util.lineHeight * selected;
			graphics.drawRegion(Draw.highlight, Resources.screenWidth, x, listTop + pageIndex * Util.lineHeight,width, Util.lineHeight);
			for (int i = 0; i < options.length; i++) {
				int itemPos = (width - Util.textWidth(options[i])) >> 1;
				graphics.drawString(options[i], x + itemPos, listTop + i* Util.lineHeight, 0, 0xFFFFFF, true, 0);
			}
			return;
		}
		case MODE_CAPTION: {//静态字符串[] 不可编辑
			graphics.drawRegion(Draw.highlight, Resources.screenWidth, x, y + pageIndex * Util.lineHeight,width, Util.lineHeight);
			for (int i = 0; i < options.length; i++) {
				int itemPos = (width - Util.textWidth(options[i])) >> 1;
				graphics.drawString(options[i], x + itemPos, getContentTop() + i* Util.lineHeight, 0, 0xFFFFFF, true, 0);
			}
			return;
		}
		case MODE_TIP: {
			leftX+= (width - subText.getWidth()) >> 1;
			graphics.drawText(subText, leftX, y, width);
			
			if(pageIndex==2) leftX = x + ((width - text.getWidth()) >> 1);
			else leftX = x;
			graphics.drawText(text, leftX, y + Util.lineHeight, width, 0, 0,Integer.MAX_VALUE, true, 0);
			return;
		}
		case MODE_DOC: {
			if(pageIndex==1) leftX+= width - text.getWidth() >> 1;
			graphics.drawText(text, leftX, y, width);
			uiSprite.setFrame(4);
			// The arrows (frames 4 and 5) sit 20 pixels either side of the centred count, below
			// the name's lines.
			int iconY = y +( Util.lineHeight*pageIndex)+(uiSprite.getHeight()/2)+5;
			uiSprite.setPosition(x + (width / 2)-20, iconY);
			uiSprite.draw(graphics);
			uiSprite.setFrame(5);
			uiSprite.setPosition(x + (width / 2)+20, iconY);
			uiSprite.draw(graphics);
			Draw.drawNumber(graphics, digitImage, selected, x+ (width/2), iconY, 3);
			//金币
			iconY+= 12+(goldImage.getHeight()/2);
			// Cost is count times unitPrice; the returned width places the gold icon left of the
			// number.
			int costWidth=Draw.drawNumber(graphics, digitImage, selected * unitPrice, x+ (width/2), iconY, 3);
			// E.g. count 3 at price 50 shows 150, with the gold icon 2 pixels left of the number's
			// left edge.
			graphics.drawImage(goldImage, (x+ (width/2)) - (costWidth/2) -2, iconY, 10);
			return;
		}
		case MODE_PASSWORD: {
			byte[] password = null;
			int selfY = y + ((height - Cursor2.cursorSize) >> 1);
			int selfX = x + ((width - ((Cursor2.cursorSize + 2) * 5)) >> 1);
			for (int i = 0; i < 5; i++) {
				int selfX2 = selfX + i * (Cursor2.cursorSize + 2);
				graphics.drawImage(Cursor2.cursorImage, selfX2, selfY,
						0);
				Draw.drawNumber(graphics, Draw.smallFont, password[i], selfX2
						+ (Cursor2.cursorSize / 2), selfY + (Cursor2.cursorSize / 2),
						3);
			}
			int selfX2 = selfX + pageIndex * (Cursor2.cursorSize + 2);
			uiSprite.setFrame(7);
			uiSprite.setPosition(selfX2 + (Cursor2.cursorSize / 2), selfY);
			uiSprite.draw(graphics);
			uiSprite.setFrame(8);
			uiSprite.setPosition(selfX2 + (Cursor2.cursorSize / 2), selfY
					+ Cursor2.cursorSize);
			uiSprite.draw(graphics);
			break;
		}
		
		case MODE_INPUT:
		case MODE_SCROLL: {
			// source paints itself and returns where its content ends; the page list goes below
			// that, with a page hint at the bottom.
			int contentTop=source.paintAndGetY(graphics, x, y, width, height);
			if (scroller != null) {
				scroller.paint(graphics, x,contentTop);
				graphics.drawString("中建翻页",x+width/2, y + height, 33,0xFF0000, true, 0);
			}
			// Frame 53 is pinned to the bottom-right corner in both input and scroll modes.
			uiSprite.setFrame(53);
			uiSprite.setPosition(x + width - uiSprite.getWidth()-1, y+height - uiSprite.getHeight());
			uiSprite.draw(graphics);
			return;
		}
		
		}

		

	}
}
