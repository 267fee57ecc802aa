package unnamed;

/**
 * The one listener GameManager hands to every map renderer (Renderer.setListener).
 */
public class Listener {
}
