package unnamed;

import java.util.Vector;

/**
 * Plain data holder. children is created empty and returned live, so callers change it directly.
 */
public final class FunctionInfo {

    public String name;
    private String descriptor;

    public byte kind;
    public byte returnType;
    public int[] paramTypes;
    public byte argCount;
    public byte modifiers;

    public short maxStack;
    public short codeLength;

    private Vector children = new Vector();

    public FunctionInfo() {
    }

    public FunctionInfo(String name, String desc) {
        this.name = name;
        this.descriptor = desc;
    }

    public final String getDescriptor() {
        return descriptor;
    }

    public final Vector getChildren() {
        return children;
    }
}
