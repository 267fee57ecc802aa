/*
 * Holds one expression as a list of Tokens read from a stream: a byte count, then that many
 * Tokens, each loading itself in order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class ExprList
{
    private final Vector exprs = new Vector();

    public final Vector getExprs()
    {
        return exprs;
    }

    public final void load(DataInputStream in)
    {
        try
        {
            byte length = in.readByte();

            for (int i = 0; i < length; i++)
            {
                Token t = new Token();
                t.load(in);
                exprs.addElement(t);
            }
        }
        catch (IOException ex)
        {
            // A read error is only printed, and the tokens read before it stay in the list.
            ex.printStackTrace();
        }
    }
}
