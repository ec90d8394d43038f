/*
 * Registers every block of the mod while the class is statically initialized, each with an item
 * under the same melvalor id. Static fields and the static block run top to bottom. Each helper
 * (layer, branch, foliage, plant, tall, desert, sapling) funnels into register and then records
 * the result in one of the public lookup maps, so those maps must be declared before the first
 * field or call that fills them. Several helpers also give the block a flammability entry through
 * Platform. init has an empty body, and calling it is what makes the class load and all of this
 * run.
 */
package dev.melvalor.block;

import dev.melvalor.MelvaLor;
import dev.melvalor.platform.Platform;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.class_1747;
import net.minecraft.class_1765;
import net.minecraft.class_1792;
import net.minecraft.class_1841;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2397;
import net.minecraft.class_2498;
import net.minecraft.class_2553;
import net.minecraft.class_2960;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_5778;
import net.minecraft.class_7923;
import net.minecraft.class_8167;

/** All blocks of the mod, each registered together with its item. */
public final class ModBlocks {
    // Layer variants (melvalor:<name>).
    public static final Map<String, LayerBlock> LAYERS = new LinkedHashMap<>();
    /**
     * Java runs static initializers in textual order, so LAYERS above is already a map when layer
     * puts this entry in; moving the map below these fields would make layer fail on null. Grass
     * and dirt layers add a strength (0.6 and 0.5) and random ticking on top of the loose
     * settings, and they use their own subclasses instead of LayerBlock.
     */
    public static final LayerBlock GRASS_LAYER = layer("grass_layer", GrassLayerBlock::new,
            loose(class_3620.field_15999, class_2498.field_11535).method_9632(0.6f).method_9640());
    public static final LayerBlock DIRT_LAYER = layer("dirt_layer", DirtLayerBlock::new,
            loose(class_3620.field_16000, class_2498.field_11529).method_9632(0.5f).method_9640());
    // Soil layers.
    public static final LayerBlock COARSE_DIRT_LAYER =
            soil("coarse_dirt_layer", class_3620.field_16000, class_2498.field_11529, 0.5f);
    /**
     * soil builds loose settings with a single strength value (0.1 for moss, 0.5 or 0.6 for the
     * others) and no tool requirement.
     */
    public static final LayerBlock PODZOL_LAYER =
            soil("podzol_layer", class_3620.field_16017, class_2498.field_11529, 0.5f);
    public static final LayerBlock MUD_LAYER =
            soil("mud_layer", class_3620.field_15990, class_2498.field_37640, 0.5f);
    public static final LayerBlock MOSS_LAYER =
            soil("moss_layer", class_3620.field_15995, class_2498.field_28697, 0.1f);
    public static final LayerBlock SAND_LAYER =
            soil("sand_layer", class_3620.field_15986, class_2498.field_11526, 0.5f);
    public static final LayerBlock RED_SAND_LAYER =
            soil("red_sand_layer", class_3620.field_15987, class_2498.field_11526, 0.5f);
    // Gravel and rock layers.
    public static final LayerBlock GRAVEL_LAYER =
            soil("gravel_layer", class_3620.field_16023, class_2498.field_11529, 0.6f);
    /**
     * rock does not go through loose, so rock layers keep the default solid-block behaviour. It
     * also sets hardness and resistance separately: 1.5 and 6.0 here, and 1.25 and 4.2 for smooth
     * basalt.
     */
    public static final LayerBlock STONE_LAYER =
            rock("stone_layer", class_3620.field_16023, class_2498.field_11544, 1.5f, 6.0f);
    public static final LayerBlock ANDESITE_LAYER =
            rock("andesite_layer", class_3620.field_16023, class_2498.field_11544, 1.5f, 6.0f);
    public static final LayerBlock TUFF_LAYER =
            rock("tuff_layer", class_3620.field_16027, class_2498.field_27202, 1.5f, 6.0f);
    public static final LayerBlock SMOOTH_BASALT_LAYER =
            rock("smooth_basalt_layer", class_3620.field_16009, class_2498.field_22143, 1.25f, 4.2f);

    // Wood branches (melvalor:<wood>_branch).
    public static final Map<String, BranchBlock> BRANCHES = new LinkedHashMap<>();
    // Fallen logs (melvalor:<wood>_fallen_log).
    public static final Map<String, FallenLogBlock> FALLEN_LOGS = new LinkedHashMap<>();
    // Foliage: <leaf>_foliage per leaf material.
    public static final Map<String, class_2397> FOLIAGE = new LinkedHashMap<>();
    // Plants (melvalor:<name>).
    public static final Map<String, class_2248> PLANTS = new LinkedHashMap<>();
    // Saplings (melvalor:<species>_sapling).
    public static final Map<String, TreeSaplingBlock> SAPLINGS = new LinkedHashMap<>();
    /**
     * The static block below reads this array, and it is declared above that block so it is filled
     * by then. Each entry becomes melvalor:<entry>_sapling, so a repeated entry would register
     * the same id twice.
     */
    private static final String[] SPECIES = {
            "sugar_maple", "red_oak", "paper_birch", "eastern_white_pine", "balsam_fir",
            "red_spruce", "pinyon_pine", "utah_juniper",
            "umbrella_acacia", "black_spruce", "european_beech", "hawthorn",
            "norway_spruce", "scots_pine", "downy_birch", "white_willow", "quaking_aspen",
            "saguaro", "palo_verde", "velvet_mesquite",
            "tulip_poplar", "red_maple", "shagbark_hickory", "rhododendron", "japanese_cherry",
            "japanese_maple", "sugi", "japanese_red_pine", "coast_redwood", "douglas_fir",
            "bigleaf_maple", "red_alder",
            "stone_pine", "olive", "italian_cypress", "cork_oak",
            "red_mangrove", "black_mangrove", "buttonwood",
            "coconut_palm", "cabbage_palm", "gumbo_limbo", "sea_grape", "slash_pine", "date_palm",
            "bald_cypress", "european_larch", "dahurian_larch", "monterey_cypress", "coast_live_oak",
            "aleppo_pine", "deodar", "lodgepole_pine", "subalpine_fir", "eucalyptus",
            "sweet_chestnut", "sessile_oak", "strawberry_tree", "tamarisk", "polylepis", "cacao",
    };
    // Poplar foliage variants and their tint, raw ARGB.
    public static final Map<String, Integer> POPLAR_COLOURS = new LinkedHashMap<>(Map.of(
            "orange_poplar", 0xFFE07B28,
            "red_poplar", 0xFFB83A2A,
            "yellow_poplar", 0xFFE3C04A));
    // Plants that take the grass tint.
    public static final Map<String, class_2248> GRASS_TINTED = new LinkedHashMap<>();
    /**
     * These are blank finals, so Java requires each to be assigned exactly once in the static
     * block below, which is where their register calls sit.
     */
    public static final class_5778 WALL_MOSS;
    public static final SaguaroBlock SAGUARO;

    static {
        // Each call registers two blocks, <wood>_branch and <wood>_fallen_log, with the same map
        // colour, and keys both maps by the bare wood name.
        branch("oak", class_3620.field_16017);
        branch("spruce", class_3620.field_15977);
        branch("birch", class_3620.field_16025);
        branch("dark_oak", class_3620.field_15977);
        branch("acacia", class_3620.field_16023);
        branch("poplar", class_3620.field_15988);
        branch("cherry", class_3620.field_16027);
        branch("pale_oak", class_3620.field_16023);
        branch("mangrove", class_3620.field_16020);
        branch("jungle", class_3620.field_16000);
        // Vanilla leaf materials.
        toned("oak", false);
        toned("birch", false);
        toned("dark_oak", false);
        toned("acacia", false);
        // These calls pass a leaves constructor directly instead of going through toned, so they
        // skip FoliageBlock and NeedleFoliageBlock. Cherry uses a separate leaves class, and each
        // picks its own sound.
        foliage("jungle", class_2397::new, class_2498.field_11535);
        foliage("cherry", class_8167::new, class_2498.field_42768);
        foliage("azalea", class_2397::new, class_2498.field_28702);
        foliage("pale_oak", class_2397::new, class_2498.field_11535);
        // Registers one <key>_foliage block per poplar colour key; only the keys are read here,
        // and this class never uses the ARGB values.
        for (String leaf : POPLAR_COLOURS.keySet()) {
            foliage(leaf, class_2397::new, class_2498.field_11535);
        }
        toned("mangrove", false);
        // true selects NeedleFoliageBlock, so spruce, fir, palm, fan_palm and larch get the needle
        // variant while the other toned leaves get FoliageBlock.
        toned("spruce", true);
        toned("pine", false);
        toned("maple", false);
        toned("beech", false);
        toned("aspen", false);
        toned("hawthorn", false);
        toned("juniper", false);
        toned("willow", false);
        toned("fir", true);
        toned("palm", true);
        toned("fan_palm", true);
        toned("larch", true);
        // Low groundcover.
        plant("heather", class_3620.field_16014);
        plant("cotton_grass", class_3620.field_16004);
        // plant returns the block, which lets the same instance go into both PLANTS and
        // GRASS_TINTED.
        GRASS_TINTED.put("meadow_grass", plant("meadow_grass", class_3620.field_16004));
        plant("golden_grass", class_3620.field_15986);
        plant("bracken", class_3620.field_16004);
        plant("dead_bracken", class_3620.field_15987);
        plant("sedge", class_3620.field_16004);
        plant("lupine", class_3620.field_15984);
        plant("bilberry", class_3620.field_16004);
        // Tall groundcover.
        GRASS_TINTED.put("tall_meadow_grass", tall("tall_meadow_grass", LowDoublePlantBlock::new, class_3620.field_16004));
        tall("tall_golden_grass", LowDoublePlantBlock::new, class_3620.field_15986);
        tall("reeds", ReedsBlock::new, class_3620.field_16004);
        // Water lily, placed on the water surface by its item.
        var lily = register("water_lily", p -> new class_2553(p) {}, class_4970.class_2251
                .method_9637().method_31710(class_3620.field_16004).method_9618()
                .method_9626(class_2498.field_25183).method_22488().method_50012(class_3619.field_15971),
                class_1841::new);
        // register does not record blocks anywhere, so the lily is added to PLANTS here by hand;
        // unlike plant and tall, it gets no flammability entry.
        PLANTS.put("water_lily", lily);
        // Desert groundcover: cacti (spiny) and drought shrubs.
        desert("prickly_pear", class_3620.field_16004, true, 14, 12);
        desert("barrel_cactus", class_3620.field_16004, true, 10, 11);
        desert("cholla", class_3620.field_16003, true, 12, 14);
        desert("brittlebush", class_3620.field_16010, false, 14, 10);
        tall("ocotillo", DesertDoublePlantBlock::new, class_3620.field_16004);
        // Woodland floor + rock-edge groundcover.
        plant("lady_fern", class_3620.field_16004);
        tall("ostrich_fern", LowDoublePlantBlock::new, class_3620.field_16004);
        plant("poppies", class_3620.field_16020);
        plant("daisies", class_3620.field_16022);
        plant("cornflowers", class_3620.field_15984);
        plant("buttercups", class_3620.field_16010);
        plant("wood_anemone", class_3620.field_16022);
        plant("bush", class_3620.field_16004);
        // The setters chained after plantProperties replace its sound and offset choice for moss
        // only, because plantProperties builds a new settings object on each call.
        var moss = register("moss", MossBlock::new, plantProperties(class_3620.field_15995).method_9626(class_2498.field_28696).method_49229(class_4970.class_2250.field_10656));
        Platform.get().flammable(moss, 60, 100);
        PLANTS.put("moss", moss);
        // Forest-floor litter patches.
        var litter = register("leaf_litter", LeafLitterBlock::new, class_4970.class_2251
                .method_9637().method_31710(class_3620.field_15977).method_51371().method_9634()
                .method_9626(class_2498.field_28702).method_50012(class_3619.field_15971));
        // Litter builds its own settings rather than using plantProperties, so it has no offset
        // and no instant break, yet it gets the same 60/100 flammability as the plants.
        Platform.get().flammable(litter, 60, 100);
        PLANTS.put("leaf_litter", litter);
        var seedling = register("seedling", SeedlingBlock::new, plantProperties(class_3620.field_16004));
        Platform.get().flammable(seedling, 60, 100);
        PLANTS.put("seedling", seedling);
        plant("rushes", class_3620.field_16004);
        tall("cattails", ReedsBlock::new, class_3620.field_16004);
        tall("foxglove", LowDoublePlantBlock::new, class_3620.field_16030);
        // Wild and forage plants.
        plant("sphagnum", class_3620.field_15997);
        plant("wild_carrot", class_3620.field_16022);
        plant("wild_potato", class_3620.field_16004);
        plant("sea_beet", class_3620.field_16004);
        plant("wild_wheat", class_3620.field_16010);
        tall("wild_sugarcane", ReedsBlock::new, class_3620.field_16004);
        plant("pumpkin_vine", class_3620.field_15987);
        plant("melon_vine", class_3620.field_15997);
        plant("reindeer_lichen", class_3620.field_16003);
        plant("lingonberry", class_3620.field_16004);
        for (String species : SPECIES) {
            sapling(species);
        }
        WALL_MOSS = register("wall_moss", WallMossBlock::new,
                class_4970.class_2251.method_9637().method_31710(class_3620.field_16004).method_51371()
                        .method_9634().method_9632(0.2f).method_9626(class_2498.field_28696).method_50013().method_50012(class_3619.field_15971));
        // The id "saguaro" does not collide with the sapling loop above, which registers
        // saguaro_sapling.
        SAGUARO = register("saguaro", SaguaroBlock::new, class_4970.class_2251
                .method_9637().method_31710(class_3620.field_16004).method_9632(0.4f).method_9626(class_2498.field_11543).method_22488().method_50012(class_3619.field_15971));
    }

    /**
     * The third constructor argument is true only for "saguaro" and false for every other SPECIES
     * entry. The item is the default one from the short register overload, and SAPLINGS is keyed
     * by the bare species name.
     */
    private static void sapling(String species) {
        TreeSaplingBlock block = register(species + "_sapling",
                settings -> new TreeSaplingBlock(settings, species, species.equals("saguaro")),
                class_4970.class_2251.method_9637().method_31710(class_3620.field_16004)
                        .method_9634().method_9640().method_9618()
                        .method_9626(class_2498.field_11535).method_50012(class_3619.field_15971));
        SAPLINGS.put(species, block);
    }

    /**
     * The class only holds static state, and the private constructor keeps it from being
     * instantiated.
     */
    private ModBlocks() {}

    // ---- WOOD ----

    private static void branch(String wood, class_3620 mapColor) {
        // Mangrove is the only wood that gets WetBranchBlock. The branch and the fallen log each
        // build a fresh but identical settings chain with strength 2, and both get flammability 5
        // and 5, far below the 60/100 used for plants.
        BranchBlock branch = register(wood + "_branch",
                wood.equals("mangrove") ? WetBranchBlock::new : BranchBlock::new,
                class_4970.class_2251.method_9637().method_31710(mapColor)
                        .method_9632(2f).method_9626(class_2498.field_11547).method_50013().method_22488());
        Platform.get().flammable(branch, 5, 5);
        BRANCHES.put(wood, branch);
        FallenLogBlock fallen = register(wood + "_fallen_log", FallenLogBlock::new,
                class_4970.class_2251.method_9637().method_31710(mapColor)
                        .method_9632(2f).method_9626(class_2498.field_11547).method_50013().method_22488());
        Platform.get().flammable(fallen, 5, 5);
        FALLEN_LOGS.put(wood, fallen);
    }

    // ---- FOLIAGE ----

    /** Leaf foliage; needle materials get the needle variant. */
    private static void toned(String leaf, boolean needles) {
        // Every toned foliage uses the same sound; only the constructor varies.
        foliage(leaf, needles ? NeedleFoliageBlock::new : FoliageBlock::new, class_2498.field_11535);
    }

    /** Registers <leaf>_foliage: no mob spawning, not solid, no suffocation. */
    private static void foliage(String leaf, Function<class_4970.class_2251, class_2397> make,
                                class_2498 sound) {
        // The three lambdas return false for every state and position, which is how spawning,
        // solidity and suffocation are switched off. The map colour is the same for all foliage,
        // whatever the leaf.
        var block = register(leaf + "_foliage", make, class_4970.class_2251
                .method_9637().method_31710(class_3620.field_16004).method_9632(0.2f).method_9640().method_9626(sound)
                .method_22488().method_26235((s, w, p, e) -> false).method_26243((s, w, p) -> false).method_50013()
                .method_50012(class_3619.field_15971).method_26236((s, w, p) -> false));
        // Foliage flammability of 30/60 sits between branches (5/5) and plants (60/100).
        Platform.get().flammable(block, 30, 60);
        FOLIAGE.put(leaf, block);
    }

    // ---- PLANTS ----

    private static class_2248 plant(String name, class_3620 mapColor) {
        var block = register(name, LowPlantBlock::new, plantProperties(mapColor));
        Platform.get().flammable(block, 60, 100);
        PLANTS.put(name, block);
        return block;
    }

    /** Desert plants; spiny ones are the cacti. */
    private static class_2248 desert(String name, class_3620 mapColor, boolean spiny, double width, double height) {
        // The lambda captures spiny, width and height, so each registration builds its block with
        // its own values when register applies the factory.
        var block = register(name, settings -> new DesertPlantBlock(settings, spiny, width, height),
                plantProperties(mapColor));
        PLANTS.put(name, block);
        return block;
    }

    /**
     * The factory may return any block subclass, which lets tall serve LowDoublePlantBlock,
     * ReedsBlock and DesertDoublePlantBlock alike.
     */
    private static class_2248 tall(String name, Function<class_4970.class_2251, ? extends class_2248> make, class_3620 mapColor) {
        var block = register(name, make, plantProperties(mapColor), class_1765::new);
        Platform.get().flammable(block, 60, 100);
        PLANTS.put(name, block);
        return block;
    }

    /** Shared settings for groundcover plants. */
    private static class_4970.class_2251 plantProperties(class_3620 mapColor) {
        // method_9637 starts a new settings object, so each caller gets its own copy to extend
        // without touching other plants' settings.
        return class_4970.class_2251.method_9637().method_31710(mapColor).method_51371()
                .method_9634().method_9618().method_9626(class_2498.field_11535)
                .method_49229(class_4970.class_2250.field_10657).method_50013().method_50012(class_3619.field_15971);
    }

    // ---- LAYERS ----

    private static LayerBlock soil(String name, class_3620 mapColor, class_2498 sound, float strength) {
        return layer(name, LayerBlock::new, loose(mapColor, sound).method_9632(strength));
    }

    /** Rock layers, which need the right tool to drop. */
    private static LayerBlock rock(String name, class_3620 mapColor, class_2498 sound,
                                   float hardness, float resistance) {
        return layer(name, LayerBlock::new, base(mapColor, sound).method_9629(hardness, resistance).method_29292());
    }

    /** Settings for loose layers. */
    private static class_4970.class_2251 loose(class_3620 mapColor, class_2498 sound) {
        // The false predicate marks loose layers as not solid blocks; rock layers skip this step.
        return base(mapColor, sound).method_26243((s, w, p) -> false);
    }

    /**
     * Every layer, loose or rock, allows spawning for any entity type, since the predicate ignores
     * its arguments and returns true.
     */
    private static class_4970.class_2251 base(class_3620 mapColor, class_2498 sound) {
        return class_4970.class_2251.method_9637().method_31710(mapColor)
                .method_9626(sound).method_26235((s, w, p, e) -> true);
    }

    /**
     * LAYERS is a LinkedHashMap, so it keeps registration order, with grass first and smooth
     * basalt last.
     */
    private static LayerBlock layer(String name, Function<class_4970.class_2251, LayerBlock> make,
                                    class_4970.class_2251 properties) {
        LayerBlock block = register(name, make, properties);
        LAYERS.put(name, block);
        return block;
    }

    private static <B extends class_2248> B register(String name,
                                                Function<class_4970.class_2251, B> make,
                                                class_4970.class_2251 properties) {
        // Blocks that do not pass an item factory get a class_1747 item.
        return register(name, make, properties, class_1747::new);
    }

    /** Registers block + item under the same id. */
    private static <B extends class_2248> B register(String name,
                                                Function<class_4970.class_2251, B> make,
                                                class_4970.class_2251 properties,
                                                BiFunction<class_2248, class_1792.class_1793, ? extends class_1792> makeItem) {
        // The block is built from properties and registered first. Its item is then built around
        // the returned instance and registered to the item registry under the same id, so the item
        // wraps the very block that was registered.
        class_2960 id = MelvaLor.id(name);
        B block = class_2378.method_10230(class_7923.field_41175, id, make.apply(properties));
        class_2378.method_10230(class_7923.field_41178, id, makeItem.apply(block, new class_1792.class_1793()));
        return block;
    }

    /** Forces class init, and with it registration. */
    public static void init() {}
}
