/*
 * Lists the missions from GameManager.missionManager inside slot 0 of uiSprite frame 10 and opens
 * a QuestDetail for the chosen one. The mission vector is read again on each activation, and an
 * empty vector deactivates the menu at once.
 */
package unnamed;

import com.GameCanvas;
import com.GameManager;
import com.Screen;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 任务列表游戏界面类
 */
public final class TaskScreen extends Screen {

    /**基础界面引用*/
    private BaseScreen menu;

    /**任务列表*/
    private TaskList taskList;

    /**任务信息索引*/
    private Vector taskInfoVec;

    /**
     * 任务列表游戏界面构造函数
     * @param menu      基础界面引用
     */
    public TaskScreen(BaseScreen menu) {
        this.menu = menu;
        
        uiSprite.setFrame(10);//设置字号
        uiSprite.setPosition(Resources.centerX, Resources.centerY);//设置位置，中心
        setBounds(uiSprite.getSlotX(0), uiSprite.getSlotY(0), uiSprite.getSlotW(0), uiSprite.getSlotH(0));//设置面板边界

        taskList = new TaskList();//任务列表
        // The list sits 2 pixels below the screen's own top.
        taskList.setBounds(x, y + 2, width, height);//设置位置
        taskInfoVec = GameManager.missionManager.getItems();//获取索引
        taskList.setItems(taskInfoVec);
        taskList.selectedIndex = -1;//不选中
    }

    /**
     * 任务列表游戏界面激活函数
     * @param visible   true 激活 false 非激活
     */
    public final void setVisible(boolean visible) {
        super.setVisible(visible);
        if (visible) {
            // Selection restarts at the first task on each activation.
            taskList.selectedIndex = 0;
            taskInfoVec = GameManager.missionManager.getItems();
            taskList.setItems(taskInfoVec);
            if (taskInfoVec.size() == 0) {
                menu.setActive(false);
                return;
            }
        }
    }

    /**
     * 任务列表游戏界面按键函数
     */
    protected final void update() {
        if (GameCanvas.wasPressed(8192)) {
            // Key 8192 clears the selection and deactivates the menu, and the task checks below
            // still run in this frame.
            taskList.selectedIndex = -1;//不选中
            menu.setActive(false);//非激活
        }
        if (taskInfoVec.size() > 0) {//当前有任务进度信息，可以更新选项，显示详情
            taskList.update();//更新任务列表选项
            if (GameCanvas.wasPressed(20480)) {//如果按下确定
                // Every element of the vector must be a Quest, and selectedIndex must lie within
                // it. The detail window opens over the menu.
                QuestDetail questDetail = new QuestDetail((Quest) taskInfoVec.elementAt
                        (taskList.selectedIndex), true);//新建任务详情窗口
                questDetail.open(menu);
            }
        }
    }

    /**
     * 任务列表游戏界面绘制函数
     */
    protected final void render(Graphics2 g) {
        uiSprite.setFrame(10);
        uiSprite.setPosition(Resources.centerX, Resources.centerY);
        g.drawString("任务", uiSprite.getX(0), uiSprite.getY(0) - 3, Graphics.HCENTER | Graphics.TOP, 0xffff00, 
                true, 0);
        // The title is drawn even when there are no tasks; only the list is skipped.
        if (taskInfoVec.size() <= 0) {//没有任务则不绘制列表
            return;
        }
        taskList.draw(g);
    }
}
