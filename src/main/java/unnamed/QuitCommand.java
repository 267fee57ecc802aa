package unnamed;

import com.GameCanvas;

/**
 * Sends message 5 to the current screen.
 */
final class QuitCommand extends Command
{
    QuitCommand(String id)
    {
        super(id);
    }

    public final void execute(Object obj)
    {
        Message msg = new Message((byte)0x5);
        msg.send(GameCanvas.engine.getCurrentScene());
    }
}
