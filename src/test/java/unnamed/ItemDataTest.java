/*
 * Feeds ItemDataLoader a hand-built shop record and checks which goods are given a delay once
 * counter 0 stands at 1500.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

import com.GameManager;
import com.TestSupport;

/** The shop loader's rule: goods past the first group wait for the shop's counter. */
public class ItemDataTest {
    @BeforeClass
    public static void boot() {
        TestSupport.boot();
    }

    @Test
    public void shopGoodsPastTheFirstGroupWaitForTheirCounter() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Header shorts 1, 5 and 13; the same 5 is the id passed to loadItems below.
        out.writeShort(1);
        out.writeShort(5);
        out.writeShort(13);
        // counter 1; item 1 in the first range; groups 0 to 3: none, item 2, item 3, none
        out.writeByte(1);
        out.writeShort(1);
        out.writeShort(1);
        out.write(new byte[] {0, 1, 0, 2, 1, 0, 3, 0});
        ItemDataLoader shop = new ItemDataLoader();
        shop.parse(bytes.toByteArray());
        // With counter 0 at 1500, items 1 and 2 are ready at once, while item 3, from group 2,
        // waits with delay 2000.
        GameManager.counters[0] = 1500;
        ItemList goods = shop.loadItems(5);
        assertEquals(3, goods.size());
        assertEquals(0, ((Frame) goods.get(0)).delay);
        assertEquals(0, ((Frame) goods.get(1)).delay);
        assertEquals(2000, ((Frame) goods.get(2)).delay);
        // The delay is set on the shop's copy only; the registry's item 3 keeps 0.
        assertEquals(0, ItemRegistry.getItem(3).delay);
    }
}
