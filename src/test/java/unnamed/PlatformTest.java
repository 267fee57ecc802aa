package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

import com.GameManager;
import com.TestSupport;

public class PlatformTest {

    @Test
    public void settingsTableReadsIntsAndFlagsAndTakesNewValues() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(2);
        out.writeUTF("tick");
        out.writeUTF("50");
        out.writeUTF("openDuck");
        out.writeUTF("false");
        Engine settings = new Engine(bytes.toByteArray());
        assertEquals(50, settings.getInt("tick"));
        assertFalse(settings.getBoolean("openDuck"));
        settings.put("openDuck", String.valueOf(true));
        assertTrue(settings.getBoolean("openDuck"));
    }

    @Test
    public void resourcePackFindsEntriesById() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(2);
        out.writeShort(7);
        out.writeShort(2);
        out.writeShort(9);
        out.writeShort(1);
        out.write(new byte[] {1, 2, 3});
        ResourcePack pack = new ResourcePack();
        pack.parse(bytes.toByteArray());
        assertArrayEquals(new byte[] {1, 2}, pack.findEntry(7));
        assertEquals(3, pack.openStream(9).readByte());
        assertNull(pack.findEntry(8));
    }

    @Test
    public void cycleWrapsAtBothEnds() {
        assertEquals(0, Util.cycle(6, 7, 1));
        assertEquals(4, Util.cycle(3, 7, 1));
        assertEquals(6, Util.cycle(0, 7, 0));
        assertEquals(2, Util.cycle(3, 7, 0));
    }

    @Test
    public void tricksBuffsStatsMapsAndTipsLoadFromTheShippedData() {
        TestSupport.boot();
        assertEquals("重击", GameManager.findTrick(1).name);
        assertEquals(3, GameManager.findTrick(3).getId());
        assertEquals(3, GameManager.cloneBuff(1, 0, 0, 0, false).attrs[1]);
        assertTrue(ItemTable.idOf("hp") > 0);
        assertEquals("hp", ItemTable.nameOf(ItemTable.idOf("hp")));
        FunctionInfo field = GameManager.mapConfig.readTrigger(1);
        assertEquals("郊外", field.name);
        assertEquals(4, field.getChildren().size());
        assertEquals("获得物品", Resources.colorOf(1));
    }

    @Test
    public void recordsRoundTripAndMissingOnesReadAsNull() throws IOException {
        TestSupport.boot();
        assertNull(Util.readRecord("Origins", 2));
        Util.writeRecord(new byte[] {5, 6}, "Origins", 2);
        assertEquals(5, Util.readRecord("Origins", 2).readByte());
        assertNull(Util.readRecord("Origins", 1));
        Util.writeRecord(new byte[] {7}, "Origins", 2);
        assertEquals(7, Util.readRecord("Origins", 2).readByte());
    }
}
