package unnamed;

import com.GameCanvas;
import com.GameManager;

final class TeleportCommand extends Command
{
    private final int x;

    private final int y;

    private final int mapId;

    /**
     * cmd is ignored and the command id is fixed at 5.
     */
    TeleportCommand(int cmd, String name, int mapId, int x, int y)
    {
        super(5, name);
        this.mapId = mapId;
        this.x = x;
        this.y = y;
    }

    public final void execute(Object obj)
    {
        // The map is set before the move so the player is placed on the new map.
        Resources.mapId = mapId;
        GameManager.currentPlayer.moveTo(x, y);
        GameCanvas.engine.pushSceneEx(new Popup(), true);
    }
}
