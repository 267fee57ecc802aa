package unnamed;

/**
 * The listener GameManager makes at start (GameManager.listener); nothing hands it on, since
 * nothing calls Renderer.setListener.
 */
public class Listener {
}
