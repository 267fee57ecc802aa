package unnamed;

import com.GameCanvas;
import com.GameManager;
import java.util.Vector;

/**
 * The built-in functions every script engine asks first: 100 reads a game value by name
 * (map, select, px, py, lead, gold, openjuqing, openduck, gtype); 101 gives an item (id, count)
 * and shows it in a tip; 102 adds to a reputation counter (index, amount), up to the top of
 * ReputationScreen's scale, 3000.
 */
public final class Library implements Handler
{
    public final boolean isEnabled(int index)
    {
        return index >= 100 && index <= 102;
    }

    public final Object getElement(Vector items, int index)
    {
        if (index == 101)
        {
            // Arguments come off the end of the list, so the first value taken is the last one
            // pushed.
            int id = ((Token)ScriptEngine.removeLast(items)).value();
            int count = ((Token)ScriptEngine.removeLast(items)).value();
            GameManager.missionManager.applyChange(id, count);
            GameManager.showTipDefault(GameCanvas.engine.getTopScene(), "获得" + ItemRegistry.getItem(id).name, id, 0, count);
            return null;
        }
        if (index == 102)
        {
            int counter = ((Token)ScriptEngine.removeLast(items)).value();
            int amount = ((Token)ScriptEngine.removeLast(items)).value();
            // Capped only from above; a negative amount lowers the counter with no floor.
            GameManager.counters[counter] = Math.min(3000, GameManager.counters[counter] + amount);
            return null;
        }
        // Any other enabled index (100) treats the last argument as the name of a value.
        return GameManager.getConfigValue(ScriptEngine.removeLast(items).toString());
    }
}
