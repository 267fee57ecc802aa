/*
 * Holds one combat status effect whose type selects when it fires and what it changes. apply
 * ignores types 0 and below and dispatches by stage. Stage 1 runs activate, which adjusts a skill
 * bonus, extra turns, or the buff, shield or debuff counters on the unit. Stages 2 and 3 roll
 * against sign and write the owning Engine2's phase, pending amount and extra value. undo reverses
 * the unit changes activate makes for types 1, 5, 7, 8 and 9 as long as the fields are unchanged
 * in between; engine-side types 3, 4 and 6 have no undo.
 */
package unnamed;

// 【状态效果】通用战斗逻辑的状态效果
public class StatusEffect {

    // 字段
    // ---------------------------------------------
    // 类型
    public byte type = 0;

    /**
     * For type 1, the id of the skill to modify (none when 0 or less); for types 7 to 9, a flag
     * for the A counter.
     */
    public int targetIndex;
    /**
     * For type 1, the direction (1 adds amount, anything else subtracts); for types 3, 4 and 6,
     * the chance passed to Util.rollChance; for types 7 to 9, a flag for the B counter.
     */
    public int sign;
    /**
     * Copied to the engine's extraValue only when positive.
     */
    public short extra;
    public int amount;

    /**
     * Engine whose phase and pending amount stages 2 and 3 modify; it must be set before those
     * stages run.
     */
    protected Engine2 owner;
    private Character unit;

    // 方法
    // ---------------------------------------------

    // [拥有单位]
    public final void setUnit(Character unit) {
        this.unit = unit;
    }

    // [所属引擎]
    public final void setOwner(Engine2 owner) {
        // Takes the unit from the owner, so calling setOwner after setUnit replaces the unit set
        // there.
        this.unit = owner == null ? null : owner.unit;
        this.owner = owner;
    }

    // 施加状态效果
    public final void apply(byte stage) {
        // 未启用
        if (this.type <= 0) {
            return;
        }

        // Any stage other than 1, 2 or 3 does nothing.
        switch (stage) {
            case 1:
                this.activate();
                break;
            case 2:
                Engine2 r = this.owner;
                switch (this.type) {
                    case 2:
                        break;
                    // 设定阶段
                    case 3:
                        // Phase is only overwritten while it is 1 or less, and the short-circuit
                        // skips the roll otherwise. For example, amount 3 sets phase to 3, which
                        // then blocks further type-3 changes.
                        if (r.phase > 1
                                || !Util.rollChance(this.sign)) {
                            break;
                        }
                        r.phase = (byte) this.amount;
                        if (this.extra > 0) {
                            r.extraValue = this.extra;
                        }
                        break;
                    // 累加数值
                    case 4:
                        if (!Util.rollChance(this.sign)) {
                            break;
                        }
                        // Accumulates: two successful type-4 effects with amount 5 add 10.
                        r.pendingAmount += this.amount;
                        if (this.extra > 0) {
                            r.extraValue = this.extra;
                        }
                        break;
                }
                break;
            case 3:
                switch (this.type) {
                    // 累加数值
                    case 6:
                        if (!Util.rollChance(this.sign)) {
                            break;
                        }

                        this.owner.pendingAmount += this.amount;
                        if (this.extra > 0) {
                            this.owner.extraValue = this.extra;
                        }

                        break;
                }
                break;
        }
    }

    // 撤销效果
    public void undo() {
        switch (this.type) {
            // 改变单位属性
            case 1:
                // Negates the change activate made: sign 1 and amount 5 added +5 there, so -5 is
                // applied here.
                int change = this.sign == 1 ? this.amount : -this.amount;
                if (this.targetIndex > 0) {
                    this.unit.findSkill(this.targetIndex).addBonus(-change);
                }
                break;
            // 额外回合
            case 5:
                --this.unit.extraTurns;
                break;
            // 增益/护盾计数
            case 7:
            case 8:
                // Types 7 and 8 share this case; type 7 counts only positive flags, while type 8
                // also counts -1, matching activate.
                if (this.type == 7) {
                    this.unit.buffCountA -= (this.targetIndex > 0 ? 1 : 0);
                    this.unit.buffCountB -= (this.sign > 0 ? 1 : 0);
                } else {
                    this.unit.shieldCountA -= (
                            this.targetIndex > 0 || this.targetIndex == -1 ? 1 : 0
                    );
                    this.unit.shieldCountB -= (
                            this.sign > 0 || this.sign == -1 ? 1 : 0
                    );
                }
                break;
            // 减益计数
            case 9:
                // Uses the same "-1 or positive" rule as activate's type 9.
                this.unit.debuffCountA -= (
                        this.targetIndex > 0 || this.targetIndex == -1 ? 1 : 0
                );
                this.unit.debuffCountB -= (
                        this.sign > 0 || this.sign == -1 ? 1 : 0
                );
                break;
        }
    }

    // 处理状态效果 <<<
    // this.apply()
    protected void activate() {
        switch (this.type) {
            // 增加/减少单位属性
            case 1:
                // For example, sign 0 with amount 4 lowers the skill's bonus by 4; no skill is
                // touched when targetIndex is 0 or less.
                int change = this.sign == 1
                        ? this.amount : -this.amount;
                if (this.targetIndex > 0) {
                    this.unit.findSkill(this.targetIndex).addBonus(change);
                }
                break;
            // 额外回合
            case 5:
                // Each activation adds one extra turn and undo removes one, so repeated
                // activations stack.
                ++this.unit.extraTurns;
                break;
            // 增益计数
            case 7:
                this.unit.buffCountA += (this.targetIndex > 0 ? 1 : 0);
                this.unit.buffCountB += (this.sign > 0 ? 1 : 0);
                break;
            // 护盾计数
            case 8:
                this.unit.shieldCountA += (this.targetIndex > 0 || this.targetIndex == -1 ? 1 : 0);
                this.unit.shieldCountB += (
                        this.sign > 0 || this.sign == -1 ? 1 : 0
                );
                break;
            // 减益计数
            case 9:
                this.unit.debuffCountA += (this.targetIndex > 0 || this.targetIndex == -1 ? 1 : 0);
                this.unit.debuffCountB += (this.sign > 0 || this.sign == -1 ? 1 : 0);
                break;
        }
    }
}
