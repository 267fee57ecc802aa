package unnamed;

import com.GameManager;
import java.util.Vector;

/**
 * The talk menu of an NPC: talk, its quests (offered, running or ready to hand in) and leave. A
 * chosen option opens its window over a few frames, then runs.
 */
final class Menu extends BaseScreen implements Owner {
    private static Menu current;
    private final Player npc;
    private final Page main;
    private final Page quests;
    /** The option waiting for its window to open. */
    private Action pending;
    private int grow;

    Menu(Player npc) {
        this.npc = npc;
        main = new Page(this);
        main.dialog = new Page(this);
        quests = new Page(this);
    }

    static Menu getCurrent() {
        return current;
    }

    static void navigate(Menu menu, boolean questPage, int index) {
        menu.navigate(questPage, index);
    }

    /**
     * Rebuilds the pages from the quests as they are now and shows the main page (questPage false) or
     * the quest page, with option index chosen.
     */
    private void navigate(boolean questPage, int index) {
        // Recorded so getCurrent returns the menu that last rebuilt its pages.
        current = this;
        Vector found = new Vector();
        int[] ids = GameManager.missionManager.ids;
        for (int i = 0; i < ids.length; i++) {
            Quest q = GameManager.missionManager.loadRecord(ids[i]);
            // Lists a quest this npc starts while its state is 1, or one it ends while its state
            // is 2 or 3.
            if (q.state == 1 && q.startTrigger == npc.getId() || (q.state == 2 || q.state == 3) && q.endTrigger == npc.getId()) {
                found.addElement(q);
            }
        }
        // One extra slot at the end for the return option.
        String[] names = new String[found.size() + 1];
        Action[] runs = new Action[names.length];
        for (int i = 0; i < found.size(); i++) {
            Quest q = (Quest) found.elementAt(i);
            names[i] = q.name;
            runs[i] = new ChoiceAction(this, quests, i, q.id, new Entry(q));
        }
        names[found.size()] = "返回";
        runs[found.size()] = new CompositeAction(this, main, new ReturnAction(this));
        quests.set(npc.name, new String[0], names, runs);
        // The quest option appears only when at least one quest is listed. Each ChoiceAction is
        // given the same index as its position, so "leave" is 2 or 1.
        if (found.size() > 0) {
            main.set(npc.name, new String[0], new String[] {"交谈", "任务", "离开"}, new Action[] {
                    new ChoiceAction(this, main, 0, npc.getId(), new Entry("talk", npc.getId())),
                    new SimpleAction(this, quests),
                    new ChoiceAction(this, main, 2, 0, new Entry(new QuitCommand("离开")))});
        } else {
            main.set(npc.name, new String[0], new String[] {"交谈", "离开"}, new Action[] {
                    new ChoiceAction(this, main, 0, npc.getId(), new Entry("talk", npc.getId())),
                    new ChoiceAction(this, main, 1, 0, new Entry(new QuitCommand("离开")))});
        }
        quests.setVisible(questPage);
        main.dialog.setVisible(false);
        (questPage ? quests : main).setChoice(index, Resources.selectId);
        main.setActive(true);
        quests.setActive(true);
    }

    /** Runs a talk node: says its lines on the message page, or runs its command. */
    void open(Entry entry) {
        // A node with no command shows its lines as a message with no options. BackAction brings
        // the main page back.
        if (entry.command == null) {
            main.dialog.set(npc.name, entry.lines, new String[0], null);
            // The callback must be set before the page is shown, because setVisible fires onShow
            // only when a callback exists.
            main.dialog.setCallback(new BackAction(this, main));
            main.dialog.setVisible(true);
        } else {
            entry.command.open(this);
        }
    }

    /** An option of page was chosen (-1: B, which leaves the quest page or the talk). */
    public void choose(Page page, int index) {
        if (index >= 0) {
            // Grow restarts at 0 so the chosen option's window opens from nothing.
            pending = page.actions[index];
            pending.select();
            grow = 0;
        } else if (page == quests) {
            // B on the quest page rebuilds the main page with its first option chosen.
            navigate(false, 0);
        } else {
            close();
        }
    }

    /** Opened, or back from a quest dialog (the quests may have changed): the main page. */
    public void setActive(boolean active) {
        super.setActive(active);
        // The pages are rebuilt on every activation, so quest changes made in a dialog show up.
        if (active) {
            navigate(false, 0);
        }
    }

    protected void processInput() {
        if (pending != null) {
            // Runs on the fourth tick, or at once for an action with no window. Pending is cleared
            // first, so activate can start another option or navigate.
            if (++grow > 3 || pending.getWidth() == 0) {
                Action done = pending;
                pending = null;
                done.activate();
            }
        } else if (main.dialog.isVisible()) {
            main.dialog.tick();
        } else if (quests.isVisible()) {
            quests.tick();
        } else {
            main.tick();
        }
    }

    protected void paint(Graphics2 g) {
        main.render(g);
        if (quests.isVisible()) {
            quests.render(g);
        }
        if (main.dialog.isVisible()) {
            main.dialog.render(g);
        }
        if (pending != null && pending.getWidth() > 0) {
            // Grow is 1 to 3 here, so the window opens in thirds. A width of 90 draws 30, 60, then
            // 90.
            int w = pending.getWidth() * grow / 3;
            int h = pending.getHeight() * grow / 3;
            // Centred, with its bottom 16 pixels above the screen's bottom, growing upward to
            // match where Page stands.
            Draw.drawPanel(g, Resources.centerX - w / 2, Resources.screenHeight - 16 - h, w, h);
        }
    }
}
