/*
 * Reads trigger-set entries from a resource pack that the load factory always reads uncompressed.
 * readTrigger decodes one entry into a FunctionInfo with its header fields and a list of
 * TriggerEntry objects. readTriggerInto also registers each trigger with a View as a hook and, if
 * the trigger is enabled, as a renderer. Entries are looked up by id in the pack's table, so load
 * must have filled it first.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

// ================================================================
// TriggerSetLoader — 触发器集资源加载器
// 每个资源条目描述一个 FunctionInfo 及其触发器。
// ================================================================
public final class TriggerSetLoader extends ResourcePack implements TriggerReader {

    /**
     * Private, so instances come only from load.
     */
    private TriggerSetLoader() {}

    /** 工厂方法 */
    public static final TriggerSetLoader load(String path) {
        TriggerSetLoader loader = new TriggerSetLoader();
        loader.loadFile(path, false);
        return loader;
    }

    /**
     * 从二进制条目解析为 FunctionInfo
     * 格式:
     *   [utf] ×2 构造参数
     *   [byte] argCount
     *   [byte] N; N > 0 时: N × [short] paramTypes, [byte] returnType, [byte] modifiers
     *   [byte] kind
     *   [short] width
     *   [short] height
     *   [byte] numTriggers
     *   for each trigger:
     *     [short]x4 bounds, [short] triggerId,
     *     [byte] kind, [byte] flag,
     *     [boolean] enabled,
     *     [byte] iconIndex + 1
     */
    public final FunctionInfo readTrigger(int id) {
        try {
            // Fields must be read in exactly the order they were written; any shift misreads
            // everything after it.
            DataInputStream in = Util.openStream(findEntry(id));
            FunctionInfo info = new FunctionInfo(in.readUTF(), in.readUTF());
            info.argCount = in.readByte();

            int paramCnt;
            // Parameter types, return type and modifiers are present only when the count is
            // positive. With 0 the reader moves straight on to kind, and paramTypes is left unset.
            if ((paramCnt = in.readByte()) > 0) {
                info.paramTypes = new int[paramCnt];
                for (int i = 0; i < paramCnt; i++) {
                    info.paramTypes[i] = in.readShort();
                }
                info.returnType = in.readByte();
                info.modifiers = in.readByte();
            }

            info.kind = in.readByte();
            info.width = in.readShort();
            info.height = in.readShort();

            // The count is a signed byte, so one entry holds at most 127 triggers, and a negative
            // count reads none.
            int triggerCnt = in.readByte();
            for (int i = 0; i < triggerCnt; i++) {
                TriggerEntry trigger = new TriggerEntry();
                trigger.bounds.set(in.readShort(), in.readShort(), in.readShort(), in.readShort());
                trigger.triggerId = in.readShort();
                trigger.kind = in.readByte();
                trigger.flag = in.readByte();
                trigger.enabled = in.readBoolean();
                // The file stores the icon index plus one, so a stored 0 becomes -1 and a stored 1
                // becomes icon 0.
                trigger.iconIndex = (short) (in.readByte() - 1);
                System.out.println("trigger.iconIndex:" + trigger.iconIndex);
                info.getTriggers().addElement(trigger);
            }

            return info;
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure is printed and returned as null, which readTriggerInto passes on.
            return null;
        }
    }

    /** 读取并注册到视图 */
    public final FunctionInfo readTriggerInto(int id, View view) {
        FunctionInfo info;
        if ((info = readTrigger(id)) == null) {
            return null;
        } else {
            for (int i = 0; i < info.getTriggers().size(); i++) {
                TriggerEntry trigger = (TriggerEntry) info.getTriggers().elementAt(i);
                // Every trigger is added as a hook and only enabled ones as renderers, so the
                // casts need TriggerEntry to be both.
                view.addHook((Hook) trigger);
                if (trigger.enabled) {
                    view.addRenderer((Renderer) trigger);
                }
            }
            return info;
        }
    }
}
