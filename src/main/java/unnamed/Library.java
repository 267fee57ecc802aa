package unnamed;

import com.GameManager;
import java.util.Vector;

/**
 * The built-in functions every script engine asks first: 100 reads a game value by name
 * (map, select, px, py, lead, gold, openjuqing, openduck, gtype).
 */
public final class Library implements Handler
{
    public final boolean isEnabled(int index)
    {
        return index == 100;
    }

    public final Object getElement(Vector items, int index)
    {
        return GameManager.getConfigValue(ScriptEngine.removeLast(items).toString());
    }
}
