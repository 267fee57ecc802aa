package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * What stands on the current map: its triggers, the things drawn on it, its effects and the NPCs.
 * x and y are the map point at the top-left of the screen.
 */
public final class View extends Panel {
    /** Triggers on this map; the world map is only offered where there are some. */
    public int hookCount;
    /**
     * hookCount rises with each addHook and is not lowered in this class.
     */
    final Vector hooks = new Vector();
    final Vector renderers = new Vector();
    final Vector effects = new Vector();
    final Vector actors = new Vector();

    public void addHook(Hook hook) {
        hooks.addElement(hook);
        hookCount++;
    }

    public void addRenderer(Renderer renderer) {
        // Restarts the renderer's own state on every add, e.g. a TriggerEntry's bob.
        renderer.reset();
        renderers.addElement(renderer);
    }

    public void addEffect(Effect effect) {
        effects.addElement(effect);
    }

    public void removeEffect(Effect effect) {
        effects.removeElement(effect);
    }

    /** Adds the NPC, kept in order of y so that paint draws nearer ones last. */
    public void activate(Player player) {
        // A second activate of the same NPC is ignored, so it is never listed twice.
        if (actors.contains(player)) {
            return;
        }
        int i = 0;
        // With <=, an NPC of equal y goes after those already there. The order is set only on
        // insertion; NPCs that move later are not re-sorted.
        while (i < actors.size() && ((Player) actors.elementAt(i)).getY() <= player.getY()) {
            i++;
        }
        actors.insertElementAt(player, i);
    }

    public void release(Player player) {
        actors.removeElement(player);
    }

    /** The triggers, then the living NPCs and the hero, nearer (lower) ones over farther ones. */
    void paint(Graphics2 g, Player hero) {
        for (int i = 0; i < renderers.size(); i++) {
            Renderer renderer = (Renderer) renderers.elementAt(i);
            if (renderer.isActive()) {
                renderer.attach(g);
            }
        }
        boolean heroDrawn = false;
        for (int i = 0; i < actors.size(); i++) {
            Player npc = (Player) actors.elementAt(i);
            // The hero goes just before the first NPC strictly lower than it, so NPCs at the
            // hero's own y are drawn under it. Dead NPCs still place the hero.
            if (!heroDrawn && npc.getY() > hero.getY()) {
                draw(g, hero);
                heroDrawn = true;
            }
            if (npc.isAlive()) {
                draw(g, npc);
            }
        }
        // No lower NPC, or no NPCs at all: the hero is drawn last.
        if (!heroDrawn) {
            draw(g, hero);
        }
    }

    /** An actor's figure, with its quest mark above it: ! quest offered, ? running or done. */
    private void draw(Graphics2 g, Player actor) {
        if (actor.figure != null) {
            // Map position minus the view origin gives the screen position.
            actor.figure.setPosition(actor.getX() - x, actor.getY() - y);
            actor.figure.draw(g);
        }
        if (actor.state >= 0) {
            // A state below 0 shows no mark. State 6 is grey and the others yellow, drawn 52
            // pixels above the feet.
            g.drawString(actor.state == 2 ? "!" : "?", actor.getX() - x, actor.getY() - y - 52, Graphics.HCENTER | Graphics.TOP, actor.state == 6 ? 0xA0A0A0 : 0xFFFF00, true, 0);
        }
    }
}
