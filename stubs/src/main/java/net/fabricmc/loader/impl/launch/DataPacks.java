// Stand-in for the game's data pack loading: the data/ folders on the class path (the stand-in game's own
// pack first, then the mods') read into the world registries and tags a server is made with.
package net.fabricmc.loader.impl.launch;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.*;

public final class DataPacks {
    private static final class_5321<class_2378<class_2874>> DIMENSION_TYPE = class_5321.method_29180(new class_2960("dimension_type"));
    private static List<Path> roots;
    private static final Set<String> SAID = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private DataPacks() {}

    /** The roots that hold a data/ folder, the game's own pack (the one with pack.mcmeta) first. */
    static synchronized List<Path> roots() {
        if (roots != null) return roots;
        List<Path> vanilla = new ArrayList<>(), mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(DataPacks.class.getClassLoader().getResources("data"))) {
                URI uri = url.toURI();
                Path data;
                if (uri.getScheme().equals("jar")) {
                    String s = uri.toString();
                    Path jar = Path.of(URI.create(s.substring(4, s.indexOf("!/"))));
                    data = FileSystems.newFileSystem(jar, (ClassLoader) null).getPath("/data");
                } else {
                    data = Path.of(uri);
                }
                Path root = data.getParent();
                (Files.exists(root.resolve("pack.mcmeta")) ? vanilla : mods).add(root);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot list the data packs", e);
        }
        vanilla.addAll(mods);
        return roots = List.copyOf(vanilla);
    }

    /** The JSON files of a kind (e.g. "worldgen/biome"), by id, in pack order; a later pack's file replaces an earlier one. */
    static Map<class_2960, JsonElement> files(String kind) {
        Map<class_2960, JsonElement> out = new LinkedHashMap<>();
        each(kind, (id, json) -> out.put(id, json));
        return out;
    }

    private static void each(String kind, java.util.function.BiConsumer<class_2960, JsonElement> to) {
        for (Path root : roots()) {
            try (Stream<Path> namespaces = Files.list(root.resolve("data"))) {
                for (Path ns : namespaces.sorted().toList()) {
                    Path dir = ns.resolve(kind);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> walk = Files.walk(dir)) {
                        for (Path f : walk.filter(p -> p.toString().endsWith(".json")).sorted().toList()) {
                            String path = dir.relativize(f).toString().replace('\\', '/');
                            to.accept(new class_2960(ns.getFileName().toString().replace("/", ""), path.substring(0, path.length() - 5)),
                                    JsonParser.parseString(Files.readString(f, StandardCharsets.UTF_8)));
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read the data pack " + root, e);
            }
        }
    }

    /** A tag's entries over every pack (lists add up unless a pack replaces them), tags inside expanded. */
    static List<class_2960> tag(String kind, class_2960 id) {
        Map<class_2960, List<JsonObject>> tags = new LinkedHashMap<>();
        each("tags/" + kind, (tid, json) -> tags.computeIfAbsent(tid, k -> new ArrayList<>()).add(json.getAsJsonObject()));
        Set<class_2960> out = new LinkedHashSet<>();
        expand(tags, id, out, new LinkedHashSet<>());
        return List.copyOf(out);
    }

    private static void expand(Map<class_2960, List<JsonObject>> tags, class_2960 id, Set<class_2960> out, Set<class_2960> seen) {
        if (!seen.add(id)) return;
        for (JsonObject t : tags.getOrDefault(id, List.of())) {
            if (t.has("replace") && t.get("replace").getAsBoolean()) out.clear();
            for (JsonElement e : t.getAsJsonArray("values")) {
                String v = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                if (v.startsWith("#")) expand(tags, new class_2960(v.substring(1)), out, seen);
                else out.add(new class_2960(v));
            }
        }
    }

    /** Binds the block, item, entity type and fluid tags of the packs to their members (as a server's reload does). */
    static void bindTags() {
        // A server's reload binds the tags of every registry. This stub binds only the block, item
        // and entity type tags, so tags of other kinds stay unbound.
        bind("blocks", class_7924.field_41254, class_7923.field_41175);
        bind("items", class_5321.method_29180(new class_2960("item")), class_7923.field_41178);
        bind("entity_types", class_7924.field_41266, class_7923.field_41177);
    }

    private static <T> void bind(String kind, class_5321<? extends class_2378<T>> key, class_2378<T> registry) {
        Set<class_2960> ids = new LinkedHashSet<>();
        each("tags/" + kind, (id, json) -> ids.add(id));
        for (class_2960 id : ids) {
            List<T> values = new ArrayList<>();
            // Any tag entry whose id is not in the registry is dropped without a word. In the
            // game, a missing entry that is not marked "required": false makes that tag fail to
            // load.
            for (class_2960 v : tag(kind, id)) registry.method_17966(v).ifPresent(values::add);
            class_6862.method_40092(key, id).bind(values);
        }
    }

    /** The world registries of the packs: dimension types, biomes, structures and their sets, world presets. */
    public static class_5455 registries() {
        bindTags();
        class_2378<class_2874> types = new class_2378<>(DIMENSION_TYPE);
        files("dimension_type").forEach((id, j) -> class_2378.method_10230(types, id,
                new class_2874(j.getAsJsonObject().get("min_y").getAsInt(), j.getAsJsonObject().get("height").getAsInt())));
        class_2378<class_6796> placed = new class_2378<>(class_7924.field_41245);
        // Placed features of the single block kind: {"feature": {"type": "minecraft:simple_block", "config":
        // {"to_place": {"state": {"Name": ...}}}}}, and of the ore kind ("minecraft:ore"); the feature is given
        // there or by the id of a configured feature; the other kinds are not read.
        Map<class_2960, JsonElement> configured = files("worldgen/configured_feature");
        files("worldgen/placed_feature").forEach((id, j) -> {
            JsonElement fe = j.getAsJsonObject().get("feature");
            JsonElement f = fe != null && fe.isJsonPrimitive() ? configured.get(new class_2960(fe.getAsString())) : fe;
            String type = f == null ? "" : f.getAsJsonObject().get("type").getAsString();
            JsonObject config = f == null ? null : f.getAsJsonObject().getAsJsonObject("config");
            if (type.equals("minecraft:simple_block")) {
                JsonElement state = config.getAsJsonObject("to_place").get("state");
                class_2378.method_10230(placed, id, new class_6796(class_2680.field_24734.parse(JsonOps.INSTANCE, state).getOrThrow()));
            } else if (type.equals("minecraft:ore")) {
                class_2378.method_10230(placed, id, new class_6796(ore(config, j.getAsJsonObject().getAsJsonArray("placement"))));
            }
        });
        // The stand-in's own form for a mod adding placed features to biomes, worldgen/biome_modifier:
        // {"biomes": "#biome tag" or [biome ids], "step": "underground_ores", "features": [placed feature ids]}.
        Map<class_2960, Map<Integer, List<String>>> added = new LinkedHashMap<>();
        files("worldgen/biome_modifier").forEach((id, j) -> {
            JsonObject o = j.getAsJsonObject();
            JsonElement b = o.get("biomes");
            List<class_2960> ids = new ArrayList<>();
            if (b.isJsonArray()) b.getAsJsonArray().forEach(e -> ids.add(new class_2960(e.getAsString())));
            else ids.addAll(tag("worldgen/biome", new class_2960(b.getAsString().substring(1))));
            int step = BoxStructure.step(o.get("step").getAsString());
            for (class_2960 biome : ids) for (JsonElement f : o.getAsJsonArray("features"))
                added.computeIfAbsent(biome, k -> new LinkedHashMap<>()).computeIfAbsent(step, k -> new ArrayList<>()).add(f.getAsString());
        });
        class_2378<class_1959> biomes = new class_2378<>(class_7924.field_41236);
        files("worldgen/biome").forEach((id, j) -> class_2378.method_10230(biomes, id, biome(j.getAsJsonObject(), placed, added.getOrDefault(id, Map.of()))));
        class_2378<class_3195> structures = new class_2378<>(class_7924.field_41246);
        files("worldgen/structure").forEach((id, j) -> class_2378.method_10230(structures, id, BoxStructure.read(j.getAsJsonObject(), biomes)));
        class_2378<class_7059> sets = new class_2378<>(class_7924.field_41248);
        files("worldgen/structure_set").forEach((id, j) -> class_2378.method_10230(sets, id, structureSet(j.getAsJsonObject(), structures, biomes)));
        class_2378<class_7145> presets = new class_2378<>(class_7924.field_41250);
        class_5455 world = new class_5455(types, biomes, placed, structures, sets, presets);
        Map<class_2960, JsonElement> found = files("worldgen/world_preset");
        // The presets of the tag #minecraft:normal (the World Type button's) come first, in the tag's order.
        List<class_2960> order = new ArrayList<>(tag("worldgen/world_preset", new class_2960("normal")));
        found.keySet().stream().filter(id -> !order.contains(id)).forEach(order::add);
        for (class_2960 id : order) {
            JsonElement j = found.get(id);
            if (j == null) continue;
            Map<class_5321<class_5363>, class_5363> dims = new LinkedHashMap<>();
            j.getAsJsonObject().getAsJsonObject("dimensions").entrySet().forEach(e -> dimension(e.getValue(), world)
                    .ifPresent(d -> dims.put(class_5321.method_29179(class_7924.field_41224, new class_2960(e.getKey())), d)));
            class_2378.method_10230(presets, id, new class_7145(dims));
        }
        return world;
    }

    /** The world registries with the dimensions a world was made with. */
    static class_5455 withDimensions(class_5455 world, class_2378<class_5363> dimensions) {
        return new class_5455(world.method_30530(DIMENSION_TYPE), world.method_30530(class_7924.field_41236), world.method_30530(class_7924.field_41245),
                world.method_30530(class_7924.field_41246), world.method_30530(class_7924.field_41248), world.method_30530(class_7924.field_41250), dimensions);
    }

    /** A dimension as data packs and saves write it: {"type": dimension type id, "generator": {...}}; empty when the game has no such generator. */
    static Optional<class_5363> dimension(JsonElement json, class_5455 registries) {
        JsonObject o = json.getAsJsonObject();
        class_2960 typeId = new class_2960(o.get("type").getAsString());
        class_6880<class_2874> type = registries.<class_2874>method_30530(DIMENSION_TYPE).method_46771()
                .method_46747(class_5321.method_29179(DIMENSION_TYPE, typeId));
        var parsed = class_2794.field_24746.parse(class_6903.method_46632(JsonOps.INSTANCE, registries), o.get("generator"));
        // When a generator fails to parse, the game fails the load. Here that dimension is only
        // left out of its preset, and each distinct reason is printed once, as SAID keeps the
        // messages already shown.
        if (parsed.error().isPresent()) {
            String why = "[game] dimension of type " + typeId + " left out: " + parsed.error().get();
            if (SAID.add(why)) System.out.println(why);
            return Optional.empty();
        }
        return Optional.of(new class_5363(type, parsed.getOrThrow()));
    }

    static JsonElement dimensionJson(class_5363 dim) {
        JsonObject o = new JsonObject();
        o.addProperty("type", dim.comp_1012().method_40230().orElseThrow().method_29177().toString());
        o.add("generator", class_2794.field_24746.encodeStart(JsonOps.INSTANCE, dim.comp_1013()).getOrThrow());
        return o;
    }

    /** An ore feature: config {"size", "targets": [{"target": {"predicate_type": "minecraft:block_match" with "block",
     * or "minecraft:tag_match" with "tag"}, "state"}]}, placed by "minecraft:count" and a uniform "minecraft:height_range". */
    private static class_6796.Ore ore(JsonObject config, JsonArray placement) {
        List<class_6796.Target> targets = new ArrayList<>();
        for (JsonElement e : config.getAsJsonArray("targets")) {
            JsonObject p = e.getAsJsonObject().getAsJsonObject("target");
            String kind = p.get("predicate_type").getAsString();
            java.util.function.Predicate<class_2680> test;
            if (kind.equals("minecraft:block_match")) {
                class_2248 block = class_7923.field_41175.method_17966(new class_2960(p.get("block").getAsString()))
                        .orElseThrow(() -> new IllegalStateException("no block " + p.get("block")));
                test = s -> s.method_27852(block);
            } else if (kind.equals("minecraft:tag_match")) {
                class_6862<class_2248> tag = class_6862.method_40092(class_7924.field_41254, new class_2960(p.get("tag").getAsString()));
                test = s -> s.method_26164(tag);
            } else throw new IllegalStateException("ore target " + kind + " is not stood in");
            targets.add(new class_6796.Target(test, class_2680.field_24734.parse(JsonOps.INSTANCE, e.getAsJsonObject().get("state")).getOrThrow()));
        }
        int count = 1, min = -64, max = 319;
        // The game applies every placement modifier of a placed feature in order. Here only count
        // and height_range are read, and height_range only as absolute bounds. Any other modifier,
        // such as in_square or biome, is ignored. With no height_range, the stub's -64 to 319
        // range holds.
        if (placement != null) for (JsonElement e : placement) {
            JsonObject p = e.getAsJsonObject();
            String type = p.get("type").getAsString();
            if (type.equals("minecraft:count")) count = p.get("count").getAsInt();
            if (type.equals("minecraft:height_range")) {
                JsonObject h = p.getAsJsonObject("height");
                min = h.getAsJsonObject("min_inclusive").get("absolute").getAsInt();
                max = h.getAsJsonObject("max_inclusive").get("absolute").getAsInt();
            }
        }
        return new class_6796.Ore(targets, config.get("size").getAsInt(), count, min, max);
    }

    /**
     * The game's biome codec requires temperature, downfall and the effects' sky, fog and water
     * fog colours. This stub reads only the grass, foliage and water colours, with fixed
     * fallbacks, plus features, spawners and the creature spawn chance. Feature and entity type
     * ids it cannot resolve are dropped rather than failing the load.
     */
    private static class_1959 biome(JsonObject j, class_2378<class_6796> placed, Map<Integer, List<String>> added) {
        JsonObject fx = j.has("effects") ? j.getAsJsonObject("effects") : new JsonObject();
        List<List<String>> ids = new ArrayList<>();
        if (j.has("features")) for (JsonElement step : j.getAsJsonArray("features")) {
            List<String> list = new ArrayList<>();
            step.getAsJsonArray().forEach(f -> list.add(f.getAsString()));
            ids.add(list);
        }
        added.forEach((step, fs) -> {
            while (ids.size() <= step) ids.add(new ArrayList<>());
            ids.get(step).addAll(fs);
        });
        List<class_6885<class_6796>> features = new ArrayList<>();
        for (List<String> step : ids) {
            List<class_6880<class_6796>> list = new ArrayList<>();
            for (String f : step) placed.method_46771().method_46746(class_5321.method_29179(class_7924.field_41245, new class_2960(f))).ifPresent(list::add);
            features.add(list::stream);
        }
        Map<class_1311, class_6012<class_5483.class_1964>> spawners = new EnumMap<>(class_1311.class);
        if (j.has("spawners")) for (Map.Entry<String, JsonElement> g : j.getAsJsonObject("spawners").entrySet()) {
            List<class_5483.class_1964> entries = new ArrayList<>();
            for (JsonElement e : g.getValue().getAsJsonArray()) {
                JsonObject s = e.getAsJsonObject();
                class_7923.field_41177.method_17966(new class_2960(s.get("type").getAsString())).ifPresent(t -> entries.add(
                        new class_5483.class_1964(t, s.get("weight").getAsInt(), s.get("minCount").getAsInt(), s.get("maxCount").getAsInt())));
            }
            for (class_1311 group : class_1311.values())
                if (group.method_15434().equals(g.getKey())) spawners.put(group, class_6012.method_34988(entries));
        }
        float chance = j.has("creature_spawn_probability") ? j.get("creature_spawn_probability").getAsFloat() : 0.1F;
        return new class_1959(color(fx, "grass_color", 0x91BD59), color(fx, "foliage_color", 0x77AB2F), color(fx, "water_color", 0x3F76E4),
                new class_5485(features, List.of()), new class_5483(chance, spawners));
    }

    private static int color(JsonObject o, String key, int otherwise) {
        return o.has(key) ? o.get(key).getAsInt() : otherwise;
    }

    private static class_7059 structureSet(JsonObject j, class_2378<class_3195> structures, class_2378<class_1959> biomes) {
        List<class_7059.class_7060> list = new ArrayList<>();
        for (JsonElement e : j.getAsJsonArray("structures")) {
            JsonObject s = e.getAsJsonObject();
            list.add(new class_7059.class_7060(structures.method_46771().method_46747(class_5321.method_29179(class_7924.field_41246,
                    new class_2960(s.get("structure").getAsString()))), s.has("weight") ? s.get("weight").getAsInt() : 1));
        }
        JsonObject p = j.getAsJsonObject("placement");
        String type = p.get("type").getAsString();
        float frequency = p.has("frequency") ? p.get("frequency").getAsFloat() : 1.0F;
        int salt = p.get("salt").getAsInt();
        // The game reads locate_offset, frequency_reduction_method and exclusion_zone from a
        // structure placement. This stub always uses a zero offset, a null reduction method and no
        // exclusion zone, whatever the JSON holds.
        class_2382 offset = new class_2382(0, 0, 0);
        class_6874 placement = type.endsWith("concentric_rings")
                ? new class_6871(offset, null, frequency, salt, Optional.empty(), p.get("distance").getAsInt(), p.get("spread").getAsInt(),
                        p.get("count").getAsInt(), BoxStructure.biomes(p.get("preferred_biomes"), biomes))
                : new class_6872(offset, null, frequency, salt, Optional.empty(), p.get("spacing").getAsInt(), p.get("separation").getAsInt(),
                        p.has("spread_type") && p.get("spread_type").getAsString().equals("triangular") ? class_6873.field_36422 : class_6873.field_36421);
        return new class_7059(list, placement);
    }

    /**
     * The stand-in game's structures (its own data form): each is one hollow box piece of a block, centred on
     * its start chunk, standing on the ground ("ground": "surface", the default), the sea floor ("ocean_floor")
     * or 40 blocks under the ground ("buried"), where the biome there is one of its biomes.
     */
    public static final class BoxStructure extends class_3195 {
        public final int[] size;
        public final class_2680 block;
        public final boolean jigsaw;
        private final String ground;

        private BoxStructure(class_6885<class_1959> biomes, class_2893.class_2895 step, class_5847 adaptation, int[] size, class_2680 block,
                boolean jigsaw, String ground) {
            super(biomes, step, adaptation);
            this.size = size;
            this.block = block;
            this.jigsaw = jigsaw;
            this.ground = ground;
        }

        @Override
        public class_3449 start(class_2794 generator, class_7138 noiseConfig, class_1923 chunk, class_5539 heights, long seed) {
            int x = chunk.method_8326() + 8, z = chunk.method_8328() + 8;
            int y = generator.method_16397(x, z, ground.equals("ocean_floor") ? class_2902.class_2903.field_13195 : class_2902.class_2903.field_13194,
                    heights, noiseConfig);
            if (!method_41607().method_40241(generator.method_12098().method_38109(x >> 2, y >> 2, z >> 2, noiseConfig.method_42371()))) return null;
            if (ground.equals("buried")) y -= 40;
            int x0 = x - size[0] / 2, z0 = z - size[2] / 2;
            class_3341 box = new class_3341(x0, y, z0, x0 + size[0] - 1, y + size[1] - 1, z0 + size[2] - 1);
            return new class_3449(this, chunk, List.of(new Piece(this, box)));
        }

        /** Walls, floor and roof of the block, air inside; a rigid pool piece for jigsaw structures. */
        private static final class Piece extends class_3790 {
            private final BoxStructure structure;

            Piece(BoxStructure structure, class_3341 box) {
                super(new class_3784(structure.jigsaw ? class_3785.class_3786.field_16687 : class_3785.class_3786.field_16686) {}, box);
                this.structure = structure;
            }

            @Override
            public void method_14931(class_5281 world, class_5138 structures, class_2794 generator, class_5819 random, class_3341 chunkBox,
                    class_1923 chunk, class_2338 pivot) {
                class_3341 b = method_14935();
                class_2338.class_2339 at = new class_2338.class_2339();
                for (int x = Math.max(b.method_35415(), chunkBox.method_35415()); x <= Math.min(b.method_35418(), chunkBox.method_35418()); x++)
                    for (int z = Math.max(b.method_35417(), chunkBox.method_35417()); z <= Math.min(b.method_35420(), chunkBox.method_35420()); z++)
                        for (int y = b.method_35416(); y <= b.method_35419(); y++) {
                            boolean shell = x == b.method_35415() || x == b.method_35418() || z == b.method_35417() || z == b.method_35420()
                                    || y == b.method_35416() || y == b.method_35419();
                            world.method_8652(at.method_10103(x, y, z), shell ? structure.block : class_2246.field_10124.method_9564(), 2);
                        }
            }
        }

        static BoxStructure read(JsonObject j, class_2378<class_1959> biomes) {
            JsonArray s = j.getAsJsonArray("size");
            String adapt = j.has("terrain_adaptation") ? j.get("terrain_adaptation").getAsString() : "none";
            class_2680 block = class_7923.field_41175.method_17966(new class_2960(j.get("block").getAsString()))
                    .orElseThrow(() -> new IllegalStateException("no block " + j.get("block"))).method_9564();
            return new BoxStructure(biomes(j.get("biomes"), biomes), class_2893.class_2895.values()[step(j.get("step").getAsString())],
                    adapt.equals("none") ? class_5847.field_28922 : adapt.equals("beard_box") ? class_5847.field_38432 : class_5847.field_38431,
                    new int[] {s.get(0).getAsInt(), s.get(1).getAsInt(), s.get(2).getAsInt()}, block,
                    j.get("type").getAsString().endsWith("jigsaw"), j.has("ground") ? j.get("ground").getAsString() : "surface");
        }

        private static final String[] STEPS = {"raw_generation", "lakes", "local_modifications", "underground_structures",
                "surface_structures", "strongholds", "underground_ores", "underground_decoration", "fluid_springs",
                "vegetal_decoration", "top_layer_modification"};

        private static int step(String name) {
            for (int i = 0; i < STEPS.length; i++) if (STEPS[i].equals(name.toLowerCase(Locale.ROOT))) return i;
            throw new IllegalArgumentException("no generation step " + name);
        }

        static class_6885<class_1959> biomes(JsonElement ids, class_2378<class_1959> biomes) {
            List<class_6880<class_1959>> list = new ArrayList<>();
            if (ids != null) for (JsonElement e : ids.getAsJsonArray())
                biomes.method_46771().method_46746(class_5321.method_29179(class_7924.field_41236, new class_2960(e.getAsString()))).ifPresent(list::add);
            return list::stream;
        }
    }
}
