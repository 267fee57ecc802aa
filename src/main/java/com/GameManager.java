/*
 * Holds the game's shared state: static tables read from packed resource data, the cast of loaded
 * players, world effects, and a stack of screens that is ticked and painted in order.
 * loadResources fills the tables once, and must run before reset, loadGame or saveGame, since
 * those walk documentTable and use the registries it creates. saveGame and loadGame write and read
 * one record in a fixed field order, so both must change together. A forced push hands the screen
 * to a ScreenSwitchThread and sets inTransition; while it is set, updateScenes does nothing and
 * paintScene draws only the load percentage.
 */
package com;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.Resources;
import unnamed.CellItem;
import unnamed.Cursor2;
import unnamed.CutscenePopup;
import unnamed.Drawer;
import unnamed.Effect;
import unnamed.Equipment;
import unnamed.Frame;
import unnamed.Graphics2;
import unnamed.HeroTable;
import unnamed.ItemDataLoader;
import unnamed.ItemList;
import unnamed.ItemRegistry;
import unnamed.ItemSlot;
import unnamed.ItemTable;
import unnamed.Listener;
import unnamed.MapEntry;
import unnamed.MapView;
import unnamed.ModeConfig;
import unnamed.Player;
import unnamed.Popup;
import unnamed.Quest;
import unnamed.QuestState;
import unnamed.SendRecord;
import unnamed.Sprite;
import unnamed.Text;
import unnamed.TipBox;
import unnamed.Token;
import unnamed.Trick;
import unnamed.TriggerSetLoader;
import unnamed.Util;
import unnamed.View;

public final class GameManager {

	/**
	 * Capacity starts at 5 and grows by one slot whenever a push finds it full; index 0 is the
	 * slot that switchScene clears.
	 */
	private Screen[] sceneStack;
	/**
	 * Starts at 1, so the first pushed screen goes to index 1 and getTopScene returns slot 0 until
	 * then.
	 */
	private int stackSize;
	public static Player currentPlayer;
	public static ItemRegistry itemTable;
	public static QuestState questState;
	public static HeroTable heroTable;
	public static ModeConfig modeConfig;
	public static TriggerSetLoader mapConfig;
	public static ItemDataLoader shopList;
	public static MapView mapView;
	public static DataLoader missionManager;
	public View view;
	/**
	 * Filled from the npc data in loadResources; saveGame and loadGame walk it in this same order,
	 * so the order must not change between a save and its load.
	 */
	private ItemList npcs;
	/**
	 * Players added by releasePlayer; findNpcById searches here for ids below 50.
	 */
	private ItemList spareNpcs;
	/**
	 * Effects for every map; only those whose mapId equals Resources.mapId are also handed to the
	 * view.
	 */
	private static final ItemList effects;
	public Drawer drawer;
	public static final Listener listener;
	/**
	 * Set by a forced push and cleared through endTransition; while true, updateScenes skips
	 * ticking and paintScene shows the percentage instead of the stack.
	 */
	private boolean inTransition;
	private Screen currentScene;
	public final Vector selectedItems;
	public static final ItemList bagItems;
	public static int battleExp;
	public static int battleGold;
	public static final int[] keyStates;
	public static final ItemList shopItems;
	/**
	 * When a tick sets this, updateScenes runs the same index again, so a screen that moved down
	 * into that index, as popScene does, is not skipped.
	 */
	public boolean sceneChanged;
	/**
	 * Four equipment slots; saveGame and loadGame loop a fixed 4 times, which matches this length.
	 */
	private static Cursor2[] slots;
	private static ItemList rewardItems;
	/**
	 * Saved as a short; saveGame keeps rewardItems only when this has reached Resources.mapId.
	 */
	private static int progress;
	/**
	 * Stored as shorts in a save, so values outside the short range come back changed.
	 */
	public static final int[] counters;
	private static boolean initialized;
	public static byte difficulty;
	public static boolean avoidMonsters;
	/**
	 * Six flags with their defaults; saveOrigins writes them to the "originsConfig" record and
	 * loadResources reads them back over these defaults.
	 */
	public static boolean[] featureFlags;
	private static Trick[] trickTable;
	private static Sprite[] buffTable;
	private static CellItem[] documentTable;
	private static MapEntry[] mapTable;
	private static SendRecord[] originTable;

	static {
		effects = new ItemList(5, 1);
		listener = new Listener();
		bagItems = new ItemList();
		keyStates = new int[1];
		shopItems = new ItemList();
		slots = new Cursor2[] {
				new Cursor2((byte)4),
				new Cursor2((byte)4),
				new Cursor2((byte)4),
				new Cursor2((byte)4)
			};
		rewardItems = new ItemList();
		counters = new int[4];
		initialized = false;
		difficulty = 0;
		avoidMonsters = false;
		featureFlags = new boolean[] {
				true, false, false, true, true, false
			};
	}

	public GameManager() {
		this.stackSize = 1;
		this.npcs = new ItemList();
		this.spareNpcs = new ItemList();
		this.selectedItems = new Vector();
		this.sceneStack = new Screen[5];
	}

	/**
	 * reset clears all game state and nulls currentPlayer before the menu opens; the forced push
	 * then replaces the whole stack through switchScene instead of stacking the menu.
	 */
	public final void returnToTitle() {
		this.reset();
		if (this.drawer.visible) {
			this.drawer.hide();
		}

		pushSceneEx(new MenuScreen(), true);
	}

	/**
	 * Matching ignores case, so "PX" and "px" both give the player's x. Unknown tokens give null;
	 * "px" and "py" need a current player.
	 */
	public static final Object getConfigValue(String token) {
		final String lower = token.toLowerCase();
		if ("map".equals(lower)) {
			return new Token(Resources.mapId);
		}
		if ("select".equals(lower)) {
			return new Token(Resources.selectId);
		}
		if ("px".equals(lower)) {
			return new Token(currentPlayer.getX());
		}
		if ("py".equals(lower)) {
			return new Token(currentPlayer.getY());
		}
		if ("lead".equals(lower)) {
			return new Token(Resources.leadId);
		}
		if ("gold".equals(lower)) {
			return new Token(Resources.gold);
		}
		if ("openjuqing".equals(lower)) {
			return new Token(Resources.getFlag("openJuqing"));
		}
		if ("openduck".equals(lower)) {
			return new Token(Resources.getFlag("openDuck"));
		}
		if ("gtype".equals(lower)) {
			return new Token(Resources.getInt("gtype"));
		}
		return null;
	}

	/**
	 * Clears the session but keeps the loaded tables: players in npcs are reset in place rather
	 * than removed, and documents lose their visited and hidden marks. documentTable comes from
	 * loadResources, so that must run first.
	 */
	public final void reset() {
		this.drawer.hide();
		this.selectedItems.removeAllElements();
		difficulty = 0;
		questState.reset();
		itemTable.clear();
		effects.clear();
		this.spareNpcs.clear();
		bagItems.clear();
		shopItems.clear();
		missionManager.clearAll();
		progress = 0;
		Resources.reset();

		int i = 0x0;
		while (i < slots.length) {
			slots[i].item = null;
			++i;
		}
		rewardItems.clear();

		i = 0x0;
		while (i < this.npcs.size()) {
			((Player)this.npcs.get(i)).reset();
			++i;
		}
		currentPlayer = null;
		i = 0x0;
		while (i < counters.length) {
			counters[i] = 0;
			++i;
		}
		i = 0x0;
		while (i < documentTable.length) {
			documentTable[i].visited = false;
			documentTable[i].hidden = false;
			++i;
		}
		Runtime.getRuntime().gc();
	}

	/**
	 * findNpcById must find the lead id, since init is called on its result straight away. The
	 * opening dialog index comes from the "fristFlash" setting and opens with no parent screen.
	 */
	public final void initMain() {
		currentPlayer = this.findNpcById(Resources.leadId);
		currentPlayer.init();
		questState.load(currentPlayer);
		Resources.mapId = Resources.getInt("map");
		Resources.gold = Resources.getInt("gold");
		this.showDialogOn(null, Resources.getInt("fristFlash"), "juqing");
	}

	/**
	 * Each name goes in as a UTF string into slot 1 of "rmsName"; loadNames reads exactly three
	 * back.
	 */
	public static void saveNames(final String[] names) {
		try {
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			final DataOutputStream writer = new DataOutputStream(bos);
			int i = 0x0;
			while (i < names.length) {
				writer.writeUTF(names[i]);
				++i;
			}
			Util.writeRecord(bos.toByteArray(), "rmsName", 1);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String[] loadNames() {
		final String[] names = new String[3];
		DataInputStream reader;
		// With no record, all three entries get the placeholder text. If the record holds fewer
		// than three names, readUTF throws and the remaining entries stay null.
		if ((reader = Util.readRecord("rmsName", 1)) == null) {
			int i = 0x0;
			while (i < names.length) {
				names[i] = "无存档";
				++i;
			}
		}
		else {
			try {
				int i = 0x0;
				while (i < names.length) {
					names[i] = reader.readUTF();
					++i;
				}
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return names;
	}

	/**
	 * Layout: the flags, a one-byte origin count, each origin record, the two flags, then exptime
	 * as a byte; loadResources reads the same layout back, so the count must stay below 128.
	 */
	public static void saveOrigins() {
		try {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final DataOutputStream writer = new DataOutputStream(out);
			int i = 0x0;
			while (i < featureFlags.length) {
				writer.writeBoolean(featureFlags[i]);
				++i;
			}
			writer.writeByte(originTable.length);
			i = 0x0;
			while (i < originTable.length) {
				originTable[i].write(writer);
				++i;
			}
			writer.writeBoolean(Resources.getFlag("openJuqing"));
			writer.writeBoolean(Resources.getFlag("openDuck"));
			writer.writeByte(Resources.getInt("exptime"));
			Util.writeRecord(out.toByteArray(), "originsConfig", 1);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads slot's "Origins" record in the order saveGame writes it. shopItems, effects and
	 * rewardItems are appended to, not cleared, so a reset beforehand keeps entries from doubling.
	 * An IOException stops reading at that point, leaving state restored only up to there.
	 */
	public final void loadGame(final int slot) {
		try {
			final DataInputStream in = Util.readRecord("Origins", slot);
			int i = 0x0;
			while (i < this.npcs.size()) {
				((Player)this.npcs.get(i)).read(in);
				++i;
			}
			difficulty = in.readByte();
			questState.read(in);
			(currentPlayer = this.findNpcById(in.readShort())).init();
			currentPlayer.refresh();
			Resources.read(in);
			itemTable.read(in);
			final short count = in.readShort();
			i = 0x0;
			while (i < count) {
				shopItems.add(Frame.read(in));
				++i;
			}
			// Each quest is a short id and a state byte. States 2 and 3 also read progress for
			// every objective and restart the quest, state 1 abandons it and then records the
			// state, and any other state leaves the loaded quest as it is.
			final short questCount = in.readShort();
			i = 0x0;
			while (i < questCount) {
				final Quest quest = missionManager.loadRecord(in.readShort());
				final byte state;
				switch (state = in.readByte()) {
					case 2:
					case 3: {
						quest.state = state;
						int j = 0x0;
						while (j < quest.objectives.length) {
							quest.objectives[j].readProgress(in);
							++j;
						}
						quest.start();
						break;
					}
					case 1: {
						quest.abandon();
						quest.state = state;
						break;
					}
					default:
						break;
				}
				++i;
			}
			// Only active effects were saved, so every effect read here goes back in.
			final short effectCount = in.readShort();
			i = 0x0;
			while (i < effectCount) {
				final Effect effect = new Effect();
				effect.read(in);
				effects.add(effect);
				++i;
			}
			i = 0x0;
			// A leading boolean marks a filled slot; a filled slot is a frame followed by its slot
			// flag, count and index.
			while (i < 4) {
				if (in.readBoolean()) {
					final Frame temp;
					(temp = Frame.read(in)).slotFlag = in.readBoolean();
					temp.count = in.readShort();
					temp.index = in.readShort();
					slots[i].item = (Equipment) temp;
				}
				++i;
			}
			i = 0x0;
			while (i < counters.length) {
				counters[i] = in.readShort();
				++i;
			}
			progress = in.readShort();
			final byte rewardCount;
			// A count of zero or below reads no rewards; each reward is a frame, its name and its
			// index.
			if ((rewardCount = in.readByte()) > 0) {
				i = 0x0;
				while (i < rewardCount) {
					final Frame temp;
					(temp = Frame.read(in)).name = in.readUTF();
					temp.index = in.readShort();
					rewardItems.add(temp);
					++i;
				}
			}
			// A hidden flag follows only for documents saved as visited; unvisited ones keep
			// whatever state they had before the load.
			i = 0x0;
			while (i < documentTable.length) {
				if (in.readBoolean()) {
					documentTable[i].visited = true;
					documentTable[i].hidden = in.readBoolean();
				}
				++i;
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every field goes out in the order loadGame reads it; an IOException leaves the record
	 * unwritten because writeRecord is the last step.
	 */
	public final void saveGame(final int slot) {
		try {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final DataOutputStream writer = new DataOutputStream(out);
			int i = 0x0;
			while (i < this.npcs.size()) {
				((Player)this.npcs.get(i)).write(writer);
				++i;
			}
			writer.writeByte(difficulty);
			questState.write(writer);
			writer.writeShort(currentPlayer.getId());
			Resources.write(writer);
			itemTable.write(writer);
			writer.writeShort(shopItems.size());
			i = 0x0;
			while (i < shopItems.size()) {
				Frame.write((Frame)shopItems.get(i), writer);
				++i;
			}
			missionManager.save(writer);
			i = 0x0;
			// Inactive effects are skipped, so they are counted first: the short count has to come
			// before the entries. For example, with 5 effects of which 2 are active, 2 is written
			// and then those two effects.
			int count = 0x0;
			while (i < effects.size()) {
				if (((Effect)effects.get(i)).active) {
					++count;
				}
				++i;
			}
			writer.writeShort(count);
			i = 0x0;
			while (i < effects.size()) {
				final Effect effect = (Effect)effects.get(i);
				if (effect.active) {
					effect.write(writer);
				}
				++i;
			}
			i = 0x0;
			// Each of the four slots writes false, or true followed by frame, slot flag, count and
			// index.
			while (i < 4) {
				final Frame temp;
				if ((temp = slots[i].item) != null) {
					writer.writeBoolean(true);
					Frame.write(temp, writer);
					writer.writeBoolean(temp.slotFlag);
					writer.writeShort(temp.count);
					writer.writeShort(temp.index);
				}
				else {
					writer.writeBoolean(false);
				}
				++i;
			}
			i = 0x0;
			while (i < counters.length) {
				writer.writeShort(counters[i]);
				++i;
			}
			writer.writeShort(progress);
			// Rewards are saved only while the list is non-empty and progress has reached
			// Resources.mapId. Otherwise a zero count is written, and the reader skips any count
			// of zero or below. The count is a single byte.
			if (rewardItems.size() > 0 && progress >= Resources.mapId) {
				writer.writeByte(rewardItems.size());
				i = 0x0;
				while (i < rewardItems.size()) {
					final Frame temp;
					Frame.write(temp = (Frame)rewardItems.get(i), writer);
					writer.writeUTF(temp.name);
					writer.writeShort(temp.index);
					++i;
				}
			}
			else {
				writer.writeByte(0);
			}
			// A hidden flag is written only after a true visited flag, which keeps unvisited
			// documents to a single byte.
			i = 0x0;
			while (i < documentTable.length) {
				writer.writeBoolean(documentTable[i].visited);
				if (documentTable[i].visited) {
					writer.writeBoolean(documentTable[i].hidden);
				}
				++i;
			}
			Util.writeRecord(out.toByteArray(), "Origins", slot);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs once per process because of the initialized flag. Each table comes from a path that
	 * readString returns for a key, and setPercent moves the loading display from 30 through 90
	 * along the way.
	 */
	public final void loadResources() {
		if (initialized) {
			return;
		}
		Util.loadResource("/res/resdata.bin");
		initialized = true;
		Resources.setPercent(30);
		this.drawer = new Drawer();
		final String configPath = Util.readString((byte)6, "sms", (byte)2, false);
		try {
			// The origin table is read only when "gtype" is not zero.
			if (Resources.getInt("gtype") != 0) {
				final DataInputStream in = Util.openStream(Util.readData(configPath, false));
				final short count = in.readShort();
				originTable = new SendRecord[count];
				int j = 0x0;
				while (j < count) {
					final SendRecord record = SendRecord.readFrom(in);
					originTable[j] = record;
					++j;
				}
				in.close();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		final String settingsPath = "originsConfig";
		// A stored "originsConfig" record overrides the feature flags, applies saved data to
		// origin records and sets three config values. Each origin is found by the byte read
		// before its data, and findOrigin also sets that record's perUnit to 0.
		final DataInputStream reader = Util.readRecord(settingsPath, 1);
		if (reader != null) {
			try {
				int i = 0x0;
				while (i < featureFlags.length) {
					featureFlags[i] = reader.readBoolean();
					++i;
				}
				final byte count = reader.readByte();
				i = 0x0;
				while (i < count) {
					SendRecord temp;
					(temp = findOrigin(reader.readByte(), 0)).read(reader);
					++i;
				}
				Resources.setConfig("openJuqing", String.valueOf(reader.readBoolean()));
				Resources.setConfig("openDuck", String.valueOf(reader.readBoolean()));
				Resources.setConfig("exptime", String.valueOf(reader.readByte()));
			}
			catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		ItemTable.load(Util.readString((byte)6, "attrib", (byte)2, false));
		Resources.loadTips(Util.readString((byte)6, "tipLib", (byte)2, false));
		Resources.setPercent(50);
		final String modePath = Util.readString((byte)6, "mode", (byte)2, false);
		modeConfig = ModeConfig.load(Util.readData(modePath, false));
		final String configPath4 = Util.readString((byte)6, "trick", (byte)2, false);
		try {
			final DataInputStream in = Util.openStream(Util.readData(configPath4, false));
			final short count = in.readShort();
			trickTable = new Trick[count];
			int j = 0x0;
			while (j < count) {
				trickTable[j] = Trick.read(in);
				++j;
			}
		}
		catch (IOException e3) {
			e3.printStackTrace();
		}
		Resources.setPercent(60);
		final String configPath5 = Util.readString((byte)6, "document", (byte)2, false);
		try {
			final DataInputStream in = Util.openStream(Util.readData(configPath5, false));
			final short count = in.readShort();
			documentTable = new CellItem[count];
			int j = 0x0;
			while (j < count) {
				final CellItem cellItem = new CellItem();
				cellItem.readFrom(in);
				documentTable[j] = cellItem;
				++j;
			}
			in.close();
		}
		catch (IOException e4) {
			e4.printStackTrace();
		}
		heroTable = HeroTable.load(Util.readString((byte)6, "hero", (byte)2, false));
		Resources.loadNameLib(Util.readString((byte)6, "namelib", (byte)2, false));
		Resources.setPercent(80);
		mapConfig = TriggerSetLoader.load(Util.readString((byte)6, "mapconfig", (byte)2, false));
		final String configPath9 = Util.readString((byte)6, "npc", (byte)2, false);
		final ItemList npcList = this.npcs;
		try {
			final DataInputStream in = Util.openStream(Util.readData(configPath9, false));
			final short npcCount = in.readShort();
			int i = 0x0;
			while (i < npcCount) {
				npcList.add(Player.fromStream(in));
				++i;
			}
			in.close();
		}
		catch (IOException e5) {
			e5.printStackTrace();
		}
		final String configPath10 = Util.readString((byte)6, "mapthree", (byte)2, false);
		try {
			final DataInputStream in = Util.openStream(Util.readData(configPath10, false));
			// Counts here are single bytes; each entry is a type byte, x, y, width and height as
			// shorts, then a byte count of byte pairs.
			final byte count = in.readByte();
			mapTable = new MapEntry[count];
			int j = 0x0;
			while (j < count) {
				final MapEntry entry = new MapEntry();
				entry.type = in.readByte();
				entry.x = in.readShort();
				entry.y = in.readShort();
				entry.width = in.readShort();
				entry.height = in.readShort();
				final byte pairCount = in.readByte();
				entry.pairs = new byte[pairCount][2];
				int n = 0x0;
				while (n < pairCount) {
					entry.pairs[n][0] = in.readByte();
					entry.pairs[n][1] = in.readByte();
					++n;
				}
				mapTable[j] = entry;
				++j;
			}
			in.close();
		}
		catch (IOException e6) {
			e6.printStackTrace();
		}
		Resources.setPercent(90);
		final ItemDataLoader loader = new ItemDataLoader();
		loader.loadFile(Util.readString((byte)6, "shoplist", (byte)2, false), false);
		shopList = loader;
		mapView = MapView.load(Util.readString((byte)6, "mapview", (byte)2, false));
		missionManager = new DataLoader(Util.readString((byte)6, "mission", (byte)2, false));
		// Each buff template is read into Sprite fields and the attribute slots that cloneBuff and
		// other callers index.
		final String configPath11 = Util.readString((byte)6, "buff", (byte)2, false);
		try {
			final DataInputStream in = Util.openStream(Util.readData(configPath11, false));
			final short count = in.readShort();
			buffTable = new Sprite[count];
			int j = 0x0;
			while (j < count) {
				final Sprite sprite = new Sprite();
				// Slot 5 holds the id that cloneBuff matches on.
				sprite.set((byte)5, in.readShort());
				sprite.set((byte)0, in.readShort());
				sprite.kind = in.readByte();
				sprite.value = in.readInt();
				sprite.flags = in.readInt();
				sprite.set((byte)1, (short)in.readByte());
				// Booleans are stored in the attribute slots as 1 or 0.
				sprite.set((byte)4, (short)(in.readBoolean() ? 1 : 0));
				sprite.level = in.readShort();
				final short n = in.readShort();
				sprite.set((byte)2, n);
				// Slot 3 marks whether slot 2 is positive, so a stored 3 gives attrs[2] = 3 and
				// attrs[3] = 1, while 0 gives 0 and 0.
				sprite.set((byte)3, (short)((n > 0) ? 1 : 0));
				buffTable[j] = sprite;
				++j;
			}
		}
		catch (IOException e7) {
			e7.printStackTrace();
		}
		// The item registry and quest state are made last; reset, loadGame and saveGame use both.
		itemTable = ItemRegistry.load(Util.readString((byte)6, "item", (byte)2, false));
		questState = new QuestState();
	}

	/**
	 * The effect is always kept; it is shown at once only when it belongs to the current map and a
	 * view is bound, otherwise bindView adds it later.
	 */
	public final void addEffect(final Effect effect) {
		if (effect == null) {
			return;
		}
		effects.add(effect);
		if (Resources.mapId == effect.mapId && this.view != null) {
			this.view.addEffect(effect);
		}
	}

	public final void removeEffect(final Effect effect) {
		if (effect == null) {
			return;
		}
		effects.remove(effect);
		if (Resources.mapId == effect.mapId && this.view != null) {
			this.view.removeEffect(effect);
		}
	}

	/**
	 * Ids of zero or below are ignored, and only the first effect with a matching id is removed.
	 */
	public final void removeEffectById(final int id) {
		if (id <= 0) {
			return;
		}
		int i = 0x0;
		while (i < effects.size()) {
			Effect temp;
			if ((temp = (Effect)effects.get(i)).id == id) {
				this.removeEffect(temp);
				return;
			}
			++i;
		}
	}

	/**
	 * Popup.npcsOnMap guards against activating the same player twice. Only living players on the
	 * current map are activated.
	 */
	public final void activatePlayer(final Player player) {
		if (this.view != null && player.mapId == Resources.mapId && player.isAlive()) {
			if (Popup.npcsOnMap.contains(player)) {
				return;
			}
			// init runs before the view takes the player, as in collectPlayers.
			player.init();
			this.view.activate(player);
			Popup.npcsOnMap.addElement(player);
		}
	}

	/**
	 * view is set first because collectPlayers calls activate on it. Every player on the current
	 * map is then activated, followed by that map's effects.
	 */
	public final void bindView(final View view, final Vector result) {
		this.view = view;
		this.collectPlayers(result, false);
		int j = 0x0;
		while (j < effects.size()) {
			Effect effect;
			if ((effect = (Effect)effects.get(j)).mapId == Resources.mapId) {
				this.view.addEffect(effect);
			}
			++j;
		}
	}

	/**
	 * With isOtherView true it only gathers living players on the current map and touches neither
	 * them nor the view. With false it gathers every player on the map, dead ones included,
	 * initialises each and activates it in the view, which must be bound.
	 */
	public final void collectPlayers(final Vector result, final boolean isOtherView) {
		int j = 0x0;
		while (j < this.npcs.size()) {
			Player temp;
			if ((temp = (Player)this.npcs.get(j)).mapId == Resources.mapId) {
				if (isOtherView && temp.isAlive()) {
					result.addElement(temp);
				}
				else if (!isOtherView) {
					temp.init();
					result.addElement(temp);
					this.view.activate(temp);
				}
			}
			++j;
		}
	}

	/**
	 * Returns null when no player in the searched list has the id; callers such as initMain and
	 * loadGame call init on the result without checking.
	 */
	public final Player findNpcById(final int id) {
		Player temp;
		// ids from 50 upwards are the loaded npcs, lower ids are looked up among the spare ones
		if (id >= 50) {
			int j = 0x0;
			while (j < this.npcs.size()) {
				if ((temp = (Player)this.npcs.get(j)).getId() == id) {
					return temp;
				}
				++j;
			}
		}
		else {
			int j = 0x0;
			while (j < this.spareNpcs.size()) {
				if ((temp = (Player)this.spareNpcs.get(j)).getId() == id) {
					return temp;
				}
				++j;
			}
		}
		return null;
	}

	/**
	 * A player already in the list is neither added nor activated a second time; a view must be
	 * bound.
	 */
	public final void releasePlayer(final Player player) {
		if (this.spareNpcs.contains(player)) {
			return;
		}
		this.spareNpcs.add(player);
		this.view.activate(player);
	}

	/**
	 * Each spare is released from the view before the list is emptied, so the view must still be
	 * bound.
	 */
	public final void clearSpares() {
		int i = 0x0;
		while (i < this.spareNpcs.size()) {
			this.view.release((Player)this.spareNpcs.get(i));
			++i;
		}
		this.spareNpcs.clear();
	}

	public final void openMenu() {
		pushSceneEx(new OptionsScreen(), true);
	}

	public final void pushScene(final Screen screen) {
		this.pushSceneEx(screen, false);
	}

	public final void pushSceneEx(final Screen screen, final boolean force) {
		// Assigning force here also clears a flag left by an earlier forced push when force is
		// false.
		this.inTransition = force;
		GameCanvas.clearKeys();
		screen.setActive(false);
		screen.setShown(false);
		if (!this.inTransition) {
			// Grows to exactly one more slot: with capacity 5 and 5 screens, the array becomes 6
			// long.
			if (this.sceneStack.length <= this.stackSize) {
				final Screen[] grown = new Screen[this.stackSize + 1];
				System.arraycopy(this.sceneStack, 0, grown, 0, this.stackSize);
				this.sceneStack = grown;
			}
			screen.show();
			this.sceneStack[this.stackSize] = screen;
			++this.stackSize;
		}
		else {
			this.switchScene(screen, null);
		}
	}

	/**
	 * Uses the "juqing" key with the current scene as parent.
	 */
	public final void showDialog(final int index) {
		this.showDialogText(index, "juqing");
	}

	public final void showDialogText(final int index, final String value) {
		this.showDialogOn(this.currentScene, index, value);
	}

	public final void showDialogOn(final Screen parent, final int index, final String value) {
		this.drawer.showDialog(parent, index, value);
	}

	public final Screen getCurrentScene() {
		return this.currentScene;
	}

	public final Screen getTopScene() {
		return this.sceneStack[this.stackSize - 1];
	}

	/**
	 * Only the first screen equal to scene is removed; if none matches, nothing happens. For
	 * example, stack [A, B, C, D] with stackSize 4 and scene B hides B and leaves [A, C, D, null]
	 * with stackSize 3.
	 */
	public final void popScene(final Screen scene) {
		int i = -1;
		int j = 0x0;
		while (j < this.stackSize) {
			Screen temp;
			if ((temp = this.sceneStack[j]) != null && temp.equals(scene)) {
				i = j;
				break;
			}
			++j;
		}
		if (i == -1) {
			return;
		}
		this.sceneStack[i].hide();
		int k = i + 1;
		while (k < this.stackSize) {
			this.sceneStack[k - 1] = this.sceneStack[k];
			++k;
		}
		this.sceneStack[--this.stackSize] = null;
		System.gc();
	}

	public static final void showCutscene(final Screen parent, final String key) {
		new CutscenePopup(key).open(parent);
	}

	/**
	 * Builds a one-slot tip box. A positive id fills the slot from the hero table, whose entries
	 * are indexed from zero, or from the item registry.
	 */
	public static final void showTip(final Screen parent, final String desc, final int id, final int type, final int count, final boolean fromHero) {
		final ItemSlot slot = new ItemSlot();
		if (id > 0) {
			if (fromHero) {
				slot.item = heroTable.getEntry(id - 1);
			}
			else {
				slot.item = ItemRegistry.getItem(id);
			}
		}
		// The quantity is one less than count: count 3 stores 2, and count 0 stores -1.
		slot.quantity = (short)(count - 1);
		// With no count, the text gets a coloured label for type in front of desc.
		if (count <= 0) {
			final String label = Resources.tipLabel(type);
			slot.equipment = new Text("<c0fffff" + label + ":>" + desc);
		}
		else {
			slot.equipment = new Text(desc);
		}
		final TipBox tip = new TipBox(new ItemSlot[] {
					slot
				});
		tip.open(parent);
	}

	public static final void showTipDefault(final Screen parent, final String desc, final int id, final int type, final int count) {
		showTip(parent, desc, id, type, count, false);
	}

	/**
	 * Screens tick from the bottom of the stack to the top.
	 */
	public final void updateScenes() {
		if (this.inTransition) {
			return;
		}
		if (this.stackSize > 0) {
			int i = 0x0;
			while (i < this.stackSize) {
				Screen temp;
				if ((temp = this.sceneStack[i]) != null) {
					temp.tick();
				}
				if (this.sceneChanged) {
					--i;
					this.sceneChanged = false;
				}
				// A tick that starts a forced switch stops the pass, so no further screen ticks on
				// a stack about to be replaced.
				if (this.inTransition) {
					break;
				}
				++i;
			}
		}
	}

	/**
	 * Screens paint from the bottom up, so later ones draw over earlier ones.
	 */
	public final void paintScene(final Graphics2 g) {
		if (this.inTransition) {
			// loading screen: white percentage text
			g.setColor(16777215);
			if (!this.inTransition && Resources.percent >= 100) {
				Resources.setPercent(0);
			}
			g.drawString(new StringBuffer().append(Resources.percent).append("%").toString(), Resources.centerX, Resources.centerY, Graphics.HCENTER | Graphics.VCENTER);
		}
		else if (this.stackSize > 0) {
			int i = 0x0;
			while (i < this.stackSize) {
				Screen temp;
				if ((temp = this.sceneStack[i]) != null) {
					temp.renderClipped(g);
				}
				++i;
			}
		}
	}

	/**
	 * Slot 0 is cleared and the percentage restarts at 0 before the thread starts, so paintScene
	 * shows loading from 0%.
	 */
	public final void switchScene(final Screen screen, final Screen notified) {
		this.sceneStack[0x0] = null;
		Resources.percent = 0;
		// With the "crealMode" flag on, the mode config is reset before each switch.
		if (Resources.getFlag("crealMode") && modeConfig != null) {
			modeConfig.reset();
		}
		new ScreenSwitchThread(this, screen, notified).start();
	}

	public static final Trick findTrick(final int id) {
		int i = 0x0;
		while (i < trickTable.length) {
			Trick temp;
			if ((temp = trickTable[i]).getId() == id) {
				return temp;
			}
			++i;
		}
		return null;
	}

	/**
	 * Gives the found trick's next value, or null when no trick has the key.
	 */
	public static final Trick getTrickValue(final int key) {
		Trick trick;
		if ((trick = findTrick(key)) == null) {
			return null;
		}
		return trick.getNext();
	}

	/**
	 * Finds the template whose attrs[5] equals sourceId and copies it with new timing values;
	 * returns null if none matches.
	 */
	public static final Sprite cloneBuff(final int sourceId, final int turnDelta, final int power, final int burnTime, final boolean cloneTable) {
		int i = 0x0;
		while (i < buffTable.length) {
			final Sprite source;
			if ((source = buffTable[i]).attrs[5] == sourceId) {
				final Sprite clone = new Sprite();
				// This copies the array reference, so the clone and the template share one attrs
				// array and a change through either shows in both.
				clone.attrs = source.attrs;
				clone.kind = source.kind;
				clone.value = source.value;
				clone.flags = source.flags;
				clone.level = source.level;
				// stack is one more than turnDelta, so turnDelta 2 gives 3; burnTime is cut to a
				// short.
				clone.stack = (short)(turnDelta + 1);
				clone.power = power;
				clone.timer = (short)burnTime;
				return clone;
			}
			++i;
		}
		return null;
	}

	/**
	 * Returns a new list each call; it is empty when no document has the type.
	 */
	public static final ItemList findDocumentsByType(final int type) {
		final ItemList result = new ItemList();
		int i = 0x0;
		while (i < documentTable.length) {
			if (documentTable[i].getType() == type) {
				result.add(documentTable[i]);
			}
			++i;
		}
		return result;
	}

	public static final CellItem findDocumentById(final int id) {
		int i = 0x0;
		while (i < documentTable.length) {
			if (documentTable[i].getId() == id) {
				return documentTable[i];
			}
			++i;
		}
		return null;
	}

	/**
	 * True as soon as one document is visited but not hidden.
	 */
	public static final boolean hasPendingDocument() {
		int i = 0x0;
		while (i < documentTable.length) {
			if (documentTable[i].visited && !documentTable[i].hidden) {
				return true;
			}
			++i;
		}
		return false;
	}

	/**
	 * mapId is used directly as an array index, so an id outside the table throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final MapEntry getMapEntry(final int mapId) {
		return mapTable[mapId];
	}

	/**
	 * Besides finding the first record of type, this sets its perUnit to value; null means no
	 * record has that type.
	 */
	public static final SendRecord findOrigin(final int type, final int value) {
		int i = 0x0;
		while (i < originTable.length) {
			if (originTable[i].type == type) {
				originTable[i].perUnit = value;
				return originTable[i];
			}
			++i;
		}
		return null;
	}

	// Accessors used by ScreenSwitchThread.
	static void releaseCurrentScene(final GameManager manager) {
		// Hides the current scene and drops the view, so later effect and player calls skip the
		// view until bindView binds a new one.
		if (manager.currentScene != null) {
			manager.currentScene.hide();
			manager.view = null;
			manager.currentScene = null;
		}
	}

	static Screen setCurrentScene(final GameManager manager, final Screen scene) {
		manager.currentScene = scene;
		return scene;
	}

	static Screen[] getSceneStack(final GameManager manager) {
		return manager.sceneStack;
	}

	/**
	 * Always clears the transition flag and returns false, whatever value is passed.
	 */
	static boolean endTransition(final GameManager manager, final boolean value) {
		manager.inTransition = false;
		return false;
	}
}
