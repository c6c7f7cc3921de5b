/*
 * Holds the shared game state in static fields and loads it at start. loadTexts opens /sango.txt
 * as one token stream, and loadMapData and loadCityData go on reading where the previous loader
 * stopped, so the three must run in that order on the same storage. Cities, rulers and generals
 * are indexed from 1, with slot 0 left empty. The screens read and change these fields directly,
 * and resetWorld clears the battle fields when a battle ends.
 */
package unnamed;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The one static holder of the game: data read from /sango.txt, the shared screens and images,
 * and the helpers the screens call.
 */
public final class Game {
	public static ArmyComparator calculator;
	public static Storage storage;
	public static MidiPlayer sound;
	public static Tactic[] items;
	public static byte weaponCount;
	public static General[] generals;
	/**
	 * Index 0 stays null; a city whose owner number is 0 finds null here and is left without a
	 * ruler.
	 */
	public static Officer[] officers = new Officer[8];
	public static City[] cities = new City[37];
	/** City id of every 6-px map cell, 0 for none. */
	public static byte[][] cityGrid = new byte[32][29];
	/**
	 * Indexed by city id; each entry holds the bordering city ids read in loadMapData, its length
	 * taken from the data.
	 */
	public static byte[][] neighbours = new byte[37][];
	/** The battle field of the running battle: 0 open ground, 2 where the defenders stand. */
	public static byte[][] terrain;
	public static short year;
	public static byte month;
	public static byte difficulty;
	/**
	 * A slot whose name is null has no saved game.
	 */
	public static SaveSlot[] saveSlots = new SaveSlot[5];

	public static CityMapCanvas cityMap;
	public static CityCanvas cityCanvas;
	public static CommandCanvas commandCanvas;
	public static ResultScreen resultScreen;
	public static AmountCanvas amountCanvas;
	public static StartMenuCanvas startMenu;
	public static HeroSelectCanvas heroSelect;
	public static FullCanvas pendingCanvas;
	public static Battle session;

	public static Image background, backdrop, frame, cityFrame, menuBar, cursor, buttonCursor, selectorIcon;
	public static Image loadingImage, loadingBackground, resultBackground, slotBackground, waitBackground;
	public static Image cursorImage, portrait, arrow, parrow, marker, btn1, btn2, btn3, goldIcon;
	public static Image okButton, yesButton, leftArrow, cancelButton, noButton, rightArrow;
	public static Image giftIcon, panelImage, slotCursor, cursorIcon, warningImage, warningIcon, errorPanel;
	public static Image confirmCursor, selectionMarker, plusIcon;
	public static Image[] subMenuImages, cityIcons, officerIcons, itemIcons, itemBadges, iconsA, iconsB, iconsC;

	/**
	 * Returns null and prints the error with the path when the image cannot be created, so a
	 * missing file leaves that field null instead of stopping the load.
	 */
	public static final Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			System.out.println(e.toString() + " " + path);
			return null;
		}
	}

	/**
	 * Builds names as prefix + index + ".png", e.g. "/city0.png" to "/city7.png" for a count of
	 * eight.
	 */
	public static final Image[] loadImages(String prefix, int count) {
		Image[] images = new Image[count];
		for (int i = 0; i < count; ++i) images[i] = loadImage(prefix + i + ".png");
		return images;
	}

	public static final void loadImages() {
		// Many fields are aliases of one image, so screens that use different names draw the same
		// picture.
		background = backdrop = loadImage("/background.png");
		frame = loadImage("/frame.png");
		cityFrame = loadImage("/cityFrame.png");
		menuBar = loadImage("/menuBar.png");
		cursor = loadImage("/cursor.png");
		buttonCursor = selectorIcon = parrow = confirmCursor = selectionMarker = loadImage("/selector.png");
		loadingImage = loadingBackground = waitBackground = loadImage("/loading.png");
		resultBackground = loadImage("/result.png");
		slotBackground = loadImage("/slots.png");
		cursorImage = loadImage("/mapCursor.png");
		portrait = loadImage("/portrait.png");
		arrow = loadImage("/arrow.png");
		marker = loadImage("/marker.png");
		btn1 = okButton = yesButton = leftArrow = warningIcon = loadImage("/ok.png");
		btn2 = cancelButton = noButton = rightArrow = loadImage("/cancel.png");
		btn3 = goldIcon = loadImage("/gold.png");
		giftIcon = loadImage("/gift.png");
		panelImage = loadImage("/panel.png");
		slotCursor = cursorIcon = loadImage("/digit.png");
		warningImage = errorPanel = loadImage("/error.png");
		plusIcon = loadImage("/plus.png");
		subMenuImages = loadImages("/subMenu", 6);
		// cityIcons and officerIcons are the same array; ArmyScreen indexes it by ruler number 1
		// to 7.
		cityIcons = officerIcons = loadImages("/city", 8);
		itemIcons = loadImages("/item", 3);
		itemBadges = loadImages("/badge", 2);
		iconsA = loadImages("/iconA", 2);
		iconsB = loadImages("/iconB", 2);
		iconsC = loadImages("/iconC", 2);
	}

	public static final void loadSounds() {
		sound = new MidiPlayer();
	}

	/**
	 * Opens the data resource and reads the items: name, rank needed and price; the weapons come
	 * first.
	 */
	public static final void loadTexts() {
		try {
			storage = new Storage("/sango.txt");
			// The first two numbers give the item count and how many of them are weapons; the
			// weapon shop lists ids 1 up to weaponCount - 1.
			items = new Tactic[storage.nextInt()];
			weaponCount = (byte) storage.nextInt();
			for (int i = 0; i < items.length; ++i) {
				items[i] = new Tactic();
				items[i].name = storage.nextToken();
				items[i].level = (byte) storage.nextInt();
				items[i].cost = (short) storage.nextInt();
			}
		} catch (Exception e) {
			// A read failure stops the loop; items read so far stay and the rest stay null.
			System.out.println(e.toString());
		}
	}

	/**
	 * Each of the 36 cities: its id, map row and column, and its neighbours.
	 */
	public static final void loadMapData() {
		try {
			for (int i = 1; i < 37; ++i) {
				// Each entry gives id, row and column of its map cell, then the neighbour count
				// and the neighbour ids; row indexes the 32 rows and column the 29 columns of
				// cityGrid.
				byte id = (byte) storage.nextInt();
				int row = storage.nextInt();
				cityGrid[row][storage.nextInt()] = id;
				neighbours[id] = new byte[storage.nextInt()];
				for (int j = 0; j < neighbours[id].length; ++j) neighbours[id][j] = (byte) storage.nextInt();
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	/**
	 * Generals (id = line, from 1), the seven rulers' generals, then the 36 cities with their
	 * owner (0 for none), figures, officers (the first governs), free and hidden generals.
	 */
	public static final void loadCityData() {
		try {
			// One extra slot so an id from the data indexes the array directly; general ids start
			// at 1.
			generals = new General[storage.nextInt() + 1];
			for (short i = 1; i < generals.length; ++i) {
				General g = generals[i] = new General();
				g.generalId = i;
				g.name = storage.nextToken();
				g.leadership = (byte) storage.nextInt();
				g.strength = (byte) storage.nextInt();
				g.intelligence = (byte) storage.nextInt();
				g.politics = (byte) storage.nextInt();
				g.charm = (byte) storage.nextInt();
				g.luck = (byte) storage.nextInt();
				g.weapon = (byte) storage.nextInt();
				g.horse = (byte) storage.nextInt();
				g.troops = (short) storage.nextInt();
				g.loyalty = (byte) storage.nextInt();
				g.experience = (short) storage.nextInt();
				g.unitType = (byte) storage.nextInt();
			}
			for (byte i = 1; i < 8; ++i) {
				Officer o = officers[i] = new Officer();
				o.id = i;
				o.ownerId = (short) storage.nextInt();
				// A ruler's name is the name of the general whose code was just read.
				o.name = generals[o.ownerId].name;
			}
			for (byte i = 1; i < 37; ++i) {
				String name = storage.nextToken();
				// The owner number picks the ruler; 0 gives the empty slot and so null.
				Officer o = officers[storage.nextInt()];
				City c = new City(i, name, 0, null, 0, null, storage.nextInt(), storage.nextInt(), storage.nextInt(), storage.nextInt(), storage.nextInt(), storage.nextInt(), storage.nextInt(), storage.nextInt());
				c.orderLevel = (byte) storage.nextInt();
				c.officerCount = (byte) storage.nextInt();
				for (byte j = 0; j < c.officerCount; ++j) {
					c.officers[j] = generals[storage.nextInt()];
					// The city's troop total starts as the sum of its officers' troops.
					c.totalTroops += c.officers[j].troops;
				}
				c.reserveCount = (byte) storage.nextInt();
				for (byte j = 0; j < c.reserveCount; ++j) c.reserves[j] = generals[storage.nextInt()];
				c.tradeLevel = (byte) storage.nextInt();
				// tradeLevel is read as the number of general ids that follow for units.
				for (byte j = 0; j < c.tradeLevel; ++j) c.units[j] = generals[storage.nextInt()];
				if (o != null) {
					c.ownerId = o.ownerId;
					c.ownerName = o.name;
					// The first officer listed governs an owned city, so an owned city needs at
					// least one officer in the data.
					c.governorId = c.officers[0].generalId;
					c.governorName = c.officers[0].name;
					// The city joins its ruler's list, whose count ArmyScreen shows and GameCore
					// walks.
					o.cities[o.cityCount++] = c;
				}
				cities[i] = c;
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	/**
	 * The date, the dice and the save-slot list read from the "overviewN" stores.
	 */
	public static final void initState() {
		// A new game starts in month 1 of year 190; loadGame overwrites both.
		year = 190;
		month = 1;
		calculator = new ArmyComparator();
		calculator.initRandom();
		for (int i = 0; i < 5; ++i) {
			saveSlots[i] = new SaveSlot();
			try {
				// false means the store is not created, so a slot never saved throws here and its
				// name becomes null.
				RecordStore rs = RecordStore.openRecordStore("overview" + i, false);
				// Record 1 holds the slot's name, record 2 the month in byte 0 and the year in
				// bytes 1 and 2.
				saveSlots[i].name = new String(rs.getRecord(1), "UTF-8");
				byte[] date = rs.getRecord(2);
				saveSlots[i].month = date[0];
				saveSlots[i].year = (short) GameCore.readShort(date, 1);
				rs.closeRecordStore();
			} catch (Exception e) {
				saveSlots[i].name = null;
			}
		}
	}

	/**
	 * Drops what only the title and ruler screens use.
	 */
	public static final void release() {
		officerIcons = null;
	}

	public static final Tactic getItem(int id) {
		return items[id];
	}

	public static final DigitBuffer adjacentCities(byte cityId) {
		DigitBuffer buffer = new DigitBuffer();
		// The buffer holds the neighbours array itself, not a copy, so changing its digits changes
		// the map.
		buffer.digits = neighbours[cityId];
		buffer.digitCount = (byte) buffer.digits.length;
		return buffer;
	}

	/**
	 * True when b borders a.
	 */
	public static final boolean canAttack(City a, City b) {
		for (int i = 0; i < neighbours[a.cityId].length; ++i) {
			if (neighbours[a.cityId][i] == b.cityId) return true;
		}
		return false;
	}

	public static final byte[] regionRecord(String name) {
		try {
			return name.getBytes("UTF-8");
		} catch (Exception e) {
			// Falls back to the platform's default encoding when UTF-8 is not available.
			return name.getBytes();
		}
	}

	/**
	 * Drops the finished battle.
	 */
	public static final void resetWorld() {
		session = null;
		terrain = null;
	}

	public static final void loadAssets() {
		loadImages();
	}
}
