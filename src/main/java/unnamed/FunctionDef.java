package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * A script function: its id, how many parameters it takes into its first local slots, and its
 * statements.
 */
public final class FunctionDef
{
    private int id;

    private int paramCount;

    private final Vector body = new Vector();

    /**
     * Stream layout: short id, byte parameter count, short statement count, the statements.
     */
    public final void load(DataInputStream in) throws IOException
    {
        id = in.readShort();
        // The parameter count is read as a signed byte.
        paramCount = in.readByte();
        // A statement count of 0 or less leaves the body as it was; each load appends, so loading
        // twice keeps the earlier statements.
        for (int n = in.readShort(); n > 0; n--)
        {
            Attribute a = new Attribute();
            a.load(in);
            body.addElement(a);
        }
    }

    public final int id()
    {
        return id;
    }

    public final int paramCount()
    {
        return paramCount;
    }

    public final Vector body()
    {
        return body;
    }
}
