/*
 * Command whose execute ignores its argument and sends a Message built with 5 to the engine's
 * current scene.
 */
package unnamed;

import com.GameCanvas;

final class QuitCommand extends Command
{
    QuitCommand(String name)
    {
        super(name);
    }

    public final void execute(Object obj)
    {
        new Message((byte)5).send(GameCanvas.engine.getCurrentScene());
    }
}
