package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

// ================================================================
// 资源包阅读器
// 从资源文件读取二进制数据，按条目 ID 索引返回 DataInputStream。
// ────────────────────────────────────────────────────────────────
// 文件格式:
//   [0..1]  short — 条目数量 N
//   ...     N × { short 条目ID, short 数据长度 }  (头部表)
//   ...     N × { byte[] 数据内容 }                (数据体)
// ================================================================

public class ResourcePack {
    // 条目 ID 数组
    protected int[] ids;
    // 对应条目的原始字节数据
    protected byte[][] data;

    // 按 ID 查找字节数据。找不到返回 null。
    protected final byte[] findEntry(int id) {
        int i = 0;
        while (i < ids.length) {
            if (ids[i] == id) {
                return data[i];
            }
            i++;
        }
        return null;
    }

    // 按条目 ID 打开一个 DataInputStream。
    public final DataInputStream openStream(int id) {
        // An unknown id makes findEntry return null, and ByteArrayInputStream throws on a null
        // array, so check the id before opening.
        ByteArrayInputStream bis = new ByteArrayInputStream(this.findEntry(id));
        return new DataInputStream(bis);
    }

    // 读包, 第二个参数取自配置项 "loadResData"
    public final void loadResource(String path) {
        // The flag read from the config entry is passed on as the second argument of loadFile.
        loadFile(path, Resources.getFlag("loadResData"));
    }

    // 读包
    public final void loadFile(String path, boolean compressed) {
        parse(Util.readData(path, compressed));
    }

    // 解析资源包格式。
    // 流程:
    //   1. 读 short 条目数 N
    //   2. 读 N 个 {short id, short length} 写入头部临时数组
    //   3. 读 N 个 byte[] 写入数据数组
    protected final void parse(byte[] raw) {
        // A null buffer leaves ids and data untouched, so whatever pack was loaded earlier stays
        // in place.
        if (raw == null) {
            return;
        }
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(raw);
            DataInputStream in = new DataInputStream(bis);
            // The count is a signed short, so a negative value makes the array allocation throw
            // NegativeArraySizeException, which this IOException catch does not handle.
            short n = in.readShort();
            ids = new int[n];
            int[] lengths = new int[n];      // 临时存储每条目的长度
            data = new byte[n][];

            // 第1步: 读头部表
            for (int i = 0; i < n; i++) {
                ids[i] = in.readShort();
                // Lengths are signed shorts, so an entry cannot exceed 32767 bytes, and a negative
                // length throws on allocation.
                lengths[i] = in.readShort();
            }

            // 第2步: 按头部表的长度逐条读数据体
            for (int i = 0; i < n; i++) {
                data[i] = new byte[lengths[i]];
                // The return value of a single read is ignored, so a truncated body leaves the
                // tail of the buffer zeroed and raises no error.
                in.read(data[i], 0, lengths[i]);
            }

            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 释放资源
    public final void release() {
        ids = null;
        data = null;
        // The arrays are cleared first so the gc request can reclaim them, and any later findEntry
        // call would throw until the pack is parsed again.
        Runtime.getRuntime().gc();
    }
}
