package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A skill from the trick table: usable ones are picked in a fight (a strike or a buff), passive
 * ones put their StatusEffect on the owner as soon as they are granted.
 */
public final class Trick {
    /** Kinds: a strike that deals damage, a buff for the own side, a passive effect. */
    public static final byte STRIKE = 0, BUFF = 1, PASSIVE = 2;

    private short id;
    public String name;
    public String info;
    public byte kind;
    public short cost;
    public short power;
    public short buffId;
    public short time;
    private StatusEffect effect;
    public byte requiredLevel;
    private Character owner;

    /** short id, UTF name, UTF info, byte kind, short cost (mp), short power, short buffId,
     *  short time (buff turns), then the passive StatusEffect: byte type, byte targetIndex,
     *  byte sign, short extra, short amount. */
    public static Trick read(DataInputStream in) throws IOException {
        // requiredLevel is not in the stream and stays 0 here.
        Trick t = new Trick();
        t.id = in.readShort();
        t.name = in.readUTF();
        t.info = in.readUTF();
        t.kind = in.readByte();
        t.cost = in.readShort();
        t.power = in.readShort();
        t.buffId = in.readShort();
        t.time = in.readShort();
        t.effect = new StatusEffect();
        t.effect.type = in.readByte();
        t.effect.targetIndex = in.readByte();
        t.effect.sign = in.readByte();
        t.effect.extra = in.readShort();
        t.effect.amount = in.readShort();
        return t;
    }

    public int getId() {
        return id;
    }

    /** A copy for one owner, with its own effect. */
    public Trick getNext() {
        // owner is not copied, so the copy must be bound before applyEffect.
        Trick t = new Trick();
        t.id = id;
        t.name = name;
        t.info = info;
        t.kind = kind;
        t.cost = cost;
        t.power = power;
        t.buffId = buffId;
        t.time = time;
        // A fresh StatusEffect for each copy, so each owner adds and removes an object that no
        // other copy holds.
        t.effect = new StatusEffect();
        t.effect.type = effect.type;
        t.effect.targetIndex = effect.targetIndex;
        t.effect.sign = effect.sign;
        t.effect.extra = effect.extra;
        t.effect.amount = effect.amount;
        t.requiredLevel = requiredLevel;
        return t;
    }

    public void bind(Character owner) {
        this.owner = owner;
    }

    public boolean isUsable() {
        return kind != PASSIVE;
    }

    public void applyEffect() {
        // Needs bind first; with no owner this throws NullPointerException.
        owner.addEffect(effect);
    }

    public void release() {
        // Only passive tricks put their effect on the owner, so only they take it off. Afterwards
        // the trick stays unbound until bind is called again.
        if (!isUsable()) {
            owner.removeEffect(effect);
        }
        owner = null;
    }
}
