/*
 * Interface reporting depth, width, height and activity, with attach, reset and setListener hooks;
 * implementations supply all behaviour.
 */
package unnamed;

public interface Renderer
{
    public int getDepth();

    public int getWidth();

    public int getHeight();

    public void attach(Graphics2 g);

    public boolean isActive();

    public void reset();

    public void setListener(Listener listener);
}
