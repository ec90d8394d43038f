package net.cyrivio.farview;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The player's far view settings, kept in sprezfarview.properties in the game's config folder.
 * There are two slots, A and B, each a preset or its own values, so two setups can be flipped
 * between and compared; the fields below hold the slot in use. Saving tells a running view,
 * which takes the new settings once they have settled.
 * */
public final class FarSettings {
	private static final Logger LOGGER = LoggerFactory.getLogger("sprezfarview");
	private static final String FILE = "sprezfarview.properties";

	/**
	 * What each preset draws: the far distance in chunks, the full detail band, the reach of the
	 * finest detail and of the trees in blocks, and the sun's shadows.
	 * */
	public enum Preset {
		POTATO(256, 0, 0, 0, false),
		LOW(512, 1024, 128, 1024, false),
		MEDIUM(768, 2048, 256, 2048, true),
		HIGH(1024, 4096, 512, 4096, true),
		ULTRA(2048, 8192, 1024, 6144, true),
		/**
		 * The slot's own values.
		 * */
		CUSTOM(0, 0, 0, 0, false);

		final int distance, band, coarse, trees;
		final boolean shadows;

		Preset(int distance, int band, int coarse, int trees, boolean shadows) {
			this.distance = distance;
			this.band = band;
			this.coarse = coarse;
			this.trees = trees;
			this.shadows = shadows;
		}
	}

	/**
	 * One slot's values, as kept for the slot not in use.
	 * */
	private record Slot(Preset preset, int distanceChunks, int bandBlocks, int coarseBlocks,
		int treeBlocks, boolean shadows) {}

	private static FarSettings settings;

	/**
	 * The master switch, and whether the player was asked about it.
	 * */
	public boolean enabled = true;
	public boolean asked;
	/**
	 * The mods whose notice the player said not to show again.
	 * */
	final List<String> noticesDismissed = new ArrayList<>();

	/**
	 * The slot in use, "A" or "B", and its values. The custom values only count while the
	 * preset is CUSTOM; the getters below give what is in effect.
	 * */
	String slot = "A";
	public Preset preset = Preset.HIGH;
	int distanceChunks = Preset.HIGH.distance;
	int bandBlocks = Preset.HIGH.band;
	int coarseBlocks = Preset.HIGH.coarse;
	int treeBlocks = Preset.HIGH.trees;
	boolean shadows = Preset.HIGH.shadows;

	private Slot other = new Slot(Preset.HIGH, distanceChunks, bandBlocks, coarseBlocks, treeBlocks, shadows);

	private FarSettings() {}

	/**
	 * The settings, read from the file on first use.
	 * */
	public static synchronized FarSettings get() {
		if (settings == null) {
			settings = new FarSettings();
			settings.load(file());
		}
		return settings;
	}

	private static Path file() {
		return FarPlatform.get().configDir().resolve(FILE);
	}

	/**
	 * If the far view is on.
	 * */
	boolean on() {
		return enabled;
	}

	/**
	 * If worlds no mod offers a source for are read from the game's own noise; this version
	 * never reads them.
	 * */
	boolean drawsVanilla() {
		return false;
	}

	/**
	 * The far distance in chunks.
	 * */
	int distance() {
		return (preset == Preset.CUSTOM) ? distanceChunks : preset.distance;
	}

	/**
	 * How far past the render distance the land is drawn in full detail, in blocks; 0 is off.
	 * */
	int band() {
		return (preset == Preset.CUSTOM) ? bandBlocks : preset.band;
	}

	/**
	 * How far past the render distance the full detail is a block a column.
	 * */
	int coarse() {
		return (preset == Preset.CUSTOM) ? coarseBlocks : preset.coarse;
	}

	/**
	 * How far out trees stand as trees, in blocks; 0 is off.
	 * */
	int trees() {
		return (preset == Preset.CUSTOM) ? treeBlocks : preset.trees;
	}

	boolean sunShadows() {
		return (preset == Preset.CUSTOM) ? shadows : preset.shadows;
	}

	/**
	 * Makes the slot's values its own, starting from those in effect. The band and the trees
	 * come from the caller, as shown to the player.
	 * */
	void customize(int band, int trees) {
		// Read before the preset changes, since the getters follow it.
		distanceChunks = distance();
		coarseBlocks = coarse();
		shadows = sunShadows();
		bandBlocks = band;
		treeBlocks = trees;
		preset = Preset.CUSTOM;
	}

	/**
	 * Takes up the other slot's values, keeping this one's for the next flip, and saves.
	 * */
	void flip() {
		Slot mine = mine();
		use(other);
		other = mine;
		slot = "A".equals(slot) ? "B" : "A";
		save();
	}

	/**
	 * Puts this slot's values into the other slot, and saves.
	 * */
	void copyToOther() {
		other = mine();
		save();
	}

	/**
	 * One line: the preset and what is in effect.
	 * */
	String summary() {
		return name(preset) + ": " + distance() + " chunks, full detail " + blocks(band())
			+ ", finest " + coarse() + ", trees " + blocks(trees())
			+ ", shadows " + (sunShadows() ? "on" : "off");
	}

	static String name(Preset p) {
		String n = p.name();
		return n.charAt(0) + n.substring(1).toLowerCase(Locale.ROOT);
	}

	/**
	 * What a preset draws, for its tooltip.
	 * */
	public static String describe(Preset p) {
		if (p == Preset.CUSTOM) {
			return "Your own values, set on the far view's tuning screen.";
		}
		return "Out to " + p.distance + " chunks (" + Math.round(p.distance * 16 / 100.0) / 10.0 + " km)"
			+ (p.band == 0 ? ", no full detail" : ", full detail " + p.band + " blocks past your render distance")
			+ (p.trees == 0 ? ", no trees" : ", trees out to " + p.trees + " blocks")
			+ (p.shadows ? ", with the sun's shadows." : ", without shadows.");
	}

	private static String blocks(int b) {
		return (b == 0) ? "off" : String.valueOf(b);
	}

	/**
	 * Writes the settings to the file and tells a running view.
	 * */
	public void save() {
		Path file = file();
		Properties p = new Properties();
		p.setProperty("enabled", String.valueOf(enabled));
		p.setProperty("asked", String.valueOf(asked));
		p.setProperty("noticesDismissed", String.join(",", noticesDismissed));
		p.setProperty("slot", slot);
		put(p, slot, mine());
		put(p, "A".equals(slot) ? "B" : "A", other);
		try {
			Files.createDirectories(file.getParent());
			try (Writer w = Files.newBufferedWriter(file)) {
				p.store(w, "Sprez's Far View: the far view's settings, slots A and B");
			}
		} catch (IOException e) {
			LOGGER.warn("Far view: couldn't keep the settings in {}", file, e);
		}
		FarView.settingsChanged();
	}

	private void load(Path file) {
		if (!Files.isRegularFile(file)) {
			return;
		}
		Properties p = new Properties();
		try (Reader r = Files.newBufferedReader(file)) {
			p.load(r);
		} catch (IOException | IllegalArgumentException e) {
			LOGGER.warn("Far view: couldn't read the settings in {}", file, e);
			return;
		}
		enabled = Boolean.parseBoolean(p.getProperty("enabled", "true").trim());
		asked = Boolean.parseBoolean(p.getProperty("asked", "false").trim());
		for (String id : p.getProperty("noticesDismissed", "").split(",")) {
			if (!id.isBlank() && !noticesDismissed.contains(id.trim())) {
				noticesDismissed.add(id.trim());
			}
		}
		slot = "B".equals(p.getProperty("slot", "A").trim()) ? "B" : "A";
		use(slot(p, slot, mine()));
		other = slot(p, "A".equals(slot) ? "B" : "A", other);
	}

	private Slot mine() {
		return new Slot(preset, distanceChunks, bandBlocks, coarseBlocks, treeBlocks, shadows);
	}

	private void use(Slot s) {
		preset = s.preset();
		distanceChunks = s.distanceChunks();
		bandBlocks = s.bandBlocks();
		coarseBlocks = s.coarseBlocks();
		treeBlocks = s.treeBlocks();
		shadows = s.shadows();
	}

	private static void put(Properties p, String slot, Slot s) {
		String k = slot.toLowerCase(Locale.ROOT) + ".";
		p.setProperty(k + "preset", s.preset().name());
		p.setProperty(k + "distance", String.valueOf(s.distanceChunks()));
		p.setProperty(k + "band", String.valueOf(s.bandBlocks()));
		p.setProperty(k + "coarse", String.valueOf(s.coarseBlocks()));
		p.setProperty(k + "trees", String.valueOf(s.treeBlocks()));
		p.setProperty(k + "shadows", String.valueOf(s.shadows()));
	}

	/**
	 * A slot read back; anything missing or unreadable keeps the value it had.
	 * */
	private static Slot slot(Properties p, String slot, Slot was) {
		String k = slot.toLowerCase(Locale.ROOT) + ".";
		Preset preset = was.preset();
		try {
			preset = Preset.valueOf(p.getProperty(k + "preset", preset.name()).trim());
		} catch (IllegalArgumentException e) {
			LOGGER.warn("Far view: no preset {} in the settings", p.getProperty(k + "preset"));
		}
		String shadows = p.getProperty(k + "shadows");
		return new Slot(preset,
			number(p, k + "distance", was.distanceChunks()),
			number(p, k + "band", was.bandBlocks()),
			number(p, k + "coarse", was.coarseBlocks()),
			number(p, k + "trees", was.treeBlocks()),
			(shadows == null) ? was.shadows() : Boolean.parseBoolean(shadows.trim()));
	}

	private static int number(Properties p, String name, int otherwise) {
		try {
			String v = p.getProperty(name);
			return (v == null) ? otherwise : Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
