package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The world map graph from the "mapview" data: short n, then n x {short id, short mapId, short x,
 * short y, 4 x short link}.
 */
public final class MapView {
    private MapNode[] nodes;

    public static MapView load(String path) {
        MapView view = new MapView();
        try {
            DataInputStream in = Util.openStream(Util.readData(path, false));
            // On a read error the view is still returned, holding only what was read before the
            // error.
            view.nodes = new MapNode[in.readShort()];
            for (int i = 0; i < view.nodes.length; i++) {
                MapNode node = new MapNode();
                node.id = in.readShort();
                node.mapId = in.readShort();
                node.x = in.readShort();
                node.y = in.readShort();
                for (int j = 0; j < 4; j++) {
                    node.links[j] = in.readShort();
                }
                view.nodes[i] = node;
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return view;
    }

    public MapNode[] getNodes() {
        return nodes;
    }

    /** The index of the first node on this map, or -1. */
    public int indexOfMap(int mapId) {
        // Several nodes may share a map; the first one found is used.
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i].mapId == mapId) {
                return i;
            }
        }
        return -1;
    }

    /** The index of the node with this id, or -1. */
    public int indexOfNode(int id) {
        // Ids are looked up, not assumed to equal the index.
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i].id == id) {
                return i;
            }
        }
        return -1;
    }
}
