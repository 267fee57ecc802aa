/*
 * Reads an item list from a resource: a counter id byte, an id range passed to
 * ItemRegistry.findFrames, then four groups, each a count byte followed by that many short ids.
 * When the counter id is above 0, items in groups 1 to 3 get a delay of group times 1000, which is
 * dropped once the named counter reaches it.
 */
package unnamed;

import com.GameManager;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 物品数据资源加载类，继承ResourcePack
 */
public final class ItemDataLoader extends ResourcePack {

    /**
     * 从资源读取物品列表
     * 第1个字节为counterID，接着两个short用于查找第一组物品，
     * 然后是4组物品，每组先读一个字节的数量，再读每个物品的short id
     */
    public final ItemList loadItems(int resId) {
        try {
            ItemList equipments = new ItemList();//新建物品列表
            DataInputStream input = openStream(resId);//获取文件输入流
            byte counterID = input.readByte();//读取counterID

            //注册第一组物品
            short id = input.readShort();
            short lastId = input.readShort();
            Frame[] equips = ItemRegistry.findFrames(id, lastId);
            if (equips != null) {
                for (int i = 0; i < equips.length; i++) {//将物品装入列表
                    equipments.add(equips[i]);
                }
            }

            for (int group = 0; group < 4; group++) {//4组物品
                int count = input.readByte();//获取当前组物品数量
                if (count <= 0) {
                    continue;
                }//如果当前组物品数量<=0，进入下一组
                for (int i = 0; i < count; i++) {
                    // Each id is read even when the registry lacks it, so the stream stays aligned
                    // for the next entry.
                    id = input.readShort();//获取物品id
                    Frame equipment = ItemRegistry.getItem(id);
                    if (equipment == null) {//如果没有此物品
                        continue;
                    }
                    if (group > 0 && counterID > 0) {//如果不是第0组且counterID>0
                        // The copy keeps the delay off the shared registry entry. For example,
                        // group 2 gets 2000, and a counter value of 2500 clears it to 0.
                        equipment = equipment.copy();//复制一份
                        equipment.delay = group * 1000;//冷却时间
                        if (GameManager.counters[counterID - 1] >= equipment.delay) {//计数器已达到冷却时间则取消冷却
                            equipment.delay = 0;
                        }
                    }
                    equipments.add(equipment);//装入列表
                }
            }
            input.close();//关闭
            return equipments;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
