/*
 * Keeps two independent quest lists. loadRecord parses a Quest from the resource stream by id and
 * caches it in records, and save writes out every cached quest whose state is nonzero. The pending
 * list is filled only through addRecord and removeRecord, and applyChange and applyAll send it
 * item and event notifications. clearAll empties both lists, so any later loadRecord call rereads
 * its quest from the stream.
 */
package com;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import unnamed.Effect;
import unnamed.Frame;
import unnamed.ItemRegistry;
import unnamed.Quest;
import unnamed.ResourcePack;
import unnamed.Resources;
import unnamed.Text;

public final class DataLoader extends ResourcePack {
    /**
     * Quests registered through addRecord, notified in insertion order by applyChange and
     * applyAll.
     */
    private final Vector pending;
    /**
     * Cache of every quest parsed by loadRecord, in load order; it is also the list that save
     * walks.
     */
    private final Vector records;

    DataLoader(String resourceFile) {
        this.pending = new Vector();
        this.records = new Vector();
        loadFile(resourceFile, false);
    }

    public final void clearAll() {
        this.records.removeAllElements();
        this.pending.removeAllElements();
    }

    public final Quest loadRecord(int recordId) {
        DataInputStream in;
        Quest quest;
        int i;
        try {
            // A quest already cached is returned as is, so repeated calls for one id give the same
            // object without touching the stream.
            for (int j = 0; j < this.records.size(); j++) {
                if (((Quest) this.records.elementAt(j)).id == recordId) {
                    return (Quest) this.records.elementAt(j);
                }
            }
            in = openStream(recordId);
            // The read order below is the record format itself: a name, four shorts, a
            // description, three reward shorts, then counted lists. Moving any read shifts every
            // field after it.
            quest = new Quest(in.readUTF());
            quest.id = (short) recordId;
            quest.missEventId = in.readShort();
            quest.startTrigger = in.readShort();
            quest.endTrigger = in.readShort();
            quest.nextQuestId = in.readShort();
            quest.description = new Text(in.readUTF());
            quest.rewardGold = in.readShort();
            quest.rewardExp = in.readShort();
            quest.rewardFlag = in.readShort();
            // Counts are single signed bytes, and zero or a negative count leaves the array null
            // rather than empty. This holds for rewardItems, objectives and targetMapIds alike.
            int count = in.readByte();
            if (count > 0) {
                quest.rewardItems = new Frame[count];
                for (i = 0; i < count; i++) {
                    quest.rewardItems[i] = ItemRegistry.getItem(in.readShort());
                }
            }
            count = in.readByte();
            if (count > 0) {
                quest.objectives = new Effect[count];
                for (i = 0; i < count; i++) {
                    Effect effect = new Effect(quest);
                    // Effect reads its own bytes from the same stream, so its layout is part of
                    // this record's layout.
                    effect.load(in);
                    quest.objectives[i] = effect;
                }
            }
            quest.doneEventId = in.readShort();
            count = in.readByte();
            if (count > 0) {
                quest.targetMapIds = new short[count];
                for (i = 0; i < count; i++) {
                    quest.targetMapIds[i] = in.readShort();
                }
            }
            quest.startMapId = in.readShort();
            // The quest is cached only after it has been fully read. An IOException part way
            // through caches nothing and returns null.
            this.records.addElement(quest);
            return quest;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A first pass counts the quests whose state is nonzero, so the count written first matches
     * the entries that follow. For example, states 0, 1 and 2 write count 2, then id with state 1,
     * then id with state 2 followed by its objectives.
     */
    public final void save(DataOutputStream out) throws IOException {
        int activeCount = 0;
        int i = 0;
        while (i < this.records.size()) {
            if (((Quest) this.records.elementAt(i)).state != (byte) 0) {
                activeCount++;
            }
            i++;
        }
        out.writeShort(activeCount);
        for (i = 0; i < this.records.size(); i++) {
            Quest quest = (Quest) this.records.elementAt(i);
            if (quest.state != (byte) 0) {
                out.writeShort(quest.id);
                out.writeByte(quest.state);
                // Only states 2 and 3 carry objective data; any other nonzero state writes just
                // the id and the state.
                switch (quest.state) {
                    case (byte) 2:
                    case (byte) 3:
                        for (int j = 0; j < quest.objectives.length; j++) {
                            quest.objectives[j].save(out);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Null is ignored and duplicates are not checked, so a quest added twice gets every event
     * twice. removeRecord removes only one occurrence.
     */
    public final void addRecord(Quest obj) {
        if (obj != null) {
            this.pending.addElement(obj);
        }
    }

    public final void removeRecord(Quest obj) {
        if (obj != null) {
            this.pending.removeElement(obj);
        }
    }

    public final Vector getItems() {
        // When Resources.editable is false, callers get a fresh empty Vector, and changes to it
        // never reach pending.
        return Resources.editable ? this.pending : new Vector();
    }

    public final void applyChange(int itemId, int changeType) {
        Frame item = ItemRegistry.getItem(itemId);
        // Items of type 3 become an event key of the form id|change: item 42 with change 1 gives
        // "42|1", which is sent to every pending quest. All other items go to
        // GameManager.itemTable instead.
        if (item.getType() == (byte) 3) {
            String key = new StringBuffer().append("").append(itemId).toString() + "|" + changeType;
            for (int i = 0; i < this.pending.size(); i++) {
                ((Quest) this.pending.elementAt(i)).onEvent(key);
            }
            return;
        }
        GameManager.itemTable.addItem(itemId, changeType);
    }

    public final void applyAll(int[] events) {
        for (int i = 0; i < this.pending.size(); i++) {
            ((Quest) this.pending.elementAt(i)).onEvent(events);
        }
    }
}
