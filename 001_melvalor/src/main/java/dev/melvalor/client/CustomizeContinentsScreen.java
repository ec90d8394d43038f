/*
 * Lets the player choose which continent types a new world has, how often each turns up, their
 * size and spacing, the world type and the terrain look, and shows a preview map of the result.
 * Each change records a timestamp through changed(). Once SETTLE_MS has passed, the next
 * method_25393 call sends the settings, applied to the base definition, to ContinentPreviews.
 * Every draw then pumps the results back: a Layout resets the map, each Thumb paints into a shared
 * texture and an owner array, and when all are in the land is measured. Row and map clicks open
 * ContinentDetailScreen, and the structure buttons open ChoiceListScreens that edit this screen's
 * own lists. finish writes the settings and seed into the parent on Done and releases the textures
 * either way.
 */
package dev.melvalor.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.melvalor.util.Java17;
import dev.melvalor.world.ContinentsChunkGenerator;
import dev.melvalor.world.ContinentsSettings;
import dev.melvalor.world.Native;
import dev.melvalor.world.Substitutes;
import dev.melvalor.world.TerrainWorld;
import dev.melvalor.world.VanillaStructures;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.Set;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1060;
import net.minecraft.class_1109;
import net.minecraft.class_1959;
import net.minecraft.class_2561;
import net.minecraft.class_2794;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3417;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_525;
import net.minecraft.class_5285;
import net.minecraft.class_5321;
import net.minecraft.class_5363;
import net.minecraft.class_5481;
import net.minecraft.class_6880;
import net.minecraft.class_7145;
import net.minecraft.class_7193;
import net.minecraft.class_7723;
import net.minecraft.class_7919;
import net.minecraft.class_7924;

/**
 * The "Customize Continents" screen: which continent types the world has and how often, their
 * size and spacing, the world type and terrain look, with a preview map of the layout beside
 * them ({@link ContinentPreviews}, requested a moment after the last change). Structures have
 * screens of their own behind buttons at the bottom.
 */
public class CustomizeContinentsScreen extends class_437 {
    /** The Continents world preset. */
    public static final class_5321<class_7145> PRESET = class_5321.method_29179(class_7924.field_41250,
            new class_2960("melvalor", "continents"));

    /** The rungs of the per-type frequency, as multipliers. */
    static final double[] RATES = { 0.25, 0.5, 1, 2, 4 };
    /**
     * Parallel to RATES index by index, so Entry.rate and the rungs nearestRate picks index both
     * arrays; rung 2 is Normal (×1).
     */
    static final String[] RATE_NAMES = { "Rare", "Uncommon", "Normal", "Common", "Very common" };

    /** Gap widths in km the spacing slider stops at, finer at the near end. */
    private static final double[] OCEAN_KM = { 0.05, 0.1, 0.2, 0.3, 0.5, 1, 1.5, 2, 2.5, 3, 4, 5, 6, 8,
            10, 12, 15, 20, 25, 30, 40 };
    /**
     * The scale slider's 0..1 position maps linearly onto SCALE_MIN..SCALE_MAX and is then snapped
     * to SCALE_STEP.
     */
    private static final double SCALE_MIN = 0.25;
    private static final double SCALE_MAX = 3;
    private static final double SCALE_STEP = 0.05;
    /** Travel speeds in blocks per second: walking, sprinting, by boat. */
    static final double WALK = 4.317;
    static final double SPRINT = 5.612;
    static final double BOAT = 8;
    private static final class_2960 MAP = new class_2960("melvalor", "customize_map");
    /**
     * ARGB sea colour, used to clear the map and to fill a row's picture slot when a continent has
     * no shot; paint's sea test is built to match thumbnail pixels of this colour.
     */
    private static final int SEA = 0xFF2C3680;
    /**
     * Height of one list row in pixels; row placement, maxScroll, the scroll wheel step and the
     * clicked-row index all divide or multiply by it.
     */
    private static final int ROW = 24;
    /**
     * Width of each row's rate button; drawList and part() both place it at listX + listW - 10 -
     * RATE_W and must stay in step.
     */
    private static final int RATE_W = 66;
    private static final int PAD = 8;
    /**
     * How long settings must stay unchanged before a preview is requested, so that dragging a
     * slider does not send a request per step.
     */
    private static final long SETTLE_MS = 250;
    /** Most pictures looked up per continent. */
    private static final int MAX_SHOTS = 8;

    /** Checkbox from the vanilla checkbox texture: 20x20 cells across a 64x64 file. */
    private static final class_2960 CHECKBOX_TEXTURE = new class_2960("textures/gui/checkbox.png");
    /**
     * Each checkbox state is one 20x20 cell; the u, v pairs pick the plain, highlighted, selected
     * and selected-highlighted cells.
     */
    static final Sprite CHECKBOX = new Sprite(CHECKBOX_TEXTURE, 0, 0, 20, 20, 64, 64, false);
    static final Sprite CHECKBOX_HIGHLIGHTED = new Sprite(CHECKBOX_TEXTURE, 20, 0, 20, 20, 64, 64, false);
    static final Sprite CHECKBOX_SELECTED = new Sprite(CHECKBOX_TEXTURE, 0, 20, 20, 20, 64, 64, false);
    static final Sprite CHECKBOX_SELECTED_HIGHLIGHTED = new Sprite(CHECKBOX_TEXTURE, 20, 20, 20, 20, 64, 64, false);
    /** Buttons: 200x20 cells of the vanilla widgets texture. */
    static final Sprite BUTTON = new Sprite(class_339.field_22757, 0, 66, 200, 20, 256, 256, true);
    static final Sprite BUTTON_HIGHLIGHTED = new Sprite(class_339.field_22757, 0, 86, 200, 20, 256, 256, true);
    static final Sprite BUTTON_DISABLED = new Sprite(class_339.field_22757, 0, 46, 200, 20, 256, 256, true);

    /** The SRTG structures switch and kinds, edited on their own screen. */
    boolean structuresOn = true;
    /**
     * Filled once in the constructor from the native library; emptied if any kind fails to parse.
     * settings() saves each kind's weight by id.
     */
    final List<Kind> structureKinds = new ArrayList<>();

    /** Vanilla structures: "off", "on" or "custom". */
    String vanillaMode = "off";
    /** The vanilla structure sets that can come in the world's biomes, for the custom mode. */
    final List<ChoiceListScreen.Row> vanillaSets = new ArrayList<>();

    /** One continent in an endless sea, or infinite procedural continents. */
    boolean oneContinent;
    /** The terrain look: smooth, blocky or vanilla. */
    String terrain = "blocky";
    /** The continents' on states as they stood when the world went one-continent, so going
     *  back restores them. */
    private boolean[] procedural;
    /** The continent type the player starts on, or null. */
    String spawnOn;

    /**
     * Plant id to display name, in catalogue order, with " (vanilla)" removed; the "Plants of
     * other continents" rows follow this order.
     */
    private final Map<String, String> plantNames = new LinkedHashMap<>();
    /**
     * Animal id to name, leaving out animals whose status is "planned"; sorted by name when rows
     * are built.
     */
    private final Map<String, String> animalNames = new LinkedHashMap<>();
    /** Plant id -> its vanilla stand-in from plants.json, shown in the vanilla-only world's rows
     *  ({@link #plantLabel}). */
    private final Map<String, String> plantStandIns = new HashMap<>();
    /**
     * Median native share or weight per id across all entries, from typicals(); the base for
     * non-native rows.
     */
    private final Map<String, Double> typicalShare = new HashMap<>();
    private final Map<String, Double> typicalWeight = new HashMap<>();
    /** The settings the world already had when its generator is a continents one, read so the
     *  tuning rows show them; null otherwise. */
    private ContinentsSettings prior;

    /** Food plants, listed first in each continent's plant rows. */
    static final List<String> FOOD = List.of("wild_carrot", "wild_potato", "sea_beet", "wild_wheat",
            "wild_sugarcane", "pumpkin_vine", "melon_vine", "bilberry", "lingonberry", "brown_mushroom",
            "red_mushroom");

    /**
     * The screen finish returns to; on Done its method_48657() object receives the new dimensions
     * and, for a random seed, the seed text.
     */
    private final class_525 parent;
    /**
     * The world definition JSON from the native library, or null when loading failed. While null,
     * Done stays enabled and finish writes nothing.
     */
    private final String base;
    /** The continent types from the world definition. */
    final List<Entry> entries = new ArrayList<>();
    /**
     * Defaults, overwritten first by the definition's rules in read() and then by the prior
     * settings.
     */
    double scale = 0.85;
    double oceanKm = 2;
    /**
     * Used for every preview, so the map shows the world this seed will make.
     */
    final long seed;
    /** No seed was typed: the one the previews use is written back on Done. */
    private final boolean randomSeed;
    /**
     * The load failure text shown on the map when there is no preview generator.
     */
    private final String libError;
    /**
     * Null when the library or the definition failed to load; every map path checks this first.
     */
    final ContinentPreviews previews;

    /**
     * Generation number returned by the last preview request, -1 before the first; pump accepts a
     * Layout or Failed only with this number.
     */
    private int requested = -1;
    /** When the settings last changed, or -1; a preview is requested {@code SETTLE_MS} after. */
    private long changedAt = -1;
    /**
     * The layout the map currently shows; null until the first one arrives.
     */
    ContinentPreviews.Layout layout;
    /**
     * A MAP_PX-square texture registered under MAP, made once in method_25426 and released in
     * finish.
     */
    private class_1043 map;
    /** Per pixel: 0 = sea, else placed index + 1 (which continent's land claimed the pixel). */
    private final int[] owner = new int[ContinentPreviews.MAP_PX * ContinentPreviews.MAP_PX];
    /**
     * NaN until every thumbnail of the current layout is painted and measured; NaN shows as
     * "Measuring the land…".
     */
    private double landAcross = Double.NaN;
    /**
     * Taken from the layout's sea() as soon as the layout arrives.
     */
    private double coastToCoast = Double.NaN;
    /** Continents already painted on the map, by their grid key. */
    private final Set<Long> drawn = new HashSet<>();
    /**
     * Set by a layout or thumbnail, so pump refreshes the texture once after the whole poll loop
     * rather than once per item.
     */
    private boolean mapDirty;
    /**
     * The last failure message for the current request; cleared when a new layout arrives.
     */
    private String failure;
    /**
     * Screen geometry set in method_25426 and shared by drawing, hit tests and scrolling.
     */
    private int mapX, mapY, mapSide, listX, listY, listW, listH, noteY1, noteY2, leftW;
    /**
     * Pixel offset into the list, kept within 0 and maxScroll().
     */
    private double scroll;
    private ScaleSlider scaleSlider;
    private DistanceSlider distanceSlider;
    private class_4185 oneButton;
    private class_4185 terrainButton;
    private class_4185 done;
    /**
     * oneText falls back to "World: Infinite" when INFINITE does not fit the left column.
     */
    private static final String SINGLE = "World: Single Continent";
    private static final String INFINITE = "World: Infinite Procedural Continents";
    /**
     * Order sets the terrain button's cycle: smooth, blocky, vanilla, then smooth again.
     */
    static final List<String> TERRAINS = List.of("smooth", "blocky", "vanilla");
    private static final String TERRAIN_TIP = "Smooth: smooth ground, with SRTG's trees and plants. Blocky: whole-block ground, with SRTG's trees and plants. Vanilla Only: whole-block ground, and trees and plants made of vanilla blocks, with no SRTG blocks in the world.";

    /**
     * Order matters: read() must fill entries before typicals() takes medians, and the prior
     * settings are applied only after the entries, kinds and vanilla sets exist, so their saved
     * rates find rows. Any failure while loading the library or definition leaves base null, no
     * entries and the message in libError.
     */
    public CustomizeContinentsScreen(class_525 parent, class_7193 context) {
        super(class_2561.method_43470("Customize Continents"));
        this.parent = parent;
        Native lib = null;
        String def = null;
        String error = null;
        try {
            lib = Native.get();
            def = TerrainWorld.newWorldDefinition(lib);
            read(def);
        } catch (Throwable t) {
            // Prefers the library's own problem text; otherwise the exception message, which
            // becomes the text "null" when there is none.
            error = Native.problem() != null ? Native.problem() : String.valueOf(t.getMessage());
            def = null;
            // Drops any entries read before the failure, so a half-read definition shows no rows.
            entries.clear();
        }
        base = def;
        libError = error;
        if (lib != null) {
            // The structure kinds come from the native library, each with the continents it turns up on.
            try {
                // Expects an array of objects with id and name, an optional blurb and an optional
                // continents array.
                for (var e : JsonParser.parseString(lib.structureKinds()).getAsJsonArray()) {
                    var k = e.getAsJsonObject();
                    List<String> where = new ArrayList<>();
                    // A missing or non-array continents field leaves the kind with no continents.
                    if (k.get("continents") instanceof JsonArray cs) cs.forEach(c -> where.add(c.getAsString()));
                    structureKinds.add(new Kind(k.get("id").getAsString(), k.get("name").getAsString(),
                            k.get("blurb") == null ? "" : k.get("blurb").getAsString(), where));
                }
            } catch (RuntimeException ignored) { structureKinds.clear(); }
        }
        // Previews need both the library and a definition to apply settings to.
        previews = lib != null && def != null ? new ContinentPreviews(lib) : null;
        catalogues();
        typicals();
        if (lib != null) vanillaSets(context, lib);
        // A world whose generator already carries continents settings opens with them.
        if (context.comp_1028().method_45513() instanceof ContinentsChunkGenerator g
                && g.settings().isPresent()) {
            ContinentsSettings s = prior = g.settings().get();
            // Each setting is optional; one that is absent keeps the value already set.
            s.continentScale().ifPresent(v -> scale = v);
            s.oceanKm().ifPresent(v -> oceanKm = v);
            s.structures().ifPresent(v -> structuresOn = v);
            s.oneContinent().ifPresent(v -> oneContinent = v);
            // A terrain name outside TERRAINS is ignored.
            s.terrain().filter(TERRAINS::contains).ifPresent(v -> terrain = v);
            // A saved start continent is kept only if an entry of that name exists.
            s.spawnContinent().filter(v -> entries.stream().anyMatch(e -> e.name.equals(v)))
                    .ifPresent(v -> spawnOn = v);
            s.vanilla().ifPresent(v -> vanillaMode = v);
            for (ChoiceListScreen.Row r : vanillaSets) {
                Double w = s.vanillaRates().get(r.id);
                // A saved weight of 0 or less turns the row off and keeps its rung; a positive one
                // picks the nearest rung, e.g. 3.0 becomes rung 4, Very common.
                if (w != null) { r.on = w > 0; if (w > 0) r.rate = nearestRate(w); }
            }
            for (Kind k : structureKinds) {
                Double w = s.structureRates().get(k.id);
                if (w != null) { k.on = w > 0; if (w > 0) k.rate = nearestRate(w); }
            }
            for (Entry e : entries) {
                Double w = s.weights().get(e.name);
                if (w != null) { e.on = w > 0; if (w > 0) e.rate = nearestRate(w); }
            }
        }
        // The seed text typed on the parent, parsed; empty when nothing usable is typed.
        OptionalLong typed = class_5285.method_46720(parent.method_48657().method_48725());
        // With nothing typed, the context's own seed is used, and finish writes it back so the
        // world matches the previews.
        seed = typed.orElse(context.comp_616().method_28028());
        randomSeed = typed.isEmpty();
    }

    /**
     * Reads the definition's optional rules for scale and spacing, then one Entry per recipe.
     */
    private void read(String def) {
        JsonObject root = JsonParser.parseString(def).getAsJsonObject();
        if (root.get("rules") instanceof JsonObject rules) {
            if (rules.get("continent_scale") != null) scale = rules.get("continent_scale").getAsDouble();
            if (rules.get("ocean_km") != null) oceanKm = rules.get("ocean_km").getAsDouble();
        }
        // A definition without a recipes array fails here, and the constructor's catch turns that
        // into the error state.
        JsonArray recipes = root.getAsJsonArray("recipes");
        for (int k = 0; k < recipes.size(); k++) {
            JsonObject r = recipes.get(k).getAsJsonObject();
            String name = r.get("name").getAsString();
            var description = r.get("description");
            // A description that is missing or not a plain string becomes empty.
            String sub = description != null && description.isJsonPrimitive() ? description.getAsString() : "";
            // With neither source below present, a continent's size range is 8192 to 8192 blocks.
            float lo = 8192, hi = 8192;
            if (r.get("continent") instanceof JsonObject c && c.get("size_blocks") != null) {
                lo = hi = c.get("size_blocks").getAsFloat();
            }
            // A two-element range overrides the fixed size, in either order: [12000, 6000] gives
            // lo 6000 and hi 12000.
            if (r.get("ranges") instanceof JsonObject rg
                    && rg.get("continent.size_blocks") instanceof JsonArray sw && sw.size() == 2) {
                lo = Math.min(sw.get(0).getAsFloat(), sw.get(1).getAsFloat());
                hi = Math.max(sw.get(0).getAsFloat(), sw.get(1).getAsFloat());
            }
            // Missing weight means 1; a weight of 0 or less makes the Entry start off.
            double weight = r.get("weight") != null ? r.get("weight").getAsDouble() : 1;
            Entry e = new Entry(k, name, sub, lo, hi, weight);
            if (r.get("biome") instanceof JsonObject b) {
                if (b.get("plants") instanceof JsonArray pa) for (JsonElement pe : pa) {
                    JsonObject po = pe.getAsJsonObject();
                    // A plant listed twice sums its shares, e.g. 0.2 and 0.1 give 0.3; a missing
                    // share counts as 1.
                    e.plants.merge(po.get("plant").getAsString(),
                            po.get("share") != null ? po.get("share").getAsDouble() : 1, Double::sum);
                }
                if (b.get("fauna") instanceof JsonArray fa) for (JsonElement te : fa) {
                    JsonObject fo = te.getAsJsonObject();
                    // Animals merge the same way, with a missing weight counting as 1.
                    e.animals.merge(fo.get("animal").getAsString(),
                            fo.get("weight") != null ? fo.get("weight").getAsDouble() : 1, Double::sum);
                }
            }
            entries.add(e);
        }
    }

    /**
     * Reads both catalogues through the client's resource manager. A missing file is skipped, and
     * a parse error stops that file but keeps what was already read from it.
     */
    private void catalogues() {
        class_3300 rm = class_310.method_1551().method_1478();
        for (String file : new String[] { "plants.json", "fauna.json" }) {
            rm.method_14486(new class_2960("melvalor", file)).ifPresent(resource -> {
                try (var reader = new InputStreamReader(resource.method_14482(), StandardCharsets.UTF_8)) {
                    for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
                        JsonObject o = element.getAsJsonObject();
                        if (file.equals("plants.json")) {
                            plantNames.put(o.get("id").getAsString(), o.get("name").getAsString().replace(" (vanilla)", ""));
                            if (o.get("vanilla") != null) plantStandIns.put(o.get("id").getAsString(), o.get("vanilla").getAsString());
                        } else {
                            // Planned animals are left out of every row list.
                            if (o.get("status") != null && o.get("status").getAsString().equals("planned")) continue;
                            animalNames.put(o.get("id").getAsString(), o.get("name").getAsString());
                        }
                    }
                } catch (IOException | RuntimeException ignored) {
                }
            });
        }
    }

    /** Typical amounts per plant and animal: the median over the continents that have it, used
     *  as the base for rows a continent doesn't have natively. */
    private void typicals() {
        // Example: three continents with shares 0.1, 0.3 and 0.2 for a plant give a typical share
        // of 0.2. With two values, median takes the upper one.
        Map<String, List<Double>> shares = new HashMap<>();
        Map<String, List<Double>> weights = new HashMap<>();
        for (Entry e : entries) {
            e.plants.forEach((id, v) -> shares.computeIfAbsent(id, x -> new ArrayList<>()).add(v));
            e.animals.forEach((id, v) -> weights.computeIfAbsent(id, x -> new ArrayList<>()).add(v));
        }
        shares.forEach((id, v) -> typicalShare.put(id, median(v)));
        weights.forEach((id, v) -> typicalWeight.put(id, median(v)));
    }

    /** The vanilla structure sets that can come in this world: those with a structure allowed in
     *  at least one of the generator's biomes, read off the world's registries, in the known
     *  sets' order first. */
    private void vanillaSets(class_7193 context, Native lib) {
        // Any failure reading the registries leaves the list empty, so the vanilla screen shows
        // its empty message.
        try {
            var access = context.method_45689();
            var biomes = access.method_46762(class_7924.field_41236);
            List<class_6880<class_1959>> ours = new ArrayList<>();
            // Biome names from the library that the registry does not hold are skipped.
            for (int i = 0; i < lib.biomeCount(); i++) {
                var key = class_5321.method_29179(class_7924.field_41236, new class_2960(lib.biomeName(i)));
                biomes.method_46746(key).ifPresent(ours::add);
            }
            Map<String, String[]> known = new HashMap<>();
            // Each KNOWN row holds the set id, its display name and its tip text, looked up by id.
            for (var k : VanillaStructures.KNOWN) known.put(k[0], k);
            // Keep only the sets with a structure that can stand in one of the world's biomes.
            List<ChoiceListScreen.Row> found = new ArrayList<>();
            // A set is kept when any of its structures allows any of the world's biomes; sets not
            // in KNOWN keep their raw id as the name and an empty tip.
            access.method_46762(class_7924.field_41248).method_42017().forEach(holder -> {
                boolean possible = holder.comp_349().comp_510().stream().anyMatch(entry -> ours.stream()
                        .anyMatch(biome -> entry.comp_512().comp_349().method_41607().method_40241(biome)));
                if (!possible) return;
                String id = holder.method_40237().method_29177().toString();
                String[] info = known.get(id);
                found.add(new ChoiceListScreen.Row(id, info != null ? info[1] : id, "", info != null ? info[2] : "", true));
            });
            List<String> order = VanillaStructures.KNOWN.stream().map(k -> k[0]).toList();
            // Unknown sets sort after every known one, and because the sort is stable they keep
            // their registry order.
            found.sort(Comparator.comparingInt(r -> order.indexOf(r.id) < 0 ? 999 : order.indexOf(r.id)));
            vanillaSets.addAll(found);
        } catch (RuntimeException ignored) {
            vanillaSets.clear();
        }
    }

    /** A continent's plant rows, built the first time they are asked for and kept: food plants,
     *  its other plants, then the plants of other continents. */
    List<ChoiceListScreen.Row> plantRows(Entry e) {
        if (e.plantRows == null) {
            List<ChoiceListScreen.Row> rows = new ArrayList<>();
            rows.add(ChoiceListScreen.Row.header("Food plants"));
            // A food plant shows when it is catalogued or native; one that is neither is left out.
            for (String id : FOOD) if (plantNames.containsKey(id) || e.plants.containsKey(id)) rows.add(tunedPlant(e, id));
            rows.add(ChoiceListScreen.Row.header("Its other plants"));
            // Native non-food plants, in the definition's order.
            for (String id : e.plants.keySet()) if (!FOOD.contains(id)) rows.add(tunedPlant(e, id));
            rows.add(ChoiceListScreen.Row.header("Plants of other continents"));
            // Catalogued plants this continent lacks, in catalogue order.
            for (String id : plantNames.keySet()) if (!FOOD.contains(id) && !e.plants.containsKey(id)) rows.add(tunedPlant(e, id));
            e.plantRows = rows;
        }
        return e.plantRows;
    }

    /**
     * The base is the continent's own share for a native plant, else the median share from other
     * continents, else 0.005 when no continent has the plant.
     */
    private Tuned tunedPlant(Entry e, String id) {
        boolean own = e.plants.containsKey(id);
        double base = own ? e.plants.get(id) : typicalShare.getOrDefault(id, 0.005);
        String name = plantLabel(id);
        String tip = own
                ? "Native to " + e.name + ": it grows where the ground and climate suit it."
                : "Not native to " + e.name + ". Added, it grows on any soft ground in the light "
                        + "(turf, earth, sand, gravel), whatever the climate.";
        Tuned row = new Tuned(id, name, "", tip, base, own);
        // A saved amount from the prior settings is turned back into an on state and a rung
        // through take().
        var saved = prior == null ? null : prior.plants().get(e.name);
        if (saved != null && saved.get(id) != null) row.take(saved.get(id));
        return row;
    }

    /** A plant's row name: its own name, and in the vanilla-only world the vanilla block it
     *  stands in as (or that it is left out). */
    private String plantLabel(String id) {
        String name = plantNames.getOrDefault(id, id);
        String standIn = plantStandIns.get(id);
        if (terrain.equals("vanilla") && standIn != null) {
            try {
                var grown = Substitutes.parse(standIn, true);
                return grown.method_26215() ? name + " (left out)"
                        : name + " (as " + grown.method_26204().method_9518().getString() + ")";
            } catch (Exception ignored) {
            }
        }
        return name;
    }

    /** After the terrain changes, the already-built plant rows re-read their stand-ins. */
    private void relabelPlants() {
        // Only rows already built are relabelled; rows built later read the current terrain then.
        for (Entry e : entries) if (e.plantRows != null) for (ChoiceListScreen.Row r : e.plantRows) {
            if (!r.header) r.name = plantLabel(r.id);
        }
    }

    /** A continent's animal rows: its own animals first, then every other known animal by name. */
    List<ChoiceListScreen.Row> animalRows(Entry e) {
        // Unlike plants, the animals of other continents are sorted by display name.
        if (e.animalRows == null) {
            List<ChoiceListScreen.Row> rows = new ArrayList<>();
            rows.add(ChoiceListScreen.Row.header("Its animals"));
            for (String id : e.animals.keySet()) rows.add(tunedAnimal(e, id));
            rows.add(ChoiceListScreen.Row.header("Animals of other continents"));
            animalNames.entrySet().stream().filter(a -> !e.animals.containsKey(a.getKey()))
                    .sorted(Map.Entry.comparingByValue())
                    .forEach(a -> rows.add(tunedAnimal(e, a.getKey())));
            e.animalRows = rows;
        }
        return e.animalRows;
    }

    /**
     * The base is the native weight, else the median weight, else 4.0 when no continent has the
     * animal.
     */
    private Tuned tunedAnimal(Entry e, String id) {
        boolean own = e.animals.containsKey(id);
        double base = own ? e.animals.get(id) : typicalWeight.getOrDefault(id, 4.0);
        String name = animalNames.getOrDefault(id, id);
        String tip = own
                ? "Native to " + e.name + "."
                : "Not native to " + e.name + ". Added, it is spawned on any firm ground in "
                        + "daylight as the world is made, whatever its own spawn rules ask (horses on snow).";
        Tuned row = new Tuned(id, name, "", tip, base, own);
        var saved = prior == null ? null : prior.animals().get(e.name);
        if (saved != null && saved.get(id) != null) row.take(saved.get(id));
        return row;
    }

    /** The SRTG structure kinds' screen, with their on/off switch as its master button. */
    ChoiceListScreen structuresScreen() {
        // The list is new, but it holds the same Kind objects, so changes on the screen land in
        // structureKinds.
        List<ChoiceListScreen.Row> rows = new ArrayList<>(structureKinds);
        return new ChoiceListScreen(this, "SRTG Structures",
                "", rows,
                new ChoiceListScreen.Master() {
                    @Override public class_2561 label() {
                        return class_2561.method_43470("SRTG structures: " + (structuresOn ? "On" : "Off"));
                    }

                    @Override public String tip() {
                        return "Villages, lighthouses, mines and the other places of the continents. "
                                + "Off: the world has none of them (its continents' land only).";
                    }

                    // this::changed is handed to the screen as its callback, as in vanillaScreen.
                    @Override public void click() { structuresOn = !structuresOn; }

                    @Override public boolean rowsCount() { return structuresOn; }
                },
                "No structures in this build", this::changed);
    }

    /** The vanilla structures' screen: off, all on, or custom with a row per structure set. */
    ChoiceListScreen vanillaScreen() {
        String intro = "Vanilla's structures come in the vanilla biomes the continents' ground "
                + "has (villages on plains, savanna, taiga, snow and desert; temples in deserts and "
                + "jungles; monuments in the deep sea), set on the ground as it is.";
        // vanillaSets itself is passed, so the screen's changes are what settings() reads.
        return new ChoiceListScreen(this, "Vanilla Structures", intro, vanillaSets,
                new ChoiceListScreen.Master() {
                    @Override public class_2561 label() {
                        String s = switch (vanillaMode) {
                            case "on" -> "All on";
                            case "custom" -> "Custom";
                            default -> "Off";
                        };
                        return class_2561.method_43470("Vanilla structures: " + s);
                    }

                    @Override public String tip() {
                        return "Off: none (the continents' own structures stand in for them). "
                                + "All on: every one, as vanilla has them. "
                                + "Custom: each as chosen below.";
                    }

                    @Override public void click() {
                        // Each click moves off to on to custom and back to off.
                        vanillaMode = switch (vanillaMode) {
                            case "off" -> "on";
                            case "on" -> "custom";
                            default -> "off";
                        };
                    }

                    @Override public boolean rowsCount() { return vanillaMode.equals("custom"); }

                    @Override public boolean allOn() { return vanillaMode.equals("on"); }
                },
                "None of vanilla's structures can come in this world's biomes", this::changed);
    }

    /** Everything the screen holds, as a {@link ContinentsSettings}. */
    ContinentsSettings settings() {
        Map<String, Double> weights = new HashMap<>();
        Map<String, Map<String, Double>> plants = new HashMap<>();
        Map<String, Map<String, Double>> animals = new HashMap<>();
        for (Entry e : entries) {
            // A continent that is off is saved with weight 0 rather than left out, so it reads
            // back as off.
            weights.put(e.name, e.weight());
            // Rows that were never built pass null, and tuned() adds nothing for them.
            tuned(e.plantRows, e.name, plants);
            tuned(e.animalRows, e.name, animals);
            // A continent whose tuning was never opened this session still carries the prior's tuning.
            if (prior != null && e.plantRows == null && prior.plants().containsKey(e.name))
                plants.put(e.name, prior.plants().get(e.name));
            if (prior != null && e.animalRows == null && prior.animals().containsKey(e.name))
                animals.put(e.name, prior.animals().get(e.name));
        }
        Map<String, Double> rates = new HashMap<>();
        for (Kind k : structureKinds) rates.put(k.id, k.weight());
        Map<String, Double> vanillaRates = new HashMap<>();
        // The per-set rates are saved only in custom mode; otherwise an empty map goes in.
        for (ChoiceListScreen.Row r : vanillaSets) vanillaRates.put(r.id, r.weight());
        return new ContinentsSettings(Optional.of(scale), Optional.of(oceanKm), weights,
                Optional.of(structuresOn), rates, Optional.of(oneContinent), plants, animals,
                Optional.of(vanillaMode), vanillaMode.equals("custom") ? vanillaRates : Map.of(),
                Optional.ofNullable(oneContinent ? null : spawnOn),
                Optional.of(terrain));
    }

    /** Puts one continent's changed rows into the saved overrides; untouched rows leave nothing. */
    private static void tuned(List<ChoiceListScreen.Row> rows, String name, Map<String, Map<String, Double>> into) {
        // Only rows whose chosen() is not null are saved; a continent with no changed rows gets no
        // map at all.
        if (rows == null) return;
        Map<String, Double> m = new HashMap<>();
        for (ChoiceListScreen.Row r : rows) if (r instanceof Tuned t && t.chosen() != null) m.put(t.id, t.chosen());
        if (!m.isEmpty()) into.put(name, m);
    }

    @Override
    protected void method_25426() {
        int top = 24;
        int bottom = this.field_22790 - 30;
        // The left column is wide enough for the longest label, leaving at least 220 for the list;
        // the map is square and fits above the controls.
        int words = this.field_22793.method_1727("World: Infinite Procedural Continents") + 16;
        // Example: a window 854 wide gives 42% = 358, an upper bound of min(340, 854 - 16 - 12 -
        // 220) = 340, so the column is 340.
        leftW = Java17.clamp(Math.max((int) (this.field_22789 * 0.42), words), 150,
                Math.max(150, Math.min(340, this.field_22789 - PAD * 2 - 12 - 220)));
        // Room under the map for the two sliders with their notes and the two buttons.
        int controls = 116;
        // The map is a square no wider than the column and no taller than the room left above the
        // controls, and never under 40.
        mapSide = Math.max(40, Math.min(leftW, bottom - top - controls - 4));
        mapX = PAD + (leftW - mapSide) / 2;
        mapY = top;

        // Each slider's note sits 23 below it, and the next control 34 below.
        int y = mapY + mapSide + 5;
        scaleSlider = method_37063(new ScaleSlider(PAD, y, leftW));
        noteY1 = y + 23;
        y += 34;
        distanceSlider = method_37063(new DistanceSlider(PAD, y, leftW));
        noteY2 = y + 23;
        y += 34;
        // The label is re-read after the switch, and the spacing slider is disabled in the
        // one-continent world.
        oneButton = method_37063(class_4185.method_46430(oneText(),
            b -> {
                setOneContinent(!oneContinent);
                b.method_25355(oneText());
                distanceSlider.field_22763 = !oneContinent;
            }).method_46434(PAD, y, leftW, 20).method_46431());
        oneButton.method_47400(class_7919.method_47407(class_2561.method_43470(
            "One continent surrounded by endless ocean (tune plants and animals if you want more "
                + "than what spawns in that biome), or procedurally generated continents that spawn "
                + "as you sail toward them.")));
        // Continent spacing only matters in the procedural world, so the slider is inactive otherwise.
        distanceSlider.field_22763 = !oneContinent;
        y += 24;
        terrainButton = method_37063(class_4185.method_46430(terrainText(), b -> {
            // Advances to the next terrain in TERRAINS, wrapping from the last to the first.
            terrain = TERRAINS.get((TERRAINS.indexOf(terrain) + 1) % TERRAINS.size());
            b.method_25355(terrainText());
            // Plant labels depend on the terrain, so the built rows are relabelled.
            relabelPlants();
        }).method_46434(PAD, y, leftW, 20).method_46431());
        terrainButton.method_47400(class_7919.method_47407(class_2561.method_43470(TERRAIN_TIP)));

        // The list starts 12 pixels right of the left column and runs to the right padding.
        listX = PAD + leftW + 12;
        listW = this.field_22789 - PAD - listX;
        // 13 pixels are left above the list for the header line drawn at listY - 11.
        listY = top + 13;
        listH = bottom - 4 - listY;

        // The bottom row of four buttons, centered; the structure labels shorten when the window
        // is too narrow for them.
        String srtg = "SRTG Structures…";
        String vanillaText = "Vanilla Structures…";
        int gap = 4;
        int avail = this.field_22789 - PAD * 2;
        int zw = this.field_22793.method_1727(srtg) + 12;
        int vw = this.field_22793.method_1727(vanillaText) + 12;
        // Done and Cancel share what is left equally, at most 150 each. Example: avail 411 with
        // structure buttons 100 and 110 wide gives (411 - 210 - 12) / 2 = 94.
        int dw = Math.min(150, (avail - zw - vw - gap * 3) / 2);
        // Under 50 pixels each, the structure labels shorten and the widths are worked out again.
        if (dw < 50) { srtg = "SRTG…"; vanillaText = "Vanilla…"; zw = this.field_22793.method_1727(srtg) + 12; vw = this.field_22793.method_1727(vanillaText) + 12;
            dw = Math.min(150, (avail - zw - vw - gap * 3) / 2); }
        // Centres the whole row of four buttons and three gaps.
        int bx = (this.field_22789 - (zw + vw + dw * 2 + gap * 3)) / 2;
        int by = this.field_22790 - 26;
        var structures = method_37063(class_4185.method_46430(
            class_2561.method_43470(srtg),
            b -> this.field_22787.method_1507(structuresScreen())).method_46434(bx, by, zw, 20).method_46431());
        structures.method_47400(class_7919.method_47407(class_2561.method_43470(
            "Customize which SRTG structures spawn")));
        var vanilla = method_37063(class_4185.method_46430(
            class_2561.method_43470(vanillaText),
            b -> this.field_22787.method_1507(vanillaScreen())).method_46434(bx + zw + gap, by, vw, 20).method_46431());
        vanilla.method_47400(class_7919.method_47407(class_2561.method_43470(
            "Customize which vanilla structures spawn")));
        done = method_37063(class_4185.method_46430(class_5244.field_24334, b -> finish(true))
            .method_46434(bx + zw + vw + gap * 2, by, dw, 20).method_46431());
        method_37063(class_4185.method_46430(class_5244.field_24335, b -> finish(false))
            .method_46434(bx + zw + vw + dw + gap * 3, by, dw, 20).method_46431());
        // The list may be shorter after a resize, so the scroll is clamped again.
        scroll = Java17.clamp(scroll, 0, maxScroll());
        updateTooltips();
        updateDone();

        // Filled with the sea colour in the same alpha-blue-green-red order that paint writes,
        // then registered under MAP.
        if (previews != null && map == null) {
            map = new class_1043(ContinentPreviews.MAP_PX, ContinentPreviews.MAP_PX, false);
            map.method_4525().method_4326(0, 0, ContinentPreviews.MAP_PX, ContinentPreviews.MAP_PX, ContinentShots.abgr(SEA));
            map.method_4524();
            field_22787.method_1531().method_4616(MAP, map);
        }
        // Only the first call requests a preview; later calls keep the request already made.
        if (requested < 0) requestPreview();
    }

    /**
     * Example: 12 entries × 24 = 288 pixels in a 200-pixel list allow 88 pixels of scroll; a list
     * that fits allows 0.
     */
    private int maxScroll() {
        return Math.max(0, entries.size() * ROW - listH);
    }

    private class_2561 terrainText() {
        String s = switch (terrain) {
            case "blocky" -> "Blocky";
            case "vanilla" -> "Vanilla Only";
            default -> "Smooth";
        };
        return class_2561.method_43470("Terrain: " + s);
    }

    private class_2561 oneText() {
        // In the procedural world the long label is used only when it fits the column minus
        // padding.
        return class_2561.method_43470(oneContinent ? SINGLE
            : this.field_22793.method_1727(INFINITE) <= leftW - PAD ? INFINITE : "World: Infinite");
    }

    /** Switches to the one-continent world or back. Turning it on remembers which continents
     *  were on and keeps one: the start continent if it is on, else the first one on, else the
     *  first. Turning it off restores the remembered ones. */
    void setOneContinent(boolean one) {
        // Setting the current value again does nothing, so the remembered states are not
        // overwritten.
        if (one == oneContinent) return;
        if (one) {
            procedural = new boolean[entries.size()];
            for (int k = 0; k < entries.size(); k++) procedural[k] = entries.get(k).on;
            // The continent to keep: the start one if it is on, else the first one on, else the
            // first entry.
            Entry keep = entries.stream().filter(e -> e.on && e.name.equals(spawnOn)).findFirst()
                .orElse(entries.stream().filter(e -> e.on).findFirst()
                    .orElse(entries.isEmpty() ? null : entries.get(0)));
            // With no entries, keep is null and nothing changes.
            entries.forEach(e -> e.on = e == keep);
        } else if (procedural != null) {
            for (int k = 0; k < entries.size(); k++) entries.get(k).on = procedural[k];
            procedural = null;
        }
        oneContinent = one;
        changed();
    }

    /** Start on this continent type, or clear the start if it already is the one. */
    void startOn(Entry e) {
        // Choosing a start also switches that continent on, so the start is always one of the
        // world's types.
        if (e.name.equals(spawnOn)) { spawnOn = null; }
        else { spawnOn = e.name; e.on = true; }
        changed();
    }

    private void updateDone() {
        // Done needs at least one continent on, except when base is null, where finish writes
        // nothing anyway.
        if (done != null) done.field_22763 = base == null || entries.stream().anyMatch(e -> e.on);
    }

    private void updateTooltips() {
        // Returns until method_25426 has made the sliders.
        if (scaleSlider == null) return;
        String scaleText =
                    "How big the continents are. Time to cross by foot listed below." + " "
                    + "One Minecraft day is around 20 IRL minutes.";
        String seaText = "How far apart the continents are";
        scaleSlider.method_47400(class_7919.method_47407(class_2561.method_43470(scaleText)));
        distanceSlider.method_47400(class_7919.method_47407(class_2561.method_43470(seaText)));
    }

    void changed() {
        // Only records the time; the preview request waits for method_25393 once SETTLE_MS has
        // passed.
        changedAt = System.currentTimeMillis();
        updateDone();
    }

    @Override
    public void method_25393() {
        // Polls the elapsed time, so a burst of changes leads to one request, SETTLE_MS after the
        // last.
        if (changedAt >= 0 && System.currentTimeMillis() - changedAt >= SETTLE_MS) requestPreview();
    }

    private void requestPreview() {
        // changedAt is cleared before the early return, so a world with no continents on does not
        // retry on every call.
        changedAt = -1;
        if (previews == null || entries.stream().noneMatch(e -> e.on)) return;
        // The settings are applied to the base definition; the returned generation decides which
        // results pump accepts.
        requested = previews.request(settings().apply(base), seed, scale);
    }

    /**
     * Drains everything queued and drops items from older generations, so late results of an
     * earlier request never show.
     */
    private void pump() {
        if (previews == null) return;
        Object item;
        while ((item = previews.poll()) != null) {
            // A new layout resets every per-layout state: the painted set, owners, measured land,
            // sea width and the texture itself.
            if (item instanceof ContinentPreviews.Layout l && l.generation() == requested) {
                layout = l;
                failure = null;
                drawn.clear();
                Arrays.fill(owner, 0);
                landAcross = Double.NaN;
                coastToCoast = l.sea();
                map.method_4525().method_4326(0, 0, ContinentPreviews.MAP_PX, ContinentPreviews.MAP_PX, ContinentShots.abgr(SEA));
                mapDirty = true;
                updateTooltips();
            } else if (item instanceof ContinentPreviews.Thumb t
                    && layout != null && t.generation() == layout.generation()) {
                paint(t);
            } else if (item instanceof ContinentPreviews.Failed f && f.generation() == requested) {
                failure = f.message();
            }
        }
        // The texture is refreshed once per pump, however many thumbnails came in.
        if (mapDirty) {
            map.method_4524();
            mapDirty = false;
        }
    }

    /**
     * Packs grid i into the high 32 bits and j into the low; the mask keeps a negative j from
     * filling the high bits, e.g. i = 1, j = -1 gives 0x00000001FFFFFFFF.
     */
    private static long key(Native.Placed p) {
        return (long) p.i() << 32 | p.j() & 0xffffffffL;
    }

    /** Paints one continent's thumbnail into its square on the map: land always, sea only on
     *  pixels no continent has claimed. Once all are in, the land is measured. */
    private void paint(ContinentPreviews.Thumb t) {
        class_1011 img = map.method_4525();
        int px = ContinentPreviews.MAP_PX;
        float k = (float) px / layout.span();
        float x0 = layout.cx() - layout.span() / 2f;
        float z0 = layout.cz() - layout.span() / 2f;
        Native.Placed p = t.placed();
        // Owner ids start at 1, leaving 0 for sea.
        int ownerId = layout.placed().indexOf(p) + 1;
        int ax = (int) Math.floor((p.x() - x0) * k);
        int az = (int) Math.floor((p.z() - z0) * k);
        int side = Math.max(1, Math.round(p.size() * k));
        int w = t.w();
        byte[] rgba = t.rgba();
        for (int y = Math.max(0, az); y < Math.min(px, az + side); y++) {
            // Nearest-neighbour sampling: the thumbnail row is scaled from the map row and kept
            // below w.
            int v = Math.min(w - 1, (y - az) * w / side);
            for (int x = Math.max(0, ax); x < Math.min(px, ax + side); x++) {
                int u = Math.min(w - 1, (x - ax) * w / side);
                int offset = 4 * (v * w + u);
                int r = rgba[offset] & 0xff;
                int g = rgba[offset + 1] & 0xff;
                int b = rgba[offset + 2] & 0xff;
                // A pixel near the sea colour counts as sea and does not overwrite a pixel another
                // continent's land has claimed, so overlapping squares keep their neighbours'
                // land.
                boolean sea = r == 0x2C && g <= 0x54 && b >= 0x80;
                int i = y * px + x;
                if (sea && owner[i] != 0) continue;
                // The image takes alpha, blue, green, red, hence the swapped red and blue.
                img.method_4305(x, y, 0xFF000000 | b << 16 | g << 8 | r);
                // Land claims the pixel for this continent; sea written here leaves it unclaimed.
                owner[i] = sea ? 0 : ownerId;
            }
        }
        drawn.add(key(p));
        mapDirty = true;
        // drawn is a set, so a repeated thumbnail does not count twice toward the measure.
        if (drawn.size() == layout.placed().size()) measure();
    }

    /** The median size across of the continents wholly on the map, from the pixels each claimed. */
    private void measure() {
        int n = ContinentPreviews.MAP_PX;
        int count = layout.placed().size();
        // Blocks per texture pixel.
        double px = (double) layout.span() / n;
        int[] x0 = new int[count], z0 = new int[count], x1 = new int[count], z1 = new int[count];
        Arrays.fill(x0, Integer.MAX_VALUE);
        Arrays.fill(z0, Integer.MAX_VALUE);
        Arrays.fill(x1, -1);
        Arrays.fill(z1, -1);
        for (int i = 0; i < n * n; i++) {
            int o = owner[i] - 1;
            if (o < 0) continue;
            x0[o] = Math.min(x0[o], i % n);
            x1[o] = Math.max(x1[o], i % n);
            z0[o] = Math.min(z0[o], i / n);
            z1[o] = Math.max(z1[o], i / n);
        }
        List<Double> across = new ArrayList<>();
        for (int k = 0; k < count; k++) {
            Native.Placed p = layout.placed().get(k);
            // Only continents whose square lies wholly on the map are measured: a clipped one
            // would read too small.
            float[] sq = { (p.x() - (layout.cx() - layout.span() / 2f)) / (float) px,
                    (p.z() - (layout.cz() - layout.span() / 2f)) / (float) px, p.size() / (float) px };
            // The square must lie inside 0..n on both axes to count as whole.
            boolean whole = sq[0] >= 0 && sq[1] >= 0 && sq[0] + sq[2] <= n && sq[1] + sq[2] <= n;
            // x1 stays -1 when a continent claimed no pixel. Example: x 10..29 and z 12..25 give
            // max(19, 13) + 1 = 20 pixels, which is 5000 blocks at 250 blocks per pixel.
            if (whole && x1[k] >= 0) across.add((Math.max(x1[k] - x0[k], z1[k] - z0[k]) + 1) * px);
        }
        // With no whole continent, the median is NaN and the note keeps saying "Measuring the
        // land…".
        landAcross = median(across);
    }

    /**
     * Takes the upper middle for an even count: [1, 2, 3, 4] gives 3. An empty list gives NaN.
     */
    private static double median(List<Double> values) {
        if (values.isEmpty()) return Double.NaN;
        List<Double> sorted = new ArrayList<>(values);
        sorted.sort(Double::compare);
        return sorted.get(sorted.size() / 2);
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        method_25420(g);
        super.method_25394(g, mx, my, pt);
        pump();

        g.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 8, 0xFFFFFFFF);

        drawMap(g, mx, my);
        drawNotes(g);
        drawList(g, mx, my);
    }

    /** Map pixels of a world square: its corner and side. */
    private int[] onMap(float x, float z, float side) {
        float k = (float) mapSide / layout.span();
        float x0 = layout.cx() - layout.span() / 2f;
        float z0 = layout.cz() - layout.span() / 2f;
        int sx = mapX + Math.round((x - x0) * k);
        int sz = mapY + Math.round((z - z0) * k);
        return new int[] { sx, sz, Math.max(1, Math.round(side * k)) };
    }

    private void drawMap(class_332 g, int mx, int my) {
        g.method_25294(mapX - 1, mapY - 1, mapX + mapSide + 1, mapY + mapSide + 1, 0xFF000000);
        if (previews == null) {
            g.method_25294(mapX, mapY, mapX + mapSide, mapY + mapSide, 0xFF202020);
            // Without the generator there is no map; say why.
            g.method_51440(this.field_22793,
                    class_2561.method_43470(Native.problem() != null ? "No map."
                            : "No preview: the SRTG generator couldn't be loaded here. "
                                    + (libError == null ? "" : libError)),
                    mapX + 6, mapY + 6, mapSide - 12, 0xFFFF8080);
            return;
        }
        picture(g, MAP, mapX, mapY, mapX + mapSide, mapY + mapSide);
        Entry hovered = null;
        if (layout != null) {
            // Clips tile and outline drawing to the map square until method_44380.
            g.method_44379(mapX, mapY, mapX + mapSide, mapY + mapSide);
            for (Native.Placed p : layout.placed()) {
                int[] box = onMap(p.x(), p.z(), p.size());
                // Placed but not painted yet: a pale tile, so you watch the world appear.
                if (!drawn.contains(key(p))) {
                    int inset = box[2] / 6;
                    g.method_25294(box[0] + inset, box[1] + inset, box[0] + box[2] - inset,
                            box[1] + box[2] - inset, 0x40FFFFFF);
                }
                // Outline the continent the player starts on.
                if (p.i() == 0 && p.j() == 0) {
                    g.method_49601(box[0], box[1], box[2], box[2], 0xB0FFFFFF);
                }
            }
            g.method_44380();
            drawScaleBar(g);
            if (mx >= mapX && mx < mapX + mapSide && my >= mapY && my < mapY + mapSide) {
                Native.Placed p = placedAt(mx, my);
                // A recipe number outside entries shows no tip.
                if (p != null && p.recipe() < entries.size()) {
                    hovered = entries.get(p.recipe());
                    List<class_2561> lines = new ArrayList<>();
                    lines.add(class_2561.method_43470(hovered.name));
                    lines.add(class_2561.method_43470("About " + km(p.size()) + " across, with its coasts")
                            .method_27694(st -> st.method_36139(0xFFB8B8B8)));
                    if (p.i() == 0 && p.j() == 0) lines.add(class_2561.method_43470(
                            "Where you start (outlined)").method_27694(st -> st.method_36139(0xFFB8B8B8)));
                    lines.add(class_2561.method_43470("Click for pictures and more")
                            .method_27694(st -> st.method_36139(0xFF80C0FF)));
                    method_47414(lines.stream().map(class_2561::method_30937).toList());
                }
            }
        }
        // The map is out of date or still being painted.
        boolean charting = layout == null || changedAt >= 0 || layout.generation() != requested
                || drawn.size() < layout.placed().size();
        // A failure message wins over "No continents", which wins over "Charting…".
        if (failure != null) {
            g.method_51440(this.field_22793, class_2561.method_43470(failure),
                    mapX + 4, mapY + mapSide / 2 - 10, mapSide - 8, 0xFFFF8080);
        } else if (entries.stream().noneMatch(e -> e.on)) {
            g.method_25300(this.field_22793, "No continents", mapX + mapSide / 2,
                    mapY + mapSide / 2 - 4, 0xFFFF8080);
        } else if (charting) {
            g.method_25303(this.field_22793, "Charting…",
                    mapX + mapSide - 4 - this.field_22793.method_1727("Charting…"),
                    mapY + mapSide - 12, 0xFFE0E0E0);
        }
    }

    /** The placed continent whose square holds the map pixel, the nearest centre where squares
     *  overlap. */
    private Native.Placed placedAt(int mx, int my) {
        float k = (float) layout.span() / mapSide;
        float wx = layout.cx() - layout.span() / 2f + (mx - mapX + 0.5f) * k;
        float wz = layout.cz() - layout.span() / 2f + (my - mapY + 0.5f) * k;
        Native.Placed best = null;
        float bestD = Float.MAX_VALUE;
        for (Native.Placed p : layout.placed()) {
            if (wx < p.x() || wz < p.z() || wx >= p.x() + p.size() || wz >= p.z() + p.size()) continue;
            float dx = wx - (p.x() + p.size() / 2f), dz = wz - (p.z() + p.size() / 2f);
            float d = dx * dx + dz * dz;
            if (d < bestD) { bestD = d; best = p; }
        }
        return best;
    }

    /** The scale bar: the largest round length no longer than 30% of the span. */
    private void drawScaleBar(class_332 g) {
        int[] steps = { 250, 500, 1000, 2000, 5000, 10000, 20000, 50000 };
        int len = steps[0];
        for (int s : steps) if (s <= layout.span() * 0.3f) len = s;
        int px = Math.round(len / (float) layout.span() * mapSide);
        int x0 = mapX + 5, y = mapY + mapSide - 6;
        // A dark shadow, then the white bar and its two end ticks.
        g.method_25294(x0, y, x0 + px + 1, y + 2, 0xC0000000);
        g.method_25294(x0 - 1, y - 1, x0 + px, y + 1, 0xFFFFFFFF);
        g.method_25294(x0 - 1, y - 4, x0, y + 1, 0xFFFFFFFF);
        g.method_25294(x0 + px - 1, y - 4, x0 + px, y + 1, 0xFFFFFFFF);
        g.method_25303(this.field_22793, len >= 1000 ? len / 1000 + " km" : len + " m", x0 + 2, y - 11, 0xFFFFFFFF);
    }

    /** The notes under the sliders: the land's size across with the time to walk it, and the
     *  sea between continents with the time to cross it by boat. */
    private void drawNotes(class_332 g) {
        if (layout == null) return;
        // Dimmed while the numbers belong to an older layout.
        int colour = changedAt < 0 && layout.generation() == requested ? 0xFFC8C8C8 : 0xFF808080;
        note(g, Double.isNaN(landAcross) ? "Measuring the land…"
                : "~" + km(landAcross) + " across: " + minutes(landAcross / WALK) + " on foot", noteY1, colour);
        String sea = Double.isNaN(coastToCoast) ? "Measuring the sea…" : "~" + distance(coastToCoast) + " coast to coast";
        // Example: 2000 blocks of sea is 250 s by boat, shown as "4 min".
        String boat = Double.isNaN(coastToCoast) ? sea : sea + ": " + minutes(coastToCoast / BOAT) + " by boat";
        // Falls back to the line without the boat time when the full line is wider than the
        // column.
        note(g, oneContinent ? "Alone in an endless sea"
                : this.field_22793.method_1727(boat) <= leftW ? boat : sea, noteY2, colour);
    }

    /**
     * Text wider than the column is trimmed to it, then centred in the column.
     */
    private void note(class_332 g, String text, int y, int colour) {
        String s = this.field_22793.method_1727(text) <= leftW ? text
                : this.field_22793.method_27523(text, leftW);
        g.method_25303(this.field_22793, s, PAD + (leftW - this.field_22793.method_1727(s)) / 2, y, colour);
    }

    private void drawList(class_332 g, int mx, int my) {
        long on = entries.stream().filter(e -> e.on).count();
        if (oneContinent) {
            // In the one-continent world the header names the single continent that is on.
            String one = entries.stream().filter(e -> e.on).map(e -> e.name).findFirst().orElse("none");
            g.method_25303(this.field_22793, "The continent: " + one, listX, listY - 11, on == 0 ? 0xFFFF8080 : 0xFFFFFFFF);
        } else {
            g.method_25303(this.field_22793, "Continent types: " + on + " of " + entries.size(), listX, listY - 11,
                    on == 0 ? 0xFFFF8080 : 0xFFFFFFFF);
            // "All" and "None" sit right-aligned in the header; method_25402 works out the same
            // positions for its hit test.
            int allX = listX + listW - this.field_22793.method_1727("All  None");
            int noneX = allX + this.field_22793.method_1727("All  ");
            boolean overHeader = my >= listY - 12 && my < listY - 1;
            g.method_25303(this.field_22793, "All", allX, listY - 11,
                    overHeader && mx >= allX && mx < allX + this.field_22793.method_1727("All") ? 0xFFFFFF80 : 0xFF80C0FF);
            g.method_25303(this.field_22793, "None", noneX, listY - 11,
                    overHeader && mx >= noneX && mx < noneX + this.field_22793.method_1727("None") ? 0xFFFFFF80 : 0xFF80C0FF);
        }
        g.method_25294(listX, listY, listX + listW, listY + listH, 0x60000000);
        if (entries.isEmpty() && Native.problem() != null) {
            g.method_51440(this.field_22793, class_2561.method_43470(Native.problem()),
                    listX + 6, listY + 6, listW - 12, 0xFFFF8080);
            return;
        }
        g.method_44379(listX, listY, listX + listW, listY + listH);
        boolean inList = mx >= listX && mx < listX + listW && my >= listY && my < listY + listH;
        Entry tipEntry = null;
        int tipPart = -1;
        for (Entry e : entries) {
            // Rows are placed by index minus the scroll, and rows wholly outside the list are
            // skipped.
            int y = listY + e.index * ROW - (int) scroll;
            if (y + ROW <= listY || y >= listY + listH) continue;
            boolean hover = inList && my >= y && my < y + ROW;
            // Only the hovered row gets a part, so only it highlights a checkbox, name or button.
            int part = hover ? part(mx) : -1;
            if (hover) {
                g.method_25294(listX, y, listX + listW, y + ROW, 0x28FFFFFF);
                tipEntry = e;
                tipPart = part;
            }
            int cbx = listX + 4, cby = y + (ROW - 12) / 2;
            sprite(g, e.on ? part == 0 ? CHECKBOX_SELECTED_HIGHLIGHTED : CHECKBOX_SELECTED
                    : part == 0 ? CHECKBOX_HIGHLIGHTED : CHECKBOX, cbx, cby, 12, 12);
            int px = cbx + 16, pw = 36, ph = 20;
            List<class_2960> shots = e.shots(field_22787);
            // The first shot is the row's picture; with none, the slot is filled with the sea
            // colour.
            class_2960 picture = shots.isEmpty() ? null : ContinentShots.texture(field_22787, shots.get(0), true);
            if (picture == null) {
                g.method_25294(px, y + 2, px + pw, y + 2 + ph, SEA);
            } else {
                picture(g, picture, px, y + 2, px + pw, y + 2 + ph);
            }
            // Darkened while the continent is off.
            if (!e.on) g.method_25294(px, y + 2, px + pw, y + 2 + ph, 0xA0000000);
            boolean start = !oneContinent && e.name.equals(spawnOn);
            int nx = px + pw + 5, rx = listX + listW - 10 - RATE_W;
            // The name stops before the rate button, less room for "Start" when shown; in the
            // one-continent world it runs to the row's end.
            int end = oneContinent ? listX + listW - 10 : rx - 4 - (start ? this.field_22793.method_1727("Start") + 6 : 0);
            int nameW = end - nx;
            String name = this.field_22793.method_1727(e.name) <= nameW ? e.name
                    : this.field_22793.method_27523(e.name, nameW - this.field_22793.method_1727("…")) + "…";
            g.method_25303(this.field_22793, name, nx, y + 8,
                    !e.on ? 0xFF808080 : part == 1 ? 0xFFFFFF80 : 0xFFFFFFFF);
            if (start) g.method_25303(this.field_22793, "Start",
                    rx - 4 - this.field_22793.method_1727("Start"), y + 8, 0xFFFFD27F);
            if (!oneContinent) {
                int ry = y + 5;
                sprite(g, !e.on ? BUTTON_DISABLED : part == 2 ? BUTTON_HIGHLIGHTED : BUTTON,
                        rx, ry, RATE_W, 14);
                g.method_25300(this.field_22793, RATE_NAMES[e.rate], rx + RATE_W / 2, ry + 3,
                        e.on ? 0xFFFFFFFF : 0xFFA0A0A0);
            }
        }
        g.method_44380();
        int max = maxScroll();
        if (max > 0) {
            int track = listX + listW - 4;
            // Example: a 200-pixel list over 288 pixels of rows gives a 138-pixel thumb, never
            // under 12.
            int thumbH = Math.max(12, listH * listH / (entries.size() * ROW));
            // The thumb's offset is the scroll fraction of the free track.
            int thumbY = listY + (int) ((listH - thumbH) * (scroll / max));
            g.method_25294(track, listY, track + 4, listY + listH, 0x60000000);
            g.method_25294(track, thumbY, track + 4, thumbY + thumbH, 0xFFC0C0C0);
        }
        if (tipEntry != null) {
            List<class_5481> tip = new ArrayList<>();
            int w = Math.min(220, this.field_22789 / 2);
            // The tip follows the hovered part: checkbox, rate button, or the name's details.
            switch (tipPart) {
                case 0 -> tip.addAll(this.field_22793.method_1728(class_2561.method_43470(
                        oneContinent
                                ? (tipEntry.on ? "The world's one continent" : "Click to make " + tipEntry.name + " the world's one continent")
                                : (tipEntry.on ? "In this world: click to leave " + tipEntry.name + " out"
                                              : "Left out: click to have " + tipEntry.name + " in this world")), w));
                case 2 -> tip.addAll(this.field_22793.method_1728(class_2561.method_43470(
                        "How often " + tipEntry.name + " turns up: "
                                + RATE_NAMES[tipEntry.rate].toLowerCase(Locale.ROOT)
                                + rateNote(tipEntry.rate)
                                + ". Click for more often, right-click for less."), w));
                default -> {
                    tip.add(class_2561.method_43470(tipEntry.name).method_30937());
                    if (!tipEntry.description.isEmpty()) tip.addAll(this.field_22793.method_1728(
                            class_2561.method_43470(tipEntry.description).method_27694(s -> s.method_36139(0xFFC8C8C8)), w));
                    if (!oneContinent && tipEntry.name.equals(spawnOn)) tip.add(class_2561.method_43470(
                            "You start on one of these").method_27694(s -> s.method_36139(0xFFFFD27F)).method_30937());
                    tip.add(class_2561.method_43470(
                            "Click for pictures, plants, animals and more").method_27694(s -> s.method_36139(0xFF80C0FF)).method_30937());
                }
            }
            method_47414(tip);
        }
    }

    /** Draws a checkbox or button sprite: buttons from the vanilla widgets texture with fixed
     *  borders, checkboxes straight from their file. */
    static void sprite(class_332 g, Sprite sprite, int x, int y, int w, int h) {
        // Blending is on for the draw and off after it, so later drawing is not blended.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        if (sprite.button()) g.method_49697(sprite.texture(), x, y, w, h, 20, 4,
                sprite.w(), sprite.h(), sprite.u(), sprite.v());
        else g.method_25293(sprite.texture(), x, y, w, h, sprite.u(), sprite.v(), sprite.w(), sprite.h(),
                sprite.textureW(), sprite.textureH());
        RenderSystem.disableBlend();
    }

    /** Draws a whole texture stretched over the rectangle, whatever its pixel size. */
    static void picture(class_332 g, class_2960 texture, int x0, int y0, int x1, int y1) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Region and texture size are both given as 1, so the whole image maps onto the rectangle.
        g.method_25293(texture, x0, y0, x1 - x0, y1 - y0, 0, 0, 1, 1, 1, 1);
        RenderSystem.disableBlend();
    }

    /** A region of a texture: its place and size in the file, the file's size, and whether it is
     *  a button cell. */
    record Sprite(class_2960 texture, int u, int v, int w, int h, int textureW, int textureH, boolean button) {}

    /** Which part of a row a point hits: 0 checkbox, 1 the name (details), 2 the rate button. */
    private int part(double x) {
        if (x < listX + 18) return 0;
        int rx = listX + listW - 10 - RATE_W;
        // In the one-continent world there is no rate button, so that area counts as the name.
        return !oneContinent && x >= rx && x < rx + RATE_W ? 2 : 1;
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        if (super.method_25402(mx, my, button)) return true;
        // The same header band drawList highlights, and only outside the one-continent world.
        if (!oneContinent && my >= listY - 12 && my < listY - 1) {
            int allX = listX + listW - this.field_22793.method_1727("All  None");
            int noneX = allX + this.field_22793.method_1727("All  ");
            if (mx >= allX && mx < allX + this.field_22793.method_1727("All")) {
                entries.forEach(e -> e.on = true);
                click();
                changed();
                return true;
            }
            if (mx >= noneX && mx < noneX + this.field_22793.method_1727("None")) {
                entries.forEach(e -> e.on = false);
                // With every continent off, the start is cleared too.
                spawnOn = null;
                click();
                changed();
                return true;
            }
        }
        if (mx >= listX && mx < listX + listW && my >= listY && my < listY + listH) {
            // Example: a click 50 pixels into the list with 30 pixels of scroll hits row 80 / 24 =
            // 3.
            int index = (int) ((my - listY + scroll) / ROW);
            if (index >= 0 && index < entries.size()) {
                Entry e = entries.get(index);
                switch (part(mx)) {
                    case 0 -> toggle(e);
                    // Button 1 steps the rate down, any other button up.
                    case 2 -> cycleRate(e, button == 1 ? -1 : 1);
                    default -> openDetail(e);
                }
                click();
                return true;
            }
        }
        // Clicking a continent on the map opens it.
        if (layout != null && mx >= mapX && mx < mapX + mapSide && my >= mapY && my < mapY + mapSide) {
            Native.Placed p = placedAt((int) mx, (int) my);
            // Guards against a recipe number outside entries, as in the hover tip.
            if (p != null && p.recipe() < entries.size()) {
                click();
                openDetail(entries.get(p.recipe()));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25401(double mx, double my, double sy) {
        // Each wheel notch moves one row, clamped to the list's range.
        if (mx >= listX && mx < listX + listW && my >= listY && my < listY + listH) {
            scroll = Java17.clamp(scroll - sy * ROW, 0, maxScroll());
            return true;
        }
        return super.method_25401(mx, my, sy);
    }

    /** Checks or unchecks one type; unchecking the start continent clears the start. */
    void toggle(Entry e) {
        // In the one-continent world the click always makes this continent the only one on, even
        // when it is already on.
        if (oneContinent) {
            // In a world of one, the clicked continent becomes the one.
            entries.forEach(x -> x.on = x == e);
        } else {
            e.on = !e.on;
            // Switching off the start continent also clears the start.
            if (!e.on && e.name.equals(spawnOn)) spawnOn = null;
        }
        changed();
    }

    void cycleRate(Entry e, int step) {
        // Rates mean nothing in a world of one continent; on an unchecked type the first click
        // only checks it.
        if (oneContinent) return;
        // The first click on an unchecked type only checks it and keeps its rung.
        if (!e.on) e.on = true;
        else e.rate = Math.floorMod(e.rate + step, RATES.length);
        changed();
    }

    private void click() {
        // Plays the click sound used by every row, header and map action.
        field_22787.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1));
    }

    void openDetail(Entry e) {
        field_22787.method_1507(new ContinentDetailScreen(this, e));
    }

    @Override
    public void method_25419() {
        // Closing the screen acts as Cancel.
        finish(false);
    }

    /** Done writes the settings into the new world's generator (and a random seed into the seed
     *  field) and goes back; Cancel just goes back. Either way the map's textures are released. */
    void finish(boolean apply) {
        if (apply && base != null) {
            ContinentsSettings s = settings();
            // The dimensions are replaced through a function, and withSettings leaves them as they
            // are unless the generator is a continents one.
            parent.method_48657().method_48700((registries, dims) -> withSettings(dims, s));
            // Written only when no seed was typed, so the world uses the seed the previews showed.
            if (randomSeed) parent.method_48657().method_48716(Long.toString(seed));
        }
        // Cleanup runs on Done and Cancel alike: the previews close, the map texture is released,
        // the pictures are freed, and then the parent screen returns.
        if (previews != null) previews.close();
        class_1060 textures = field_22787.method_1531();
        if (map != null) {
            textures.method_4615(MAP);
            map = null;
        }
        ContinentShots.releaseAll(field_22787);
        field_22787.method_1507(parent);
    }

    /** The dimensions with the overworld's continents generator given these settings. */
    private static class_7723 withSettings(class_7723 dims, ContinentsSettings s) {
        class_2794 generator = dims.method_45513();
        Optional<class_5363> stem = dims.method_45514(class_5363.field_25412);
        // Without that stem, or with another generator, the dimensions come back unchanged.
        if (!(generator instanceof ContinentsChunkGenerator) || stem.isEmpty()) return dims;
        // The new generator keeps the old one's method_12098() value and carries the settings.
        return new class_7723(class_7723.method_45519(dims.comp_1014(), stem.get().comp_1012(),
                new ContinentsChunkGenerator(generator.method_12098(), Optional.of(s))));
    }

    /** The rung nearest to a multiplier, on a log scale. */
    static int nearestRate(double w) {
        // Compares on a log scale, so 0.5 and 2 are equally far from 1. Example: 0.35 is 0.336
        // from 0.25 and 0.357 from 0.5, so it picks rung 0. A weight of 0 gives infinite distances
        // and keeps rung 2.
        int best = 2;
        double bestD = Double.MAX_VALUE;
        for (int k = 0; k < RATES.length; k++) {
            double d = Math.abs(Math.log(w / RATES[k]));
            if (d < bestD) { bestD = d; best = k; }
        }
        return best;
    }

    /** "half as often as normal", etc.; empty for plain Normal. */
    static String rateNote(int rate) {
        return switch (rate) {
            case 0 -> " (a quarter as often as normal)";
            case 1 -> " (half as often as normal)";
            case 3 -> " (twice as often as normal)";
            case 4 -> " (four times as often as normal)";
            default -> "";
        };
    }

    /** A type's name as a slug: accents dropped, lower case, other characters as single underscores. */
    static String slug(String name) {
        String plain = Normalizer.normalize(name, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "");
        return plain.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_").replaceAll("^_+|_+$", "");
    }

    /** Blocks as km: one decimal under 10 km, whole km above. */
    static String km(double blocks) {
        // The 9.95 threshold keeps "10.0 km" from showing: 9960 blocks gives 9.96, which is
        // rounded to "10 km".
        double kilos = blocks / 1000;
        return kilos < 9.95 ? String.format(Locale.ROOT, "%.1f km", kilos) : Math.round(kilos) + " km";
    }

    /** Under 950 blocks as metres rounded to tens, else as {@link #km}. */
    static String distance(double blocks) {
        // Example: 437 blocks gives "440 m"; 1234 blocks goes through km as "1.2 km".
        return blocks < 950 ? Math.round(blocks / 10) * 10 + " m" : km(blocks);
    }

    /** Seconds as a travel time: "under a minute", "25 min", "2 h 10 min", "1 h". */
    static String minutes(double seconds) {
        // Example: 7800 s is 130 minutes, giving "2 h 10 min".
        double m = seconds / 60;
        if (m < 1) return "under a minute";
        if (m < 59.5) return Math.round(m) + " min";
        long h = (long) (m / 60), r = Math.round(m - 60 * h);
        // Rounding can reach 60 minutes: 3570 s is 59.5 minutes, h = 0 and r = 60, giving "1 h".
        return r == 60 ? (h + 1) + " h" : h + " h" + (r > 0 ? " " + r + " min" : "");
    }

    /** One SRTG structure kind's row. */
    static final class Kind extends ChoiceListScreen.Row {
        /** The continents this kind turns up on. */
        final List<String> continents;

        Kind(String id, String name, String blurb, List<String> continents) {
            // The note is the comma-joined continent list; the tip adds an "On:" line when there
            // are any.
            super(id, name, String.join(", ", continents),
                    blurb + (continents.isEmpty() ? "" : "\nOn: " + String.join(", ", continents)), true);
            this.continents = continents;
            // The kind's own picture, when the resources have one.
            class_2960 picture = new class_2960("melvalor", "textures/gui/structures/" + id + ".png");
            // The picture is set only when the resource exists; otherwise thumb keeps the Row's
            // default.
            if (class_310.method_1551().method_1478().method_14486(picture).isPresent()) this.thumb = picture;
        }
    }

    /** A plant or animal row of a continent: its rate scales a base amount (the continent's own
     *  amount for natives, the typical one for others). */
    static final class Tuned extends ChoiceListScreen.Row {
        /**
         * The amount that rung 2 (×1) stands for; saved amounts are the rung's multiplier times
         * this.
         */
        final double base;
        /** True: native to this continent, on by default. */
        final boolean native_;

        Tuned(String id, String name, String note, String tip, double base, boolean native_) {
            super(id, name, note, tip, native_);
            this.base = base;
            this.native_ = native_;
        }

        /** The amount to save, or null when the row is as the continent has it by default. */
        Double chosen() {
            // A native row is as-is when on at Normal, a non-native one when off. Example: base
            // 0.2 at Common saves 0.4; a native row switched off saves 0.0, which take reads back
            // as off.
            boolean asIs = native_ ? on && rate == 2 : !on;
            return asIs ? null : weight() * base;
        }

        /** Takes a saved amount back in, as on/off and the nearest rung. */
        void take(double value) {
            on = value > 0;
            // Example: saving 0.4 over a base of 0.2 is a ratio of 2, rung 3; a value of 0 turns
            // the row off and keeps its rung.
            if (on) rate = nearestRate(value / base);
        }
    }

    /** One continent type. */
    static final class Entry {
        /**
         * Equals the Entry's position in entries; drawList places the row from it.
         */
        final int index;
        final String name;
        final String description;
        final String slug;
        final float sizeLo, sizeHi;
        boolean on;
        int rate;
        private List<class_2960> shots;
        final Map<String, Double> plants = new LinkedHashMap<>();
        final Map<String, Double> animals = new LinkedHashMap<>();
        List<ChoiceListScreen.Row> plantRows;
        List<ChoiceListScreen.Row> animalRows;

        Entry(int index, String name, String description, float sizeLo, float sizeHi, double weight) {
            this.index = index;
            this.name = name;
            this.description = description;
            this.sizeLo = sizeLo;
            this.sizeHi = sizeHi;
            this.slug = CustomizeContinentsScreen.slug(name);
            // A weight of 0 or less starts the entry off at Normal; otherwise it is on at the
            // nearest rung.
            this.on = weight > 0;
            this.rate = nearestRate(weight > 0 ? weight : 1);
        }

        /** Its weight: the rung's multiplier, or 0 when off. */
        double weight() {
            return on ? RATES[rate] : 0;
        }

        /** Its preview pictures, looked up once. */
        List<class_2960> shots(class_310 mc) {
            // Looked up once and kept, even if the lookup finds nothing.
            if (shots == null) shots = ContinentShots.of(mc, slug, MAX_SHOTS);
            return shots;
        }
    }

    /** The continent size slider, from ×0.25 to ×3.00 in steps of 0.05. */
    private final class ScaleSlider extends class_357 {
        ScaleSlider(int x, int y, int w) {
            // Starts at the current scale's fraction of the range, e.g. 0.85 sits at 0.6 / 2.75,
            // about 0.22.
            super(x, y, w, 20, class_2561.method_43473(), (scale - SCALE_MIN) / (SCALE_MAX - SCALE_MIN));
            method_25346();
        }

        protected void method_25346() {
            method_25355(class_2561.method_43470(
                    "Continent size: ×" + String.format(Locale.ROOT, "%.2f", scale)));
        }

        protected void method_25344() {
            // Example: a raw 0.83 is 16.6 steps, rounded to 17, giving 0.85.
            double v = SCALE_MIN + field_22753 * (SCALE_MAX - SCALE_MIN);
            double snapped = Math.round(v / SCALE_STEP) * SCALE_STEP;
            // Rounding to hundredths removes float residue such as 0.8500000000000001, so the
            // comparison and the label stay exact.
            snapped = Math.round(snapped * 100) / 100.0;
            // Dragging within one step changes nothing and does not restart the settle timer.
            if (snapped != scale) {
                scale = snapped;
                changed();
            }
        }
    }

    /** The continent spacing slider, stepping through {@link #OCEAN_KM}. */
    private final class DistanceSlider extends class_357 {
        DistanceSlider(int x, int y, int w) {
            super(x, y, w, 20, class_2561.method_43473(),
                    (double) nearestStep(oceanKm) / (OCEAN_KM.length - 1));
            method_25346();
        }

        /** The step nearest to a km value. */
        private static int nearestStep(double km) {
            // Ties go to the earlier step. Example: 2 km is index 7, so the slider starts at 7 /
            // 20 = 0.35.
            int best = 0;
            for (int k = 0; k < OCEAN_KM.length; k++) {
                if (Math.abs(OCEAN_KM[k] - km) < Math.abs(OCEAN_KM[best] - km)) best = k;
            }
            return best;
        }

        protected void method_25346() {
            // Example: 0.5 reads "500 m", 2.0 reads "2 km", and 2.5 reads "2.5 km".
            method_25355(class_2561.method_43470("Continent spacing: "
                    + (oceanKm < 1 ? Math.round(oceanKm * 1000) + " m"
                    : (oceanKm == Math.rint(oceanKm) ? String.valueOf((int) oceanKm) : String.valueOf(oceanKm)) + " km")));
        }

        protected void method_25344() {
            // The position is rounded to the nearest of the 21 steps, e.g. 0.36 × 20 = 7.2 gives
            // step 7, 2 km.
            double km = OCEAN_KM[(int) Math.round(field_22753 * (OCEAN_KM.length - 1))];
            if (km != oceanKm) {
                oceanKm = km;
                changed();
            }
        }
    }
}
