/*
 * Shows one quest's offer or hand-in page in a panel inset 8 pixels from the screen edges, with
 * the quest's PageView under the title row. processInput handles the left soft key itself and
 * otherwise passes input to the view and then to BaseScreen.
 */
package unnamed;

import com.GameCanvas;
import com.Screen;

import javax.microedition.lcdui.Graphics;

/**
 * A quest at its NPC, shown with its PageView: the left soft key accepts an offered quest or hands
 * in a finished one, B goes back.
 */
final class Dialog extends BaseScreen {
    private final Quest quest;
    private final PageView view;

    Dialog(Quest quest) {
        this.quest = quest;
        panel = new Widget();
        setBounds(8, 8, Resources.screenWidth - 16, Resources.screenHeight - 16);
        view = new PageView(this, quest, true, x + 6, y + 8 + Util.lineHeight);
        view.setBounds(x + 6, y + 8 + Util.lineHeight, width - 12, height - 16 - 2 * Util.lineHeight);
    }

    void attachTo(Screen screen) {
        open(screen);
    }

    protected void processInput() {
        // In state 2 no action caption is drawn and the key is ignored. State 3 completes the
        // quest, and any other state accepts and starts it, after close() has run.
        if (quest.state != 2 && GameCanvas.wasPressed(4096)) {
            close();
            if (quest.state == 3) {
                quest.complete();
            } else {
                quest.accept();
                quest.start();
            }
            return;
        }
        view.update();
        super.processInput();
    }

    protected void paint(Graphics2 g) {
        Draw.drawPanel(g, x, y, width, height);
        g.drawString(quest.name, Resources.centerX, y + 4, Graphics.HCENTER | Graphics.TOP, 0xFFFF00);
        view.render(g);
        panel.drawContent(g);
        if (quest.state != 2) {
            g.drawString(quest.state == 3 ? "完成" : "接受", x + 4, y + height - 2, Graphics.BOTTOM | Graphics.LEFT, 0xFFFFFF);
        }
        g.drawString("返回", x + width - 4, y + height - 2, Graphics.BOTTOM | Graphics.RIGHT, 0xFFFFFF);
    }
}
