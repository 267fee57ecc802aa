package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * One script statement: jump if false, return, declare, assign, call or jump, with its expression
 * rows, the calls its rows use and the variable it assigns.
 */
public final class Attribute
{
    /** 0 jump if false, 1 return, 2 declare, 3 assign, 4 call, 5 jump. */
    private byte type;

    /** Jump target (types 0 and 5) or function id (type 4). */
    public int index;

    /** Source line, printed when the statement fails. */
    public int line;

    private final Vector rows = new Vector();

    private final Vector calls = new Vector();

    private Token target;

    /**
     * Stream layout: byte type, short index, short line, byte row count and that many ExprLists,
     * byte call count and that many call statements, then for types 2 and 3 the target Token.
     */
    public final void load(DataInputStream in) throws IOException
    {
        type = in.readByte();
        // index and line are signed shorts, from -32768 to 32767.
        index = in.readShort();
        line = in.readShort();
        // Counts are signed bytes, so a count byte of 128 or more reads as negative and loads
        // nothing.
        for (int n = in.readByte(); n > 0; n--)
        {
            ExprList row = new ExprList();
            row.load(in);
            rows.addElement(row);
        }
        for (int n = in.readByte(); n > 0; n--)
        {
            // Each call is a nested Attribute, read recursively with this same layout.
            Attribute call = new Attribute();
            call.load(in);
            calls.addElement(call);
        }
        // Only declare and assign carry a target. For every other type, target stays null.
        if (type == 2 || type == 3)
        {
            target = new Token();
            target.load(in);
        }
    }

    public final int type()
    {
        return type;
    }

    /** Row 0 is the expression; for a call each row is one argument. */
    public final Vector rows()
    {
        return rows;
    }

    /** The call statement a kind-4 token with this index stands for. */
    public final Attribute call(int i)
    {
        // i must be below the number of calls loaded, or elementAt throws.
        return (Attribute)calls.elementAt(i);
    }

    public final Token target()
    {
        return target;
    }
}
