package unnamed;

import java.util.Vector;

/**
 * A map: its name, ground image, size and triggers. triggers is created empty and returned live,
 * so callers change it directly.
 */
public final class FunctionInfo {

    public String name;
    private String groundImage;

    public byte kind;
    public byte returnType;
    public int[] paramTypes;
    public byte argCount;
    public byte modifiers;

    public short height;
    public short width;

    private Vector triggers = new Vector();

    public FunctionInfo() {
    }

    public FunctionInfo(String name, String groundImage) {
        this.name = name;
        this.groundImage = groundImage;
    }

    public final String getGroundImage() {
        return groundImage;
    }

    public final Vector getTriggers() {
        return triggers;
    }
}
