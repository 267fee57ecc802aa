/*
 * Keeps the sprites attached to one Board in a growable array, and mirrors each addition and
 * removal in the board's sprite collection. addEntry either folds an incoming sprite into an
 * existing one with the same attrs[5], stacking power and merging timers, or appends it and
 * creates an effect for some kinds. decayTimers counts timers down. Removal goes through removeAt,
 * which first zeroes the timer so that mergeStack disposes the sprite's effect and passes
 * activation to another effect of the same group. mergeStack switches off every effect of a group
 * and switches on the one with the longest timer.
 */
package unnamed;

/**
 * 精灵状态列表，负责叠加、计时以及效果的激活与释放。
 */
public final class SpriteList {
    private Board world;

    // 存放列表物品.
    private Sprite[] items = new Sprite[5];
    /**
     * Number of live slots at the front of items; the array starts with five slots and grows by
     * one when full, and slots from count onward are null.
     */
    private int count;

    public SpriteList(Board world) {
        this.world = world;
    }

    /**
     * 移除所有 attrs[5] 等于指定 id 的项目
     *
     * @param id
     */
    public final void removeById(int id) {
        Sprite sprite;
        for (int i = 0; i < this.count; i++) {
            sprite = items[i];
            if (sprite.attrs[5] == id) {
                removeAt(i);
                // Removal shifts later items left, so i steps back to recheck the slot that
                // received the next item.
                i--;
            }
        }
    }

    /**
     * 移除标志与指定标志有交集的项目
     *
     * @param flags
     */
    public final void removeByFlags(int flags) {
        // Zero flags can match nothing, so the scan is skipped.
        if (flags == 0) {
            return;
        }
        Sprite sprite;
        for (int i = 0; i < this.count; i++) {
            sprite = items[i];
            if ((sprite.flags & flags) != 0) {
                removeAt(i);
                i--;
            }
        }
    }

    /**
     * 刷新同组效果：全部停用，再激活剩余时间最长的一个。
     *
     * @param sprite
     */
    private final void mergeStack(Sprite sprite) {
        Effect2 effect = sprite.effect;
        if (effect == null) {
            return;
        }

        // 计时结束时释放效果
        if (sprite.effect != null && sprite.timer == 0) {
            sprite.effect.dispose();
            sprite.effect = null;
        }

        // 收集同组效果的项目
        Sprite[] stackItems = new Sprite[this.count];
        int stack = 0;
        // Every effect in the group, including the sprite's own if it is still set, is switched
        // off before one is chosen.
        for (int i = 0; i < this.count; i++) {
            Effect2 item = this.items[i].effect;
            if (item != null) {
                if (item.groupId == effect.groupId) {
                    item.setActive(false);
                    stackItems[stack++] = this.items[i];
                }
            }
        }
        if (stack == 0) {
            return;
        }
        // A sprite with an unlimited timer (-1) keeps its own effect active over the others.
        if (sprite.timer == -1) {
            effect.setActive(true);
            return;
        }
        // 按剩余时间排序，时间最长的排在最前
        int j;
        // Swaps bring larger timers forward; entries with -1 are skipped on both sides and keep
        // their slots. For timers 5, 9, 3, i=0 swaps with the 9, giving 9, 5, 3, and the effect of
        // the 9 is activated.
        for (int i = 0; i < stack; i++) {
            if (stackItems[i].timer == -1) {
                continue;
            }
            for (j = stack - 1; j > i; j--) {
                if (stackItems[j].timer == -1) {
                    continue;
                }
                if (stackItems[j].timer >= stackItems[i].timer) {
                    Sprite tmp = stackItems[j];
                    stackItems[j] = stackItems[i];
                    stackItems[i] = tmp;
                }
            }
        }
        // If the first slot held a -1 entry, that entry was never moved, so it is the one
        // activated.
        stackItems[0].effect.setActive(true);
    }

    /**
     * 持续时间校准
     */
    public final void tickDurations() {
        for (int i = 0; i < this.count; i++) {
            Sprite sprite = this.items[i];
            // Only sprites with attrs[4] above 0 are affected: their stack drops by one, and a
            // sprite on its last stack is removed.
            if (sprite.attrs[4] > 0) {
                if (sprite.stack > 1) {
                    sprite.stack--;
                } else {
                    removeAt(i);
                    i--;
                }
            }
        }

    }

    /**
     * 是否存在 attrs[5] 等于指定 id 的项目
     *
     * @param id
     * @return
     */
    public final boolean hasId(int id) {
        Sprite item;
        for (int i = 0; i < this.count; i++) {
            item = items[i];
            if (item.attrs[5] == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否存在标志与指定标志有交集的项目
     *
     * @param flags
     * @return
     */
    public final boolean hasFlags(int flags) {
        Sprite sprite;
        for (int i = 0; i < this.count; i++) {
            sprite = items[i];
            if ((sprite.flags & flags) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 添加到列表中、堆栈以及使用组合效果。
     *
     * @param sprite
     * @return
     */
    public final boolean addEntry(Sprite sprite) {
        // A zero timer, or a sprite the board already matches, is reported as handled without
        // being stored.
        if (sprite.timer == 0) {
            return true;
        }

        if ((world.matches(sprite))) {
            return true;
        }
        // 检查列表中是否已有装备类项目
        boolean haveEquip = false;
        Sprite hasEquip = null;
        for (int i = 0; i < count; i++) {
            if (items[i].isEquipped()) {
                haveEquip = true;
                hasEquip = items[i];
                break;
            }
        }
        // Only one equipped item is kept: a second equipped sprite with the same attrs[5] just
        // extends the first one's timer (either side at -1 gives -1), and one with a different
        // attrs[5] is refused with false.
        if (haveEquip && hasEquip != null && sprite.isEquipped()) {
            if (hasEquip.attrs[5] == sprite.attrs[5]) {
                hasEquip.timer = (short) (sprite.timer != -1 && hasEquip.timer != -1 ? Math.max(hasEquip.timer, sprite.timer) : -1);
                return true;
            }
            return false;
        }
        // Attached before merging, so this runs even when the sprite ends up folded into an
        // existing item.
        sprite.attach(world);
        // 若已有相同 id 的项目，则叠加到该项目上。
        int merged = 0;
        // A negative attrs[1] on the incoming sprite, read as a byte, skips merging, so the sprite
        // is always added as a new entry.
        if ((byte) sprite.attrs[1] >= 0) {
            for (int i = 0; i < this.count; i++) {
                Sprite item = this.items[i];
                if (item.attrs[5] == sprite.attrs[5]) {
                    // 堆叠效果
                    sprite.effect = item.effect;
                    // The incoming sprite has just taken this item's effect, so both refer to one
                    // effect object.
                    item.reset();
                    // A positive attrs[1] on the incoming sprite turns on stacking, capped by the
                    // stored item's attrs[1]. Below the cap the stack grows and power becomes the
                    // incoming power times the stack, so power 4 at stack 1 becomes stack 2 with
                    // power 8. At the cap, or when attrs[1] is 0, only the larger power is kept.
                    if ((byte) sprite.attrs[1] > 0) {
                        if (item.stack < (byte) item.attrs[1]) {
                            item.stack++;
                            item.power = sprite.power * item.stack;
                        } else {
                            item.power = Math.max(item.power, sprite.power);
                        }
                    } else {
                        item.power = Math.max(item.power, sprite.power);
                    }
                    merged++;
                    // The merged timer takes the longer value, and a negative timer on either side
                    // gives -1 (unlimited). The result is copied back to the incoming sprite.
                    item.timer = (short) (item.timer < 0 ? -1 : Math.max(item.timer, sprite.timer));
                    if (sprite.timer < 0) {
                        item.timer = -1;
                    }
                    sprite.timer = item.timer;
                    item.setState((byte) 1);

                    break;
                }
            }
            // A kind 8 sprite then removes every stored item the board now matches.
            if (sprite.kind == 8) {
                for (int i = 0; i < this.count; i++) {
                    Sprite item = this.items[i];
                    if (world.matches(item)) {
                        removeAt(i);
                        i--;
                    }
                }
            }
        }
        if (merged == 0) {
            // Growth is one slot at a time, copying only the live prefix.
            if (this.count == items.length) {
                Sprite[] t = new Sprite[count + 1];
                System.arraycopy(items, 0, t, 0, this.count);
                items = t;
            }
            // 加入世界的精灵列表以及本列表。
            this.world.sprites.add(sprite);
            this.items[this.count] = sprite;
            this.count++;
            // Only kinds 1, 5, 7, 8 and 9 get an effect, and only when none was taken over from a
            // merge; it starts inactive and hidden, leaving mergeStack to decide which effect of
            // the group runs.
            if (sprite.kind == 1 || sprite.kind == 7 || sprite.kind == 8 || sprite.kind == 5 || sprite.kind == 9) {
                if (sprite.effect == null && sprite.effectType > 0) {
                    Effect2 effect = Board.createEffect(sprite.effectType, sprite.attrs[2], this.world, this.world);
                    effect.setActive(false);
                    effect.setVisible(false);
                    this.world.addEffect(effect);
                    sprite.effect = effect;
                }
            }
        }
        return true;
    }

    /**
     * 刷新所有带效果项目的同组激活状态。
     */
    public final void refreshGroups() {
        Sprite sprite;
        for (int i = 0; i < this.count; i++) {
            sprite = this.items[i];
            // Each sprite with an effect type settles its group again through mergeStack.
            if (sprite.effectType > 0) {
                mergeStack(sprite);
            }
        }
    }

    /**
     * 计时器
     */
    public final void decayTimers() {
        Sprite sprite;
        for (int i = 0; i < this.count; i++) {
            sprite = this.items[i];
            // 完成前的剩余时间。
            if (sprite.timer != -1) {
                // Unlimited (-1) timers never count down; a timer that reaches 0 or less removes
                // the sprite.
                sprite.timer--;
                // 如果计时器过期了，它被移除了。
                if (sprite.timer <= 0)
                {
                    removeAt(i);
                    i--;
                }
            }
        }
    }


    public final int getCount() {
        return count;
    }

    public final Sprite getItem(int index) {
        return items[index];
    }

    /**
     * Disposes effects and detaches sprites from the board without going through removeAt, so no
     * other effect in a group is reactivated.
     */
    public final void clear() {
        Sprite sprite;
        for (int i = 0; i < this.count; i++) {
            sprite = this.items[i];
            if (sprite.effectType > 0 && sprite.effect != null) {
                sprite.effect.dispose();
                sprite.effect = null;
            }
            this.world.sprites.remove(sprite);
            items[i] = null;
        }
        count = 0;
    }

    /*
     * 移除指定位置的项目，并将后面的项目前移。
     */
    private boolean removeAt(int index) {
        // An empty list or an index at or past count returns false and changes nothing.
        if (count > 0 && index < count) {
            Sprite sprite;
            Sprite[] buff = items;
            sprite = buff[index];
            // Zeroing the timer is what makes mergeStack dispose this sprite's effect and promote
            // another effect of its group.
            sprite.timer = 0;
            if (sprite.effectType > 0) {
                mergeStack(sprite);  // 刷新堆叠顺序
            }
            this.world.sprites.remove(sprite);
            // 把后面的物品前移。
            if (count > 1) {
                for (int i = index; i < count; i++) {
                    if (i < count - 1) {
                        buff[i] = buff[i + 1];
                    }
                }
            }
            count--;
            // The vacated last slot is nulled so the array holds no reference past count.
            buff[count] = null;
            return true;
        }
        return false;
    }

}
