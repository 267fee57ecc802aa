package unnamed;

import com.GameCanvas;

/**
 * One quest in full over the task tab: its page (PageView) scrolls with up/down, FIRE then 7 show
 * the reward items, A opens the world map with the quest's maps marked, B closes.
 */
public final class QuestDetail extends BaseScreen {

    private final Quest quest;
    private final PageView view;

    public QuestDetail(Quest quest, boolean showObjectives) {
        this.quest = quest;
        panel = new Widget();
        view = new PageView(this, quest, showObjectives, 6, 4);
        view.setShown(true);
    }

    protected void processInput() {
        // The page goes first: while it picks a reward item, B only ends the picking.
        view.tick();
        // The new screen gets this one to come back to.
        if (GameCanvas.wasPressed(4096)) {
            new StatsScreen(quest, this).open(this);
        }
        // The base handling runs last, after the page and the A key have had their turn.
        super.processInput();
    }

    protected void paint(Graphics2 g) {
        Draw.drawPanel(g);
        view.renderClipped(g);
        panel.drawContent(g);
    }
}
