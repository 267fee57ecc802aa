/*
 * Models one unit's progression and combat state: level and experience, current hp and mp, a list
 * of stat nodes, status effects, learned tricks and equipment slots. loadTemplate must run first,
 * because it builds the equipment slots and the trick table that load, save and setLevel depend
 * on. Named stats go through getStat and setStat: five reserved names map to fields, and every
 * other name resolves to a node whose value is base plus bonus. Equipping adds each bonus to a
 * node, and setLevel grants tricks, recomputes the experience goal and refills vitals.
 */
package unnamed;

import com.GameManager;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Character {
    private final ItemList skills;
    public short baseAttack;
    public short baseDefense;
    public short baseSpeed;
    public short baseLuck;
    public byte classType;
    public byte weaponLevel;
    public byte weaponIndex;
    private int expNeeded;
    private int expPool;
    private byte level;
    private int hp;
    private int mp;
    /**
     * Holds the template slots followed by three extra EquipSlot(this, 2, 6) entries; stays null
     * when the template declares no slots.
     */
    private Cursor2[] equipSlots;
    public byte mpMode;
    private final ItemList effects;
    private final ItemList items;
    /**
     * One row per learnable trick: {trick id, required level, granted flag}; setLevel flips the
     * flag from 0 to 1 once the trick is handed out.
     */
    private short[][] itemDefs;
    /**
     * Filled only by type-2 templates: each row starts with its slot type, followed by three
     * shorts for types 0 and 4 or two for any other type.
     */
    public short[][] slotDefs;
    public byte flagE;
    public byte flagF;
    public byte flagG;
    public byte flagH;
    public byte flagI;
    public byte flagJ;
    public byte flagK;
    /** The actor's figure id (ModeConfig.findMode) and its cell in the name strip (1-based). */
    public short typeId;
    public byte spriteIndex;
    /** Battle counters kept by StatusEffect: extra turns (Board gives one more action each), buffs, shields, debuffs. */
    public int extraTurns;
    public int buffCountA;
    public int buffCountB;
    public int shieldCountA;
    public int shieldCountB;
    public int debuffCountA;
    public int debuffCountB;
    
    public Character(){
    	skills = new ItemList();
    	weaponIndex = -1;
    	level = 1;
    	effects = new ItemList();
    	items = new ItemList();
    	ItemTable.copyInto(skills);
    }

    /**
     * Reads the level byte and experience int written by save, then a presence flag plus equipment
     * per slot, so the same template must already be loaded to give equipSlots the matching
     * length.
     */
    public final void load(DataInputStream stream) throws IOException {
        level = stream.readByte();
        expPool = stream.readInt();
        setLevel(level);
        Equipment equipment;
        for (int i = 0; i < equipSlots.length; i++) {
            if (stream.readBoolean()) {
                equipment = Equipment.read(stream);
                equipSlots[i].item = equipment;
                applyEquipment(equipment);
            }
        }
        // setLevel already refilled hp and mp before any equipment bonus was added; refilling
        // again lets an equipped bonus to the hp node count toward the starting hp.
        resetVitals();
    }

    public final void save(DataOutputStream stream) throws IOException {
        stream.writeByte(level);
        stream.writeInt(expPool);
        for (int i = 0; i < equipSlots.length; i++) {
            if (equipSlots[i].item != null) {
                stream.writeBoolean(true);
                Equipment.write(equipSlots[i].item, stream);
            } else {
                stream.writeBoolean(false);
            }
        }
    }

    public final void loadTemplate(DataInputStream stream) throws IOException {
        Node node;
        byte type = stream.readByte();
        classType = stream.readByte();
        // Type 0 carries speed, luck and both weapon bytes; type 1 drops speed; type 2 reads luck
        // and defense; any other type reads nothing here.
        switch (type) {
            case 0:
                baseSpeed = stream.readShort();
                baseLuck = stream.readShort();
                weaponLevel = stream.readByte();
                weaponIndex = stream.readByte();
                break;
            case 1:
                baseLuck = stream.readShort();
                weaponLevel = stream.readByte();
                weaponIndex = stream.readByte();
                break;
            case 2:
                baseLuck = stream.readShort();
                baseDefense = stream.readShort();
                break;
            default:
                break;
        }
        mpMode = stream.readByte();
        byte effectCount;
        // Each growth entry is a node id byte, an int growth and a type byte; the id must match a
        // node in skills, since findSkill returns null otherwise.
        if ((effectCount = stream.readByte()) > 0) {
            for (int i = 0; i < effectCount; i++) {
                (node = findSkill(stream.readByte())).reset();
                node.setGrowth(stream.readInt());
                node.setType(stream.readByte());
            }
        }
        byte slotCount;
        if ((slotCount = stream.readByte()) > 0){
            // Type-2 templates describe slot definitions only and build no equipment slots; other
            // types build one EquipSlot per entry from a short and a byte.
            if (type == 2) {
                slotDefs = new short[slotCount][];
                for (int i = 0; i < slotCount; i++) {
                    byte slotType;
                    switch(slotType = stream.readByte()){
                        case 0:
                        case 4:
                            slotDefs[i] = new short[4];
                            slotDefs[i][0] = slotType;
                            slotDefs[i][1] = stream.readShort();
                            slotDefs[i][2] = stream.readShort();
                            slotDefs[i][3] = stream.readShort();
                            break;
                        default:
                            slotDefs[i] = new short[3];
                            slotDefs[i][0] = slotType;
                            slotDefs[i][1] = stream.readShort();
                            slotDefs[i][2] = stream.readShort();
                    }
                }
            } else {
                // For slotCount 6 the array has 9 entries, and indexes 6 to 8 are the extra slots,
                // the ones dispose and unequip address.
                equipSlots = new Cursor2[ slotCount + 3];
                for (int i = 0; i < slotCount; i++) {
                    equipSlots[i] = new EquipSlot(this, stream.readShort(), stream.readByte());
                }
                equipSlots[slotCount] = new EquipSlot(this, 2, 6);
                equipSlots[slotCount + 1] = new EquipSlot(this, 2, 6);
                equipSlots[slotCount + 2] = new EquipSlot(this, 2, 6);
            }
        }
        itemDefs = new short[stream.readByte()][];
        if (itemDefs.length > 0) {
            for (int i = 0; i < itemDefs.length; i++) {
                itemDefs[i] = new short[]{
                        stream.readShort(),
                        stream.readByte(), 0
                };
            }
        }
        setLevel(level);
    }

    /**
     * Collects every stored effect whose type is 8 into a new list, leaving the stored effects
     * untouched.
     */
    public final ItemList getTriggeredEffects(byte triggerType) {
        StatusEffect effect;
        int count = effects.size();
        ItemList triggered = new ItemList(3, 1);
        for (int i = 0; i < count; i++) {
            if ((effect = (StatusEffect) effects.get(i)).type == 8) {
                triggered.add(effect);
            }
        }
        return triggered;
    }

    /**
     * Binds the effect to this unit and applies it with trigger 1 before storing it, so its
     * changes take hold at once.
     */
    public final void addEffect(StatusEffect effect) {
        effect.setUnit(this);
        effect.apply((byte) 1);
        effects.add(effect);
    }

    /**
     * The effect is rebound first so undo reverses its changes on this unit; then it is dropped
     * and its owner cleared.
     */
    public final void removeEffect(StatusEffect effect) {
        effect.setUnit(this);
        effect.undo();
        effects.remove(effect);
        effect.setOwner(null);
    }

    public final void applyEffects(byte triggerType, Engine2 owner) {
        StatusEffect effect;
        int count = effects.size();
        for (int i = 0; i < count; i++) {
            (effect = (StatusEffect) effects.get(i)).setOwner(owner);
            effect.apply(triggerType);
        }
    }

    /**
     * Five reserved names map to fields; any other name must map through ItemTable to a node in
     * skills, and its value is base plus bonus, e.g. base 40 with a +12 equipment bonus gives 52.
     */
    public final int getStat(String name) {
        Node node;
        if ("level".equals(name)) {
            return level;
        }
        if ("chp".equals(name)) {
            return hp;
        }
        if ("cmp".equals(name)) {
            return mp;
        }
        if ("cexp".equals(name)) {
            return expPool;
        }
        if ("exp".equals(name)) {
            return expNeeded;
        }
        return (node = findSkillByName(name)).getBase() + node.getBonus();
    }

    public final int getStatById(int id) {
        return getStat(ItemTable.nameOf(id));
    }

    /**
     * Reserved names go through their own setters, and then the node of the same name is also set,
     * so every name must resolve to a node.
     */
    public final void setStat(String name, int value) {
        if ("level".equals(name)) {
            level = (byte) value;
        } else if ("chp".equals(name)) {
            setHp(value);
        } else if ("cmp".equals(name)) {
            setMp(value);
        } else if ("cexp".equals(name)) {
            gainExpWithLevelUp(value, true);
        }
        findSkillByName(name).setValue(value);
    }

    private Node findSkillByName(String name) {
        return findSkill(ItemTable.idOf(name));
    }

    public final Node findSkill(int id) {
        Node node;
        for (int i = 0; i < skills.size(); i++) {
            if ((node = (Node) skills.get(i)).id == id) {
                return node;
            }
        }
        return null;
    }

    public final int getHp() {
        return hp;
    }

    public final int getExp() {
        return expPool;
    }

    public final int getExpNeeded() {
        return getStat("exp");
    }

    public final int getMiss() {
        return getStat("miss");
    }

    public final int getEvade() {
        return getStat("huomian");
    }

    public final void addHp(int amount) {
        hp = hp + amount;
        setHp(hp);
    }

    /**
     * Clamps to [0, max hp]: with max 120, setHp(150) stores 120 and setHp(-5) stores 0.
     */
    public final void setHp(int value) {
        this.hp = value;
        if (hp >= getStat("hp")) {
            hp = getStat("hp");
        } else if (hp <= 0) {
            hp = 0;
        }
    }

    /**
     * Mode -1 always holds 0; modes 0 and 2 cap at 100 with no lower bound; mode 1 caps at the mp
     * node's value; any other mode leaves mp as it was.
     */
    private void setMp(int value) {
        switch (mpMode) {
            case -1:
                mp = 0;
                return;
            case 0:
            case 2:
                mp = value;
                if (mp > 100) {
                    mp = 100;
                    return;
                }
                break;
            case 1:
                mp = value;
                if (mp >= getStat("mp")) {
                    mp = getStat("mp");
                    break;
                }
            default:
                break;
        }
    }

    public final int getMp() {
        return mp;
    }

    /**
     * Mode 1 uses the mp node; every other mode, -1 included, reports the fixed 100 that setMp
     * uses as the cap for modes 0 and 2.
     */
    public final int getMaxMp() {
        switch (mpMode) {
            case 1:
                return getStat("mp");
            default:
                return 100;
        }
    }

    /**
     * mp is raised before setMp runs, so under a mode setMp does not handle, the sum stays
     * uncapped.
     */
    public final void addMp(int amount) {
        mp = mp + amount;
        setMp(mp);
    }

    /**
     * hp is set straight to its max; mp starts at 20 in mode 0, at its max in mode 1 and at 50 in
     * mode 2, and is left alone in any other mode.
     */
    public final void resetVitals() {
        hp = getStat("hp");
        switch (mpMode) {
            case 0:
                setMp(20);
                break;
            case 1:
                setMp(getStat("mp"));
                return;
            case 2:
                setMp(50);
                return;
            default:
                break;
        }
    }

    public final int getMaxHp() {
        return getStat("hp");
    }

    public final void setLevel(int newLevel) {
        Trick item;
        level = (byte) newLevel;
        for (int i = 0; i < itemDefs.length; i++) {
            // A trick is granted once, when its required level is reached; the flag set below
            // keeps later calls from adding it again.
            if (itemDefs[i][1] <= newLevel && itemDefs[i][2] == 0) {
                (item = GameManager.getTrickValue(itemDefs[i][0])).bind(this);
                if (!item.isUsable()) {
                    item.applyEffect();
                }
                items.add(item);
                itemDefs[i][2] = 1;
            }
        }
        // The goal is level squared times exptimefactor plus exprefactor: with 10 and 50, level 3
        // needs 3*3*10+50 = 140.
        expNeeded = Util.pow(newLevel, 2) * Resources.getInt("exptimefactor") + Resources.getInt("exprefactor");
        for (int i = 0; i < skills.size(); i++) {
            ((Node) skills.get(i)).updateForLevel(newLevel);
        }
        resetVitals();
    }

    public final int gainExpWithLevelUp(int amount, boolean levelUp) {
        expPool = expPool + amount;
        if (levelUp) {
            int levelsGained = 0;
            // With factors 10 and 50, at level 1 with an empty pool, gaining 200 pays 60 to reach
            // level 2 and 90 to reach level 3, leaving 50 under the new goal of 140 and returning
            // 2.
            while (expPool >= getStat("exp")) {
                expPool -= getStat("exp");
                levelsGained++;
                // At the max level the pool is pinned to the full goal and the loop stops; that
                // pass still counts toward the returned number.
                if (level >= Resources.getInt("maxlevel")) {
                    expPool = getStat("exp");
                    break;
                } else {
                    setLevel(level + 1);
                }
            }
            return levelsGained;
        } else {
            return 0;
        }
    }

    public final int gainExp(int amount) {
        return gainExpWithLevelUp(amount, true);
    }

    public final int getLevel() {
        return level;
    }

    /**
     * Strips the bonuses of the items in slots 6 to 8, releases every granted trick and then nulls
     * the slot and trick tables.
     */
    public final void dispose() {
        unapplyEquipment(equipSlots[6].item);
        unapplyEquipment(equipSlots[7].item);
        unapplyEquipment(equipSlots[8].item);
        for (int i = 0; i < items.size(); i++) {
            ((Trick) items.get(i)).release();
        }
        items.clear();
        itemDefs = null;
        equipSlots = null;
        System.gc();
    }

    public final ItemList getActiveItems() {
        Trick item;
        ItemList activeItems = new ItemList();
        for (int i = 0; i < items.size(); i++) {
            if ((item = (Trick) items.get(i)).isUsable()) {
                activeItems.add(item);
            }
        }
        return activeItems;
    }

    /**
     * Creates one trick per table row; granted tricks get required level 0, and the rest keep the
     * template's level.
     */
    public final Trick[] createTricks() {
        Trick[] result = new Trick[itemDefs.length];
        for (int i = 0; i < itemDefs.length; i++) {
            Trick item = GameManager.findTrick(itemDefs[i][0]);
            if (itemDefs[i][2] == 1) {
                item.requiredLevel = 0;
            } else {
                item.requiredLevel = (byte) itemDefs[i][1];
            }
            result[i] = item;
        }
        return result;
    }

    public final ItemList getWornEquipment() {
        ItemList equipment;
        int count = equipSlots != null ? equipSlots.length : 0;
        Equipment eq;
        equipment = new ItemList();
        for (int i = 0; i < count; i++) {
            if ((eq = equipSlots[i].item) != null && eq.definition != null) {
                equipment.add(eq);
            }
        }
        equipment.sort();
        return equipment;
    }

    /**
     * Searches only from slot index 6 onward and clears just the first equal item it finds.
     */
    public final void unequip(Equipment equipment) {
        Equipment eq;
        for (int i = 6; i < equipSlots.length; i++) {
            if ((eq = equipSlots[i].item) != null && eq.equals(equipment)) {
                equipSlots[i].item = null;
                return;
            }
        }
    }

    public final Cursor2[] getEquipSlots() {
        return equipSlots;
    }

    /**
     * Detaches the item, then subtracts each bonus entry's value from the node whose id the entry
     * encodes, undoing applyEquipment.
     */
    private final void unapplyEquipment(Equipment equipment) {
        if (equipment == null) {
            return;
        }
        equipment.detach();
        if (equipment.bonuses != null) {
            for (int i = 0; i < equipment.bonuses.length; i++) {
                findSkill(Equipment.statIdOf(equipment.bonuses[i])).addBonus(-Equipment.statValueOf(equipment.bonuses[i]));
            }
            return;
        }
    }

    private final void applyEquipment(Equipment equipment) {
        if (equipment == null) {
            return;
        }
        equipment.attach(this);
        if (equipment.bonuses != null) {
            for (int i = 0; i < equipment.bonuses.length; i++) {
                findSkill(Equipment.statIdOf(equipment.bonuses[i])).addBonus(Equipment.statValueOf(equipment.bonuses[i]));
            }
            return;
        }
    }

    static void applyEquipmentOf(Character character, Equipment equipment) {
        character.applyEquipment(equipment);
    }

    static void unapplyEquipmentOf(Character character, Equipment equipment) {
        character.unapplyEquipment(equipment);
    }
}
