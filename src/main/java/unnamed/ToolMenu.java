/*
 * A four-entry side menu on the right edge: update moves the selection and opens the chosen screen
 * or toggles monster avoidance, and render either plays a slide animation or draws the icons, lock
 * overlays and the selected entry's label. open(boolean) starts a slide in or out and resets the
 * selection. The lock conditions in render match the checks update makes before acting, so a
 * locked entry only shows a message screen (entry 1) or does nothing.
 */
package unnamed;

import com.GameCanvas;
import com.GameManager;
import com.Screen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ToolMenu extends Screen {
	private final int slideStepWidth;
	private final Image iconsImage;
	private final Image fastKeyIcon;
	private boolean opening;
	private int selected;
	private int slideStep;
	private boolean animating;
	private final int hiddenX;
	private final Screen parent;
	private final String[] menuLabels;

	public ToolMenu(Screen parent, Image iconsImage) {
		this.parent = parent;
		menuLabels = new String[]{"文献文档", "避怪功能", "查看地图", "剧情提示"};
		height = 170;
		opened = false;
		width = 30;
		// Pixels the panel moves per animation frame; three steps cover the full width.
		slideStepWidth =  width/3;
		// x stays at this value; the slide is drawn by offsetting from it rather than by moving x.
		hiddenX = Resources.screenWidth - width + 1;
		x = hiddenX;
		y = (Resources.screenHeight - height) / 2;
		this.iconsImage = iconsImage;
		fastKeyIcon = Util.toImage(Util.label((byte) 1, "fastKey", (byte) 0));
	}

	protected final void update() {
		if (GameCanvas.wasPressed(1280)) {
			selected = Util.cycle(selected, 4, 0);
		} else if (GameCanvas.wasPressed(2560)) {
			selected = Util.cycle(selected, 4, 1);
		} else if (GameCanvas.wasPressed(16384)) {
			switch (selected) {
			case 0:
			{
				DocScreen docScreen = new DocScreen();
				docScreen.open(parent);
			}	
			return;
			case 1: {
				// Until the openDuck flag is set the entry shows a message screen instead of
				// toggling monster avoidance.
				if(Resources.getFlag("openDuck")){
					GameManager.avoidMonsters=!(GameManager.avoidMonsters);
				}else{
					MessageScreen caveScreen = new MessageScreen(3);
					caveScreen.open(parent);
				}
				return;
			}
			case 2: {
				if(Game.view.hookCount>0){
					StatsScreen statsScreen = new StatsScreen();
					statsScreen.open(parent);
				}
				break;
			}
			case 3:{
				if(Resources.storyStep>0){
					// Opens the story hint: the latest story dialogue, storyStep.
					MapScreen mapScreen = new MapScreen( Resources.storyEntry(Resources.storyStep));
					mapScreen.open(parent);
				}
			}break;
			}
		}
	}

	protected final void render(Graphics2 graphics) {
		final int SLIDE_DURATION = 3;
		if (animating) {
			// slideStep 0 draws the panel a full width right of x and 3 draws it at x, so opening
			// shows steps 0 to 3 and closing shows 3 down to 1 before opened turns false.
			Draw.drawPanel(graphics, x + width - (slideStep*slideStepWidth), y, width, height);
			if (opening) {
				slideStep++;
				if (slideStep > SLIDE_DURATION) {
					animating = false;
					x = hiddenX;
				}
			} else {
				slideStep--;
				if (slideStep <= 0) {
					opened = false;
					animating = false;
					x = hiddenX;
				}
			}
			return;
		}
		Draw.drawPanel(graphics, x, y, width, height);
		int pointX = x + ((width - Cursor2.cursorSize) / 2);
		int pointY = y + 8;
		for (int i = 0; i < 4; i++) {
			// Row i uses frame i of the icon strip and of the key-label image drawn under the
			// cell.
			graphics.drawSprite(iconsImage, pointX + (Cursor2.cursorSize/2), pointY+(Cursor2.cursorSize/2), 21, 20, 0, i, Graphics.HCENTER | Graphics.VCENTER);
			graphics.drawImage(Cursor2.cursorImage, pointX, pointY, 0);
			graphics.drawSprite(fastKeyIcon, pointX + (Cursor2.cursorSize/2), pointY+Cursor2.cursorSize, 20, 13, 0, i, Graphics.HCENTER | Graphics.TOP);
			
			switch (i) {
			case 0: {
				// Marks the document entry while a document is pending.
				if (GameManager.hasPendingDocument()) {
					CellItem.seeLabel.setPosition(pointX + (Cursor2.cursorSize/2), pointY+(Cursor2.cursorSize/2));
					CellItem.seeLabel.draw(graphics);
				}

			}
				break;
			case 1:{
				if (!Resources.getFlag("openDuck")) {
					graphics.drawRegion(Draw.lockImage,
							Resources.centerX, pointX + 1, pointY + 1, 20, 35);
				}
			} break;
			case 2: {
				if (Game.view.hookCount<=0) {
					graphics.drawRegion(Draw.lockImage,Resources.centerX, pointX + 1, pointY + 1, 20, 35);
				}
			} break;
			case 3: {
				if (Resources.storyStep<=0) {
					graphics.drawRegion(Draw.lockImage,
							Resources.centerX, pointX + 1, pointY + 1, 20, 35);
				}
			}break;
			}
			// The selected entry gets the selector and its label in a panel just left of the menu.
			if(i==selected){
				ListBase.selector.setPosition(pointX+(Cursor2.cursorSize/2), pointY+(Cursor2.cursorSize/2));
				ListBase.selector.draw(graphics);
				int labelWidth = Util.textWidth(menuLabels[i]) + 4;
				Draw.drawPanel(graphics, x - labelWidth, pointY, labelWidth, Util.lineHeight);
				graphics.drawString(menuLabels[i], x - labelWidth, pointY, 0,0xF9F282);
			}
			// Each row is one cursor cell plus 18 pixels for the key icon below it.
			pointY += Cursor2.cursorSize;
			pointY = pointY + 18;

		}
	}

	public final boolean isAnimating() {
		return animating;
	}

	public final void open(boolean open) {
		animating = true;
		// Every open or close starts again at the first entry.
		selected = 0;
		if (open) {
			opened = open;
			opening = true;
			slideStep = 0;
		} else {
			opening = false;
			slideStep = 3;
		}
	}
}
