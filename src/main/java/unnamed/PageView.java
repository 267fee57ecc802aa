/*
 * Shows one quest in a framed, clipped panel: a reward heading, the reward items with icons, gold,
 * flag and exp amounts, the objectives when requested, and the wrapped description. The
 * constructor adds up the height of these blocks once to get contentHeight, and from it the number
 * of pages that can be scrolled. update moves scroll one page at a time, and render draws
 * everything shifted up by scroll. A second mode steps through the reward items, pushes the
 * selected one into the owning screen's panel, and can open a PromptBox on it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 任务信息面板：显示任务说明、目标及奖励，可滚动并可选择奖励物品。
 */
public final class PageView extends com.Screen implements Drawable {
    /**
     * 要显示的任务.
     */
    private Quest info;

    /**
     * 是否显示任务目标。
     */
    private boolean inPreview;

    /**
     * 是否处于奖励物品选择状态。
     */
    private boolean choosingReward;

    /**
     * 页面总数.
     */
    private int pageCount;

    /**
     * current page.
     */
    private int currentPage;

    /**
     * 每页高度.
     */
    private int pageHeight = 30;

    /**
     * 滚动偏移
     */
    private int scroll;

    /**
     * 视野的内容高度。
     */
    private int contentHeight;

    /**
     * 说明行数。
     */
    private int lineCount;

    /**
     * 当前选中的奖励物品。
     */
    private int selected;

    /**
     * Owning screen; while choosing, its panel receives the selected reward item and is moved to
     * that item's row during drawing.
     */
    private BaseScreen screen;

    public PageView(BaseScreen screen, Quest task, boolean showObjectives, int x, int y) {
        this.info = task;
        this.screen = screen;
        this.inPreview = showObjectives;
        // The page fills its screen from (x, y), with the left margin kept on the right too.
        setBounds(x, y, screen.width - 2 * (x - screen.x), screen.y + screen.height - y - 4);
        PageView view = this;

        // 计算内容总高度
        uiSprite.setFrame(54);
        view.contentHeight = uiSprite.getHeight();
        // The line count is computed once for a text width of width - 8, the same width render
        // wraps at; both the height sum and render rely on it.
        view.lineCount = Util.countLines(view.info.description, view.width - 8);
        view.contentHeight += view.lineCount * Util.lineHeight;
        // Each objective adds one line height; the loop variable itself is not used.
        if (view.inPreview) {
            // 任务要求
            for (Effect objective : view.info.objectives) {
                view.contentHeight += Util.lineHeight;
            }
        }
        view.contentHeight += 3;      // 列表和行距的距离


        uiSprite.setFrame(55);
        view.contentHeight += uiSprite.getHeight() + 3;

        if (view.info.rewardItems != null) {
            uiSprite.setFrame(41);
            view.contentHeight += uiSprite.getHeight() + 3;

            // Every reward item takes one cursor-sized row.
            view.contentHeight += Cursor2.cursorSize * view.info.rewardItems.length + 3;
        }
        if (view.info.rewardGold > 0) {
            uiSprite.setFrame(38);
            view.contentHeight += uiSprite.getHeight() + 3;

        }
        if (view.info.rewardFlag > 0) {
            uiSprite.setFrame(39);
            view.contentHeight += uiSprite.getHeight() + 3;
        }
        if (view.info.rewardExp > 0) {
            uiSprite.setFrame(40);
            view.contentHeight += uiSprite.getHeight() + 5;
        }
        // Only the overflow past the view is paged: pageCount is that excess divided by
        // pageHeight, rounded up. With pageHeight 30 and a view height of 40, contentHeight 100
        // leaves 60, so 2 pages; 105 leaves 65, so 3. When the content fits, pageCount stays 0 and
        // update never scrolls.
        if (view.contentHeight > view.height) {
            int flips = (view.contentHeight - view.height) / view.pageHeight;
            view.pageCount = (view.contentHeight - view.height) % view.pageHeight == 0
                    ? flips : flips + 1;
        }
    }

    protected final void update() {
        if (!choosingReward) {
            // scroll:
            if (pageCount > 0) {
                // Held keys are checked rather than presses, so paging repeats while the key stays
                // down.
                if (com.GameCanvas.isHeld(512))
                {
                    if (currentPage < pageCount) {
                        currentPage++;
                        // Scroll follows the page index but is capped at the excess height: with
                        // an excess of 65 and pageHeight 30, page 3 would give 90 and is cut to
                        // 65, so the last page ends exactly at the content bottom.
                        scroll = currentPage * pageHeight;
                        if (scroll >= contentHeight - height) {
                            scroll = contentHeight - height;
                        }
                    }
                } else if (com.GameCanvas.isHeld(256) && currentPage > 0) {
                    currentPage--;
                    // No cap is needed going back, because pageCount is rounded up, which keeps
                    // currentPage * pageHeight below the excess for every earlier page.
                    scroll = currentPage * pageHeight;
                }
            }

            // Entering reward choice resets paging to the top and preselects the first item in the
            // panel; quests without reward items ignore the key.
            if (com.GameCanvas.wasPressed(16384)) {
                if (info.rewardItems != null) {
                    choosingReward = true;
                    scroll = 0;
                    currentPage = 0;
                    selected = 0;
                    screen.panel.setModel(info.rewardItems[selected]);
                }
            }
        } else {
            // Leaving the choice resets paging and selection and clears the panel through release.
            if (com.GameCanvas.wasPressed(8192)) {
                choosingReward = false;
                scroll = 0;
                currentPage = 0;
                selected = 0;
                screen.panel.release();
            } else {
                if (com.GameCanvas.wasPressed(512)) {
                    // Util.cycle keeps the index within rewardItems.length; the 512 key passes 1
                    // and the 256 key passes 0, and the panel is refreshed to the new item each
                    // time.
                    selected = Util.cycle(selected, info.rewardItems.length, 1);
                    screen.panel.setModel(info.rewardItems[selected]);
                } else if (com.GameCanvas.wasPressed(256)) {
                    selected = Util.cycle(selected, info.rewardItems.length, 0);
                    screen.panel.setModel(info.rewardItems[selected]);
                } else if (com.GameCanvas.wasPressed(16)) {
                    // Opens a prompt for the selected reward over the owning screen.
                    PromptBox prompt = new PromptBox(info.rewardItems[selected]);
                    prompt.open(screen);
                }
            }
        }

    }

    protected final void render(Graphics2 g) {
        // 边框
        Draw.drawPanel(g, x - 2, y, width + 4, height);

        // 整个轮廓的内部。
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // The old clip was saved just above and is restored at the end, so content scrolled past
        // the frame is cut off without limiting later drawing on the same Graphics.
        g.setClip(x, y, width, height);

        // This local y shadows the field: it starts at the top minus scroll and moves past each
        // block drawn, which is how every block scrolls together.
        int y = this.y - scroll;

        g.setColor(0xff0000);

        /**
         * 报酬。
         */
        uiSprite.setFrame(55);
        uiSprite.setPosition(x, y);
        uiSprite.draw(g);
        y += (uiSprite.getHeight() + 3);

        Frame[] rewardItems;
        if ((rewardItems = info.rewardItems) != null) {
            // 报酬项目列表。
            {
                uiSprite.setFrame(41);  // 报酬样式
                uiSprite.setPosition(x + 2, y);
                uiSprite.draw(g);

                y += uiSprite.getHeight() + 3;
                for (int i = 0; i < rewardItems.length; ++i) {
                    g.drawImage(Cursor2.cursorImage, x, y, 0);
                    rewardItems[i].paint(g, x, y, Cursor2.cursorSize);
                    // The name is anchored bottom-left at the row's bottom edge, just right of the
                    // icon.
                    g.drawString(rewardItems[i].name, x + Cursor2.cursorSize, y + Cursor2.cursorSize, Graphics.BOTTOM | Graphics.LEFT, 0xffffff);
                    if (choosingReward && i == selected) {
                        // While choosing, the panel is moved to the selected row, so it follows
                        // that row as the view scrolls.
                        screen.panel.setPosition(x, y);

                        ListBase.selector.setPosition(x + Cursor2.cursorSize / 2, y + Cursor2.cursorSize / 2);
                        ListBase.selector.draw(g);
                    }
                    y += Cursor2.cursorSize;
                }
                y += 3;
            }
        }

        if (info.rewardGold > 0) {
            uiSprite.setFrame(38);
            uiSprite.setPosition(x + 2, y);
            uiSprite.draw(g);
            Draw.drawNumber(g, Draw.smallFont, info.rewardGold, x + 2 + 3 + uiSprite.getWidth(), y + uiSprite.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
            y += uiSprite.getHeight() + 3;
        }
        if (info.rewardFlag > 0) {
            uiSprite.setFrame(39);
            uiSprite.setPosition(x + 2, y);
            uiSprite.draw(g);
            Draw.drawNumber(g, Draw.smallFont, info.rewardFlag, x + 2 + 3 + uiSprite.getWidth(), y + uiSprite.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
            y += uiSprite.getHeight() + 3;
        }

        Effect[] objectives;
        if (inPreview) {
            objectives = info.objectives;
            // 基本任务项目。
            for (int i = 0; i < objectives.length; ++i) {
                // One objective per line height, matching the single line per objective the
                // constructor added.
                objectives[i].paint(g, x, y);
                y += Util.lineHeight;
            }
        }
        y += 3;
        /**
         * 说明文字。
         */
        {
            uiSprite.setFrame(54);
            uiSprite.setPosition(x, y);
            uiSprite.draw(g);
            y += uiSprite.getHeight();

            // Wraps the description to width - 8, the width countLines was given, then moves down
            // by the precomputed lineCount instead of measuring again.
            g.drawText(info.description, x, y, width - 8, 0, 0, Integer.MAX_VALUE, false, 0);
            y += lineCount * Util.lineHeight;
            if (info.rewardExp > 0) {
                uiSprite.setFrame(40);
                uiSprite.setPosition(x + 2, y);
                uiSprite.draw(g);
                Draw.drawNumber(g, Draw.smallFont, info.rewardExp, x + 2 + 3 + uiSprite.getWidth(), y + uiSprite.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                y += uiSprite.getHeight();
            }
        }

        // 恢复原来的裁剪区域
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * 获取页数量.
     *
     * @return
     */
    public final int getPageCount() {
        return pageCount;
    }

    /**
     * 获取当前显示页下的.
     *
     * @return
     */
    public final int getCurrentPage() {
        return currentPage;
    }
}
