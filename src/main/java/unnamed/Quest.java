/*
 * A quest whose state runs 0 unaccepted, 1 accepted, 2 in progress, 3 goals reached, 4 done.
 * accept attaches it to the start NPC. start begins the objectives, registers the quest with the
 * mission manager, moves it from the start NPC to the end NPC and shows its opening dialog.
 * checkObjectives marks it reached once every objective is done. complete unregisters it and hands
 * out gold, experience, a flag, items and a follow-up quest. complete and abandon share
 * removeFromLists for teardown.
 */
package unnamed;

import com.GameCanvas;
import com.GameManager;

// ================================================================
// Quest — 游戏任务实体
// ================================================================
public final class Quest extends Command {

    // 唯一标识
    public short id;
    // 当前状态(0=未接/1=已接取/2=进行中/3=目标达成/4=已完成)
    public byte state = 0;

    // ---- 任务数据 ----
    public short missEventId;    // 开始时显示的 "miss" 对话 ID
    public short doneEventId;    // 完成时显示的 "miss" 对话 ID
    public short nextQuestId;    // 完成后自动接取的任务 ID
    public short startTrigger;   // 接取点 NPC ID
    public short endTrigger;     // 完成点 NPC ID
    public short rewardGold;     // 奖励金钱
    public short rewardFlag;     // 完成后置位的标记 ID

    public Text description;
    // 奖励物品数组
    public Frame[] rewardItems;
    // 任务目标列表
    public Effect[] objectives;
    public short rewardExp;
    public short[] targetMapIds;
    public short startMapId;

    // ---- 载入方 ----
    public Quest() {}

    public Quest(String name) {
        super(1, name);
        type = 1;
    }

    /**
     * 开始任务
     * 流程:
     *   如果无目标 → 直接达成(state=3)
     *   所有目标开始
     *   注册到 missionManager
     *   如果有 startTrigger → 从接取点解除本任务, 其状态=-1
     *   如果有 endTrigger → 完成点附加本任务, 其状态=6
     *   如果已达成 → 把完成点状态设为 1
     *   否则 → 如果有 missEventId 且尚未进行 → 显示 "miss" 对话, 状态=2
     */
    public final void start() {
        // With no objectives the quest counts as reached at once, and it is neither registered nor
        // attached to any NPC.
        if (objectives == null) {
            state = 3;
            status = 1;
            return;
        }

        // status 6 is set before the objectives start; below it becomes 1 if the quest is already
        // reached.
        status = 6;

        // 开始所有子目标
        int i = 0;
        while (i < objectives.length) {
            objectives[i].start();
            i++;
        }

        GameManager.missionManager.addRecord(this);

        if (startTrigger > 0) {
            ((Trigger) GameCanvas.engine.findNpcById(startTrigger)).detach(this);
            // The NPC is looked up again to set its state. -1 is also the value removeFromLists
            // gives the end NPC after detaching.
            GameCanvas.engine.findNpcById(startTrigger).state = -1;
        }

        if (endTrigger > 0) {
            ((Trigger) GameCanvas.engine.findNpcById(endTrigger)).attach(this);
            GameCanvas.engine.findNpcById(endTrigger).state = 6;
        }

        // A quest already at state 3 here sets its end NPC to 1 and returns, skipping both the
        // dialog and the write of state 2.
        if (state == 3) {
            status = 1;
            GameCanvas.engine.findNpcById(endTrigger).state = 1;
            return;
        } else if (missEventId > 0 && state != 2) {
            GameCanvas.engine.showDialogText(missEventId, "miss");
        }

        state = 2;  // 进行中
    }

    /**
     * 接取任务: 仅在未接状态下生效, 并附加到接取点
     */
    public final void accept() {
        // Only an unaccepted quest can be accepted; later calls do nothing.
        if (state != 0) return;
        status = 2;
        state = 1;
        GameCanvas.engine.findNpcById(startTrigger).state = 2;
        ((Trigger) GameCanvas.engine.findNpcById(startTrigger)).attach(this);
    }

    /**
     * 放弃任务
     */
    public final void abandon() {
        state = 0;
        System.out.println("放弃任务！");
        removeFromLists();
    }

    /**
     * 完成任务并发放奖励
     */
    public final void complete() {
        state = 4;
        removeFromLists();
        // 获得报酬
        if (rewardGold > 0) Resources.gold += rewardGold;
        if (rewardExp > 0) {
            // The experience is shared out among the party, like a fight's.
            Character[] members = GameManager.questState.getMembers();
            // Integer division shares the experience. For example, 100 split among 3 members gives
            // 33 each, and the remaining 1 is not given out.
            for (int i = 0; i < members.length; i++) members[i].gainExp(rewardExp / members.length);
        }
        if (rewardFlag > 0) GameManager.questState.setFlag(rewardFlag, true);
        if (rewardItems != null) {
            for (int i = 0; i < rewardItems.length; i++) {
                // Each reward item adds one unit, by its itemId, through the mission manager.
                GameManager.missionManager.applyChange(rewardItems[i].itemId, 1);
            }
        }
        // 如果有后续任务，自动接取
        if (nextQuestId > 0) {
            // The follow-up quest is fetched from the mission manager and accepted; accept only
            // takes effect if it is still at state 0.
            GameManager.missionManager.loadRecord(nextQuestId).accept();
        }
        // 显示完成时的 "miss" 对话
        if (doneEventId > 0) {
            GameCanvas.engine.showDialogText(doneEventId, "miss");
        }
    }

    /**
     * 重置所有目标, 注销任务, 并从完成点解除
     */
    private void removeFromLists() {
        // Objectives are reset on both abandon and complete.
        if (objectives != null) {
            for (int i = 0; i < objectives.length; i++) objectives[i].reset();
        }
        GameManager.missionManager.removeRecord(this);
        if (endTrigger > 0) {
            ((Trigger) GameCanvas.engine.findNpcById(endTrigger)).detach(this);
            GameCanvas.engine.findNpcById(endTrigger).state = -1;
        }
    }

    /**
     * 检查所有目标是否完成
     */
    public final void checkObjectives() {
        int done = 0, i = 0;
        while (i < objectives.length) {
            if (objectives[i].isDone()) done++;
            i++;
        }
        // The quest is reached only when every objective reports isDone. State 1 on the end NPC
        // matches what start sets for an already reached quest.
        if (done >= objectives.length) {
            state = 3;
            status = 1;
            GameCanvas.engine.findNpcById(endTrigger).state = 1;
        }
    }

    /**
     * 把事件转发给类型为 1 或 2 的目标
     */
    public final void onEvent(Object obj) {
        if (objectives != null) {
            for (int i = 0; i < objectives.length; i++) {
                // Only objectives of type 1 or 2 receive the event; other types are skipped.
                switch (objectives[i].type) {
                    case 1:
                    case 2:
                        objectives[i].onEvent(obj);
                        break;
                }
            }
        }
    }

    // ---- 绘制与交互 ----

    /**
     * 绘制
     */
    public final void paint(Graphics2 g, int x, int y) {
        super.paint(g, x, y);
    }

    public final void open(Object obj) {
        // Shows a dialog for this quest over the engine's top scene; the argument is not used.
        new Dialog(this).attachTo(GameCanvas.engine.getTopScene());
    }
}
