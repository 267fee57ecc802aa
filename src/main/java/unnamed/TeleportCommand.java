package unnamed;

import com.GameCanvas;
import com.GameManager;

final class TeleportCommand extends Command
{
    private final int x;

    private final int y;

    private final int level;

    /**
     * cmd is ignored and the command id is fixed at 5.
     */
    TeleportCommand(int cmd, String key, int level, int x, int y)
    {
        super(5, key);
        this.level = level;
        this.x = x;
        this.y = y;
    }

    public final void execute(Object obj)
    {
        // The map is set before the move so the player is placed on the new map.
        Resources.mapId = level;
        GameManager.currentPlayer.moveTo(x, y);
        GameCanvas.engine.pushSceneEx(new Popup(), true);
    }
}
