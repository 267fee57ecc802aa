/*
 * Draws a world map of linked map nodes over a background image, marking the selected node and
 * either the player's home node or a quest's start and target maps. The selected node's map
 * supplies its name, its trigger icons and a scale that maps its coordinates into a 212 by 80 area
 * at (15, 231), where markers on that map are drawn too. Direction keys follow the selected node's
 * links, and each move rereads the map data through updateLocation. Mode 0 is the plain view; mode
 * 1 is opened for a quest and also reactivates the quest's parent screen on close.
 */
package unnamed;

import java.util.Vector;

import com.GameCanvas;
import com.GameManager;
import com.Screen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StatsScreen extends BaseScreen {
    private MapNode[] nodes;
    private byte mode = 0;//0:在首页，1：在菜单页面打开
    private Quest mapState;
    private Screen parentScreen;
    private static final Button mapLogSprite;
    private static final Button markerSprite;
    private static final Button selectedSprite;
    private static final Button reachableSprite;
    /**
     * Fixed-point factors from the selected map's coordinates to the 212 by 80 drawing area,
     * replaced on every updateLocation.
     */
    private int scaleX;
    private int scaleY;
    /**
     * The player's icon position, computed once from the map the player is on.
     */
    private int iconX;
    private int iconY;
    private int currentIndex;
    private int homeIndex;
    private static Image logIcon;
    private Image backgroundImage;
    private FunctionInfo mapData;

    static {
        // All four sprites share the mapLog data and image, and each keeps one frame: 3 for plain
        // nodes, 1 for quest maps and markers, 0 for the home and player mark, 2 for the
        // selection.
        mapLogSprite = new Button(Resources.loadBytes("mapLog", (byte) 1), Resources.loadImage("mapLog"));
        markerSprite = new Button(mapLogSprite);
        selectedSprite = new Button(mapLogSprite);
        reachableSprite = new Button(mapLogSprite);
        mapLogSprite.setFrame(3);
        reachableSprite.setFrame(1);
        markerSprite.setFrame(0);
        selectedSprite.setFrame(2);
    }

    public StatsScreen(Quest questState, Screen parent) {
        // this() sets homeIndex from Resources.mapId first; then the selection moves to the quest's
        // map. The parent stays inactive until close.
        this();
        parentScreen = parent;
        parent.setActive(false);
        this.mapState = questState;
        mode = 1;
        currentIndex = GameManager.mapView.indexOfMap(questState.startMapId);
        updateLocation();
    }

    public StatsScreen() {
        if (logIcon == null) {
            logIcon = Resources.loadImage("mapIconlog");
        }
        nodes = GameManager.mapView.getNodes();
        currentIndex = GameManager.mapView.indexOfMap(Resources.mapId);
        homeIndex = currentIndex;
        // fixed-point scale from map coordinates to the 212x80 area of the world map image
        scaleX = FixedMath.div(FixedMath.toFixed(212), FixedMath.toFixed(Game.currentMap.getWidth()));
        scaleY = FixedMath.div(FixedMath.toFixed(80), FixedMath.toFixed(Game.currentMap.getHeight()));
        // Uses the current map's scale set just above; updateLocation then swaps in the selected
        // map's scale, so only the player icon stays in current-map terms.
        iconX = 15 + FixedMath.toInt(FixedMath.mul(FixedMath.toFixed(GameManager.currentPlayer.getX()), scaleX));
        iconY = 231 + FixedMath.toInt(FixedMath.mul(FixedMath.toFixed(GameManager.currentPlayer.getY()), scaleY));
        mapLogSprite.setFrame(3);
        backgroundImage = Util.toImage(Util.label((byte) 1, "wrodMap", (byte) 0));
        updateLocation();
    }

    /**
     * A negative index keeps the old map data. Example: a map 424 wide gives scaleX 0.5, so a
     * trigger at x 100 is drawn at 50 + 15 = 65.
     */
    private final void updateLocation() {
        if (currentIndex < 0) {
            return;
        }
        mapData = GameManager.mapConfig.readTrigger(nodes[currentIndex].mapId);
        scaleX = FixedMath.div(FixedMath.toFixed(212), FixedMath.toFixed(mapData.width));
        scaleY = FixedMath.div(FixedMath.toFixed(80), FixedMath.toFixed(mapData.height));
    }

    public final void processInput() {
        super.processInput();
        // With no node selected there are no links to follow.
        if (currentIndex < 0) {
            return;
        }
        MapNode node = nodes[currentIndex];
        // Keys 512, 1024, 2048 and 256 follow links 1, 2, 3 and 0; a zero link means no neighbour,
        // and only the first pressed key in this chain is handled each frame.
        if (GameCanvas.wasPressed(512)) {
            if (node.links[1] != 0) {
            	currentIndex = GameManager.mapView.indexOfNode(node.links[1]);
                updateLocation();
            }
        } else if (GameCanvas.wasPressed(1024)){
            if (node.links[2] != 0) {
            	currentIndex = GameManager.mapView.indexOfNode(node.links[2]);
                updateLocation();
            }
        }else if (GameCanvas.wasPressed(2048)) {
            if (node.links[3] != 0) {
            	currentIndex = GameManager.mapView.indexOfNode(node.links[3]);
                updateLocation();
            }
        } else if (GameCanvas.wasPressed(256) && node.links[0] != 0){
            currentIndex = GameManager.mapView.indexOfNode(node.links[0]);
            updateLocation();
        }
    }

    /**
     * Draws in layers, in order: background, every node with its marks, the map name in mode 0,
     * trigger icons, markers on the selected map, then the player icon.
     */
    protected final void paint(Graphics2 graphics) {
        MapNode node;
        Vector markers;
        int markX;
        int markY;
        MapMarker connection;
        graphics.drawImage(backgroundImage, 0, 0, 0);
        for (int i = 0; i < nodes.length; i++) {
        	node = nodes[i];
            mapLogSprite.setPosition(node.x, node.y);
            mapLogSprite.draw(graphics);
            if (i == currentIndex) {
                selectedSprite.setPosition(node.x,node.y);
                selectedSprite.draw(graphics);
            }
            if (mode == 0 && i == homeIndex) {
                markerSprite.setPosition(node.x,node.y);
                markerSprite.draw(graphics);
            }
            // In mode 1, nodes of the quest's start map and of any target map get the frame-1
            // mark.
            if (mode == 1 && mapState.targetMapIds != null) {
            	for(int k = 0; k < mapState.targetMapIds.length; ++k){
            		if (node.mapId == mapState.targetMapIds[k]) {
            			reachableSprite.setPosition(node.x, node.y);
            			reachableSprite.draw(graphics);
            		}
            	}  
            	if (node.mapId == mapState.startMapId) {
                    reachableSprite.setPosition(node.x, node.y);
                    reachableSprite.draw(graphics);
                }
            }
        }
        switch (mode) {
            case 0:
                graphics.setColor(0x0FFFFF);
                graphics.drawString(mapData.name, x + width, 2, Graphics.TOP | Graphics.RIGHT, 0x0FFFFF, true, 0);
                break;
            default:
                break;
        }
        Vector children = mapData.getTriggers();
        for (int i = 0; i < children.size(); i++) {
            connection = (MapMarker) children.elementAt(i);
            markX = FixedMath.toInt(FixedMath.mul(FixedMath.toFixed(connection.getX()), scaleX)) + 15;
            markY = FixedMath.toInt(FixedMath.mul(FixedMath.toFixed(connection.getY()), scaleY)) + 231;
            // A negative iconIndex means the trigger has no icon; otherwise frame iconIndex of 16
            // by 16 cells is drawn with its bottom centre on the point.
            if (connection.iconIndex >= 0) {
                graphics.drawSprite(logIcon, markX, markY, 16, 16, 0, connection.iconIndex, Graphics.HCENTER | Graphics.BOTTOM);
            }
        }
        markers = Game.markers;
        for (int i = 0; i < markers.size(); i++) {
            Player npc = (Player) markers.elementAt(i);
            // Places only markers whose map matches the selected node, using that map's scale.
            if (currentIndex >= 0 && npc.mapId == nodes[currentIndex].mapId) {
                markX = FixedMath.toInt(FixedMath.mul(FixedMath.toFixed(npc.getX()), scaleX)) + 15;
                markY = FixedMath.toInt(FixedMath.mul(FixedMath.toFixed(npc.getY()), scaleY)) + 231;
                reachableSprite.setPosition(markX, markY);
                reachableSprite.draw(graphics);
            }
        }
        // The player icon appears only in mode 0 while the home node is selected, because its
        // position was scaled for the current map.
        if (mode == 0 && homeIndex == currentIndex) {
            markerSprite.setPosition(iconX, iconY);
            markerSprite.draw(graphics);
        }
    }

    /**
     * Deactivates the screen it is opened over before handing it to the base open.
     */
    public final void open(Screen screen) {
        screen.setActive(false);
        super.open(screen);
    }

    /**
     * In mode 1 the quest's parent screen is reactivated as well as the inherited parent.
     */
    public final void close() {
        super.close();
        if (mode == 1) {
            parentScreen.setActive(true);
        }
        parent.setActive(true);
    }
}
