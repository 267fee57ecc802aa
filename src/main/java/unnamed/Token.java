package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * One script token or value: an operator, a variable, a number, a string, a boolean or a call
 * into the owning statement's nested calls.
 */
public final class Token
{
    /** 0 operator, 1 local, 2 number, 3 string, 4 call, 5 boolean, 6 global. */
    private byte kind;

    /** Operator code, variable slot, number or call index. */
    private int value;

    /**
     * Set only for boolean tokens.
     */
    private boolean flag;

    /**
     * Set only for string tokens; null for every other kind.
     */
    private String text;

    /** Index statements of a variable (each returns one index). */
    private final Vector args = new Vector();

    /**
     * An empty token for load to fill; until then it is kind 0.
     */
    public Token()
    {
    }

    public Token(String text)
    {
        kind = 3;
        this.text = text;
    }

    public Token(int value)
    {
        kind = 2;
        this.value = value;
    }

    public Token(boolean flag)
    {
        kind = 5;
        this.flag = flag;
    }

    /**
     * Stream layout: a byte kind, then by kind: operator byte code; variable short slot, byte
     * count and that many index statements; number int; string UTF; call short index; boolean.
     */
    public final void load(DataInputStream in) throws IOException
    {
        // An unknown kind reads nothing after its byte and keeps the fields it had.
        kind = in.readByte();
        switch (kind)
        {
            case 0:
                // The operator byte is read signed.
                value = in.readByte();
                break;
            case 1:
            case 6:
                value = in.readShort();
                // The count is a signed byte, so a value above 127 reads as negative and loads no
                // index statements. Each load appends to args without clearing it.
                for (int n = in.readByte(); n > 0; n--)
                {
                    Attribute a = new Attribute();
                    a.load(in);
                    args.addElement(a);
                }
                break;
            case 2:
                value = in.readInt();
                break;
            case 3:
                text = in.readUTF();
                break;
            case 4:
                value = in.readShort();
                break;
            case 5:
                flag = in.readBoolean();
                break;
        }
    }

    public final int kind()
    {
        return kind;
    }

    public final int value()
    {
        return value;
    }

    public final boolean bool()
    {
        return flag;
    }

    public final Vector args()
    {
        return args;
    }

    /**
     * Operator codes: 1 +, 2 -, 3 *, 4 /. Multiplication and division (1) reduce at once;
     * addition and subtraction (2) wait for a tighter operator on their right. Other operators
     * have 0, which the arithmetic reducer never computes.
     */
    public final int precedence()
    {
        // A lower number binds tighter.
        switch (value)
        {
            case 3:
            case 4:
                return 1;
            case 1:
            case 2:
                return 2;
        }
        return 0;
    }

    public final int compute(int a, int b)
    {
        switch (value)
        {
            case 1:
                return a + b;
            case 2:
                return a - b;
            case 3:
                return a * b;
        }
        // Every code other than 1, 2 and 3 divides. A b of 0 throws ArithmeticException.
        return a / b;
    }

    /** Relational operators: 5 >, 6 <, 8 >=, 9 <=, 10 !=, 16 == (7 is not used). */
    public final boolean isRelational()
    {
        return (value >= 5 && value <= 10) || value == 16;
    }

    /** Relational and logical operators: 11 !, 12 &&, 13 ||. */
    public final boolean isSeparator()
    {
        return isRelational() || (value >= 11 && value <= 13);
    }

    public final String toString()
    {
        switch (kind)
        {
            case 2:
                return String.valueOf(value);
            case 5:
                return String.valueOf(flag);
        }
        // Operators, variables and calls return text, which is null for them.
        return text;
    }
}
