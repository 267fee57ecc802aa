package unnamed;

import com.GameCanvas;
import com.GameManager;
import com.Screen;
import java.util.Vector;
import javax.microedition.lcdui.Image;

/**
 * The world scene: the current map with its NPCs and triggers and the hero walking on it with the
 * arrows. FIRE sets off the trigger the hero stands in or talks to the NPC next to him; walking
 * into a fight trigger starts the fight. A opens the menu hub, B slides the tool menu out and in.
 */
public final class Popup extends Screen {
    /**
     * Trigger kinds; the trigger's id is the target map, the function of the event script, the
     * shop, the enemy group or the document.
     */
    static final byte TELEPORT = 1;
    static final byte SCRIPT = 2;
    static final byte SHOP = 3;
    static final byte FIGHT = 4;
    static final byte DOCUMENT = 5;
    /** Pixels the hero walks a frame, and how near an NPC must be to talk. */
    private static final int STEP = 4;
    private static final int REACH = 28;
    /** The NPCs already brought onto the current map. */
    public static final Vector npcsOnMap = new Vector();
    private final int slot;
    private View view;
    private Image ground;
    private ToolMenu tools;
    private ClickAction menuKey;
    private MenuScreen hub;
    /** The map events: one script function per script trigger. */
    private ScriptEngine events;

    /** Rebuilds the current map. */
    public Popup() {
        this(0);
    }

    /** Loads save slot (1..3) first. */
    public Popup(int slot) {
        this.slot = slot;
    }

    /** Builds the map; runs on the switch thread while the loading percent shows. */
    protected void onShow() {
        // Slot 0 keeps the game state already in memory. Slots 1..3 reset it and load that save
        // before the map is built from it.
        if (slot > 0) {
            engine.reset();
            engine.loadGame(slot);
        }
        // Cleared first so the NPCs of the map left behind are not counted on this one.
        npcsOnMap.removeAllElements();
        view = new View();
        Game.view = view;
        Game.markers.removeAllElements();
        engine.bindView(view, Game.markers);
        // The hero is taken out of the markers and released from the view because render hands him
        // to view.paint on his own.
        Game.markers.removeElement(GameManager.currentPlayer);
        view.release(GameManager.currentPlayer);
        FunctionInfo map = GameManager.mapConfig.readTriggerInto(Resources.mapId, view);
        Game.currentMap = new Panel();
        Game.currentMap.setBounds(0, 0, map.width, map.height);
        ground = Resources.loadImage(map.getGroundImage());
        events = new ScriptEngine();
        events.load(Util.openStream(Util.readData(Util.readString((byte) 6, "event", (byte) 2, false), false)));
        tools = new ToolMenu(this, Resources.loadImage("toolIcon"));
        menuKey = new ClickAction(this, Util.label((byte) 1, "menuKey", (byte) 1), Util.label((byte) 1, "menuKey", (byte) 0));
        menuKey.setPosition(2, Resources.screenHeight - 2);
        // Places the view on the hero without moving him. The trigger before and after is the
        // same, so this never starts a fight.
        walk(0, 0);
        // The switch ran with no frame delay; the world walks at the configured pace.
        Resources.setFrameDelay(Resources.getInt("tick"));
        // A player left over goes first, so the world's track starts from its beginning.
        GameCanvas.stopMusic();
        GameCanvas.playMusic(Util.label((byte) 0, "map", (byte) 3));
    }

    protected void onHide() {
        GameCanvas.stopMusic();
    }

    protected void update() {
        // A result screen hands the scene back while a dialogue may still be waiting over it.
        if (engine.drawer.visible) {
            return;
        }
        // While the tool menu is out it takes all input. The tool key closes it, and it only
        // updates once its slide has stopped.
        if (tools.opened) {
            if (GameCanvas.wasPressed(8192)) {
                tools.open(false);
            } else if (!tools.isAnimating()) {
                tools.update();
            }
        } else if (GameCanvas.wasPressed(8192)) {
            tools.open(true);
        } else if (GameCanvas.wasPressed(4096)) {
            menuKey.onClick();
        } else if (GameCanvas.wasPressed(16384)) {
            use();
        } else {
            // Left wins over right and up over down when both are held; holding one of each walks
            // diagonally.
            int dx = GameCanvas.isHeld(1024) ? -STEP : GameCanvas.isHeld(2048) ? STEP : 0;
            int dy = GameCanvas.isHeld(256) ? -STEP : GameCanvas.isHeld(512) ? STEP : 0;
            if (dx != 0 || dy != 0) {
                walk(dx, dy);
            }
        }
    }

    /** Moves the hero, kept on the map, and the view after him; walking into a fight starts it. */
    void walk(int dx, int dy) {
        Player hero = GameManager.currentPlayer;
        // The hero stays inside 0..width-1. With width 480, x 478 and dx 4, he stops at 479.
        int x = Math.max(0, Math.min(Game.currentMap.width - 1, hero.getX() + dx));
        int y = Math.max(0, Math.min(Game.currentMap.height - 1, hero.getY() + dy));
        TriggerEntry before = triggerAt(hero.getX(), hero.getY());
        hero.moveTo(x, y);
        // Centres the view on the hero but keeps it on the map. With map width 480, screen 240 and
        // centerX 120, hero x 400 gives 280, clamped to 240. A map narrower than the screen gives
        // 0.
        view.x = Math.max(0, Math.min(Game.currentMap.width - Resources.screenWidth, x - Resources.centerX));
        view.y = Math.max(0, Math.min(Game.currentMap.height - Resources.screenHeight, y - Resources.centerY));
        TriggerEntry now = triggerAt(x, y);
        // Only a trigger just entered starts a fight, so standing on in the same trigger does not
        // start it again every frame.
        if (now != null && now != before && now.kind == FIGHT) {
            fire(now);
        }
    }

    /** FIRE: the trigger the hero stands in, else the NPC next to him. */
    private void use() {
        Player hero = GameManager.currentPlayer;
        TriggerEntry trigger = triggerAt(hero.getX(), hero.getY());
        if (trigger != null) {
            fire(trigger);
            return;
        }
        // The first living NPC in actors order wins. REACH is checked on each axis, so the talk
        // area is a square.
        for (int i = 0; i < view.actors.size(); i++) {
            Player npc = (Player) view.actors.elementAt(i);
            if (npc.isAlive() && Math.abs(npc.getX() - hero.getX()) < REACH && Math.abs(npc.getY() - hero.getY()) < REACH) {
                new Menu(npc).open(this);
                return;
            }
        }
    }

    TriggerEntry triggerAt(int x, int y) {
        // The first hook holding the point wins where triggers overlap. Every hook is taken to be
        // a TriggerEntry.
        for (int i = 0; i < view.hooks.size(); i++) {
            if (((Hook) view.hooks.elementAt(i)).contains(x, y)) {
                return (TriggerEntry) view.hooks.elementAt(i);
            }
        }
        return null;
    }

    void fire(TriggerEntry trigger) {
        switch (trigger.kind) {
            case TELEPORT: {
                // The hero arrives on the trigger that leads back here.
                FunctionInfo there = GameManager.mapConfig.readTrigger(trigger.triggerId);
                // If the target map has no teleport leading back here, nothing happens.
                for (int i = 0; i < there.getTriggers().size(); i++) {
                    TriggerEntry back = (TriggerEntry) there.getTriggers().elementAt(i);
                    if (back.kind == TELEPORT && back.triggerId == Resources.mapId) {
                        new TeleportCommand(0, there.name, trigger.triggerId, back.getX(), back.getY()).execute(this);
                        return;
                    }
                }
                return;
            }
            case SCRIPT:
                // An event runs once a visit.
                if (trigger.enabled) {
                    // Cleared before the function runs, so the trigger is already off while its
                    // script is running.
                    trigger.enabled = false;
                    events.runFunction(trigger.triggerId);
                }
                return;
            case SHOP:
                new ShopScreen(trigger.triggerId).open(this);
                return;
            case FIGHT: {
                Player group = engine.findNpcById(trigger.triggerId);
                // The trigger of a defeated group does nothing.
                if (group.isAlive()) {
                    Board.start(group);
                }
                return;
            }
            case DOCUMENT: {
                CellItem document = GameManager.findDocumentById(trigger.triggerId);
                // Only the first find of a document shows the cutscene.
                if (!document.visited) {
                    document.visited = true;
                    GameManager.showCutscene(this, "发现文献：" + document.name);
                }
                return;
            }
            default:
                return;
        }
    }

    /** 5: leave the talk (the talk menu's last entry). */
    public void onEvent(byte type, int value) {
        if (type == 5) {
            Menu.getCurrent().close();
        }
    }

    protected void render(Graphics2 g) {
        g.drawImage(ground, -view.x, -view.y, 0);
        view.paint(g, GameManager.currentPlayer);
        menuKey.draw(g);
        if (tools.opened) {
            tools.render(g);
        }
    }

    static void setActive(Popup popup, boolean active) {
        popup.setActive(active);
    }

    /** The menu hub, made on first use. */
    static MenuScreen getHub(Popup popup) {
        // Made once and kept, so the hub is reused on every later opening from this scene.
        if (popup.hub == null) {
            popup.hub = new MenuScreen();
        }
        return popup.hub;
    }
}
