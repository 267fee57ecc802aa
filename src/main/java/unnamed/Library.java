package unnamed;

import com.GameCanvas;
import com.GameManager;
import java.util.Vector;

/**
 * The built-in functions every script engine asks first: 100 reads a game value by name
 * (map, select, px, py, lead, gold, openjuqing, openduck, gtype); 101 gives an item (id, count)
 * and shows it in a tip.
 */
public final class Library implements Handler
{
    public final boolean isEnabled(int index)
    {
        return index == 100 || index == 101;
    }

    public final Object getElement(Vector items, int index)
    {
        if (index == 101)
        {
            int id = ((Token)ScriptEngine.removeLast(items)).value();
            int count = ((Token)ScriptEngine.removeLast(items)).value();
            GameManager.missionManager.applyChange(id, count);
            GameManager.showTipDefault(GameCanvas.engine.getTopScene(), "获得" + ItemRegistry.getItem(id).name, id, 0, count);
            return null;
        }
        return GameManager.getConfigValue(ScriptEngine.removeLast(items).toString());
    }
}
