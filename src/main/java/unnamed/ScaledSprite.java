/*
 * Node whose reported position is its own position shifted by its source Grid's shared base and
 * bonus, each multiplied by scale.
 */
package unnamed;

public final class ScaledSprite extends Node
{
    private Grid source;

    /**
     * Multiplier for both offsets; set it before updateOffsets, since the offsets are computed
     * only there and cached.
     */
    int scale;

    private int offsetX;

    private int offsetY;

    ScaledSprite(Grid source)
    {
        this.source = source;
        source.register(this);
    }

    ScaledSprite()
    {
    }

    final void updateOffsets()
    {
        offsetX = source.getSharedBase() * scale;
        // For example, a shared bonus of 4 with scale 8 moves Y by 32.
        offsetY = source.getSharedBonus() * scale;
    }

    public final int getX()
    {
        return super.getX() + offsetX;
    }

    public final int getY()
    {
        return super.getY() + offsetY;
    }
}
