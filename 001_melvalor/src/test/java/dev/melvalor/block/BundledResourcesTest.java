/*
 * Checks, after booting the game once, that the resources bundled with the mod fit its registered
 * content. It covers blockstates, models and their textures, lang keys, loot tables, sapling
 * trees, species sounds and body plans, and the substitutes tables. The json and exists helpers
 * read classpath resources, and asset turns a namespaced id into its path under assets/. Block
 * checks go from the registry to each block's blockstate file: condition validates each state
 * condition against the block's own properties, and model walks each named model up its parent
 * chain.
 */
package dev.melvalor.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import dev.melvalor.client.fauna.BodyPlanModel;
import dev.melvalor.fauna.Wildlife;
import dev.melvalor.world.Substitutes;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import net.fabricmc.loader.impl.launch.Launcher;
import net.minecraft.class_2248;
import net.minecraft.class_2259;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The resources the mod bundles, read by the mod's own readers after the game has started it. */
class BundledResourcesTest {
    /**
     * The bases whose species must get a layer from BodyPlanModel.createLayer; the catalogue test
     * also requires BodyPlanModel.plans() to cover every one of them.
     */
    private static final Set<String> PLAN_BASES = Set.of("crocodilian", "ape", "pinniped", "wader", "elephant", "shark",
            "ray", "snake", "lizard", "beaver", "raptor", "songbird");

    @BeforeAll
    static void start() {
        // Every test reads the game's registries and the mod's tables, so the game is booted once
        // before any of them runs.
        Launcher.boot();
    }

    private static JsonElement json(String path) {
        // The leading slash resolves the path from the classpath root instead of relative to this
        // class's package.
        try (InputStream in = BundledResourcesTest.class.getResourceAsStream("/" + path)) {
            // A missing resource fails here with its path, rather than later inside the reader.
            assertNotNull(in, "missing " + path);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            // A checked IOException becomes a test failure that names the path.
            throw new AssertionError(path, e);
        }
    }

    private static boolean exists(String path) {
        return BundledResourcesTest.class.getResource("/" + path) != null;
    }

    /** The resource path of a model or texture id under assets/. */
    private static String asset(String id, String folder, String ext) {
        // For example, id "melvalor:block/moss" with "models" and ".json" gives
        // "assets/melvalor/models/block/moss.json".
        class_2960 at = new class_2960(id);
        return "assets/" + at.method_12836() + "/" + folder + "/" + at.method_12832() + ext;
    }

    /**
     * Walks a model's parents to vanilla: every texture it names in the mod's namespace is bundled, and every
     * face of the mod's own elements finds its texture through the variables the chain sets.
     */
    private static void model(String id) {
        // Texture variables seen so far on the chain; putIfAbsent keeps the first binding, and
        // since the walk starts at the child, a child's binding wins over its parent's.
        Map<String, String> textures = new HashMap<>();
        JsonElement elements = null;
        // The walk stops at the first parent outside the mod's namespace, or when a model has no
        // parent (m becomes ""), so vanilla parents are never read.
        for (String m = id; m.startsWith("melvalor:"); ) {
            JsonObject o = json(asset(m, "models", ".json")).getAsJsonObject();
            if (o.has("textures")) for (var t : o.getAsJsonObject("textures").entrySet()) {
                String tex = t.getValue().getAsString();
                textures.putIfAbsent(t.getKey(), tex);
                // Only the mod's own textures must have a bundled PNG; references such as "#side"
                // or vanilla ids are not looked up here.
                if (tex.startsWith("melvalor:")) assertTrue(exists(asset(tex, "textures", ".png")), tex + " in " + m);
            }
            // Only the nearest model on the chain that declares elements counts, as a child's
            // elements replace its parent's.
            if (elements == null) elements = o.get("elements");
            m = o.has("parent") ? o.get("parent").getAsString() : "";
        }
        if (elements != null) for (JsonElement e : elements.getAsJsonArray()) {
            for (var face : e.getAsJsonObject().getAsJsonObject("faces").entrySet()) {
                String tex = face.getValue().getAsJsonObject().get("texture").getAsString();
                // Follows "#name" references through the collected variables, for example face
                // "#side" with side="#all" and all="melvalor:block/moss" resolves in two hops; the
                // cap of 8 stops a cycle such as #a to #b to #a.
                for (int hops = 0; tex != null && tex.startsWith("#") && hops < 8; hops++) tex = textures.get(tex.substring(1));
                // Fails when a reference has no binding (null) or is still a reference after eight
                // hops.
                assertTrue(tex != null && !tex.startsWith("#"), id + " " + face.getKey() + " has no texture");
            }
        }
    }

    /** A blockstate condition such as "layers=3,waterlogged=false" names the block's own properties and values. */
    private static void condition(class_2248 block, Map<String, JsonElement> when, String where) {
        for (var e : when.entrySet()) {
            // The block's property of that name, or null when the block has none.
            class_2769<?> property = block.method_9595().method_11663(e.getKey());
            assertNotNull(property, where + ": no property " + e.getKey());
            // The property's own parser must accept the value, so for example layers=9 on a
            // property limited to eight layers fails.
            assertTrue(property.method_11900(e.getValue().getAsString()).isPresent(), where + ": " + e);
        }
    }

    @Test
    void everyBlockHasItsStateModelsNameAndLoot() {
        JsonObject lang = json("assets/melvalor/lang/en_us.json").getAsJsonObject();
        List<class_2248> ours = new ArrayList<>();
        for (class_2248 b : class_7923.field_41175) {
            // Only blocks whose registry id is in the mod's namespace are checked.
            if (class_7923.field_41175.method_10221(b).method_12836().equals("melvalor")) ours.add(b);
        }
        // The exact count of the mod's blocks, so adding or removing a block means changing this
        // number.
        assertEquals(162, ours.size());
        for (class_2248 block : ours) {
            String id = class_7923.field_41175.method_10221(block).method_12832();
            JsonObject state = json("assets/melvalor/blockstates/" + id + ".json").getAsJsonObject();
            if (state.has("variants")) {
                for (var v : state.getAsJsonObject("variants").entrySet()) {
                    Map<String, JsonElement> when = new HashMap<>();
                    // The empty key is the variant for every state; splitting it would give one
                    // entry without '=', and substring(0, -1) would throw.
                    if (!v.getKey().isEmpty()) for (String kv : v.getKey().split(",")) {
                        int eq = kv.indexOf('=');
                        // "layers=3" becomes layers mapped to "3", wrapped as a JSON primitive so
                        // variants and multipart conditions go through the same check.
                        when.put(kv.substring(0, eq), new JsonPrimitive(kv.substring(eq + 1)));
                    }
                    condition(block, when, id);
                    model(v.getValue().getAsJsonObject().get("model").getAsString());
                }
            } else {
                for (JsonElement part : state.getAsJsonArray("multipart")) {
                    condition(block, part.getAsJsonObject().getAsJsonObject("when").asMap(), id);
                    model(part.getAsJsonObject().getAsJsonObject("apply").get("model").getAsString());
                }
            }
            // Besides what the blockstate names, a block model and an item model must exist under
            // the block's own id.
            model("melvalor:block/" + id);
            model("melvalor:item/" + id);
            assertTrue(lang.has("block.melvalor." + id), id);
            JsonObject loot = json("data/melvalor/loot_tables/blocks/" + id + ".json").getAsJsonObject();
            assertEquals("minecraft:block", loot.get("type").getAsString());
            // Only the first entry of the first pool is checked for a registered item.
            String drop = loot.getAsJsonArray("pools").get(0).getAsJsonObject().getAsJsonArray("entries").get(0)
                    .getAsJsonObject().get("name").getAsString();
            assertNotNull(class_7923.field_41178.method_10223(new class_2960(drop)), id + " drops " + drop);
        }
    }

    @Test
    void everySaplingGrowsATreeOfItsOwnBlocks() {
        for (var sapling : ModBlocks.SAPLINGS.entrySet()) {
            // The trees listed for the sapling's species key; each must be non-empty and made
            // wholly of the mod's blocks.
            List<TreeLibrary.Tree> trees = TreeLibrary.trees(sapling.getKey());
            assertFalse(trees.isEmpty(), sapling.getKey());
            for (TreeLibrary.Tree tree : trees) {
                for (class_2680 s : tree.states()) {
                    assertEquals("melvalor", class_7923.field_41175.method_10221(s.method_26204()).method_12836());
                }
                // Every block names a palette entry, and the sapling's own place is part of the tree.
                boolean base = false;
                // blocks() is flat, four ints per block: x, y and z offsets, then an index into
                // states(); for example {0,0,0,2} puts states()[2] at the sapling's own place.
                for (int i = 0; i < tree.blocks().length; i += 4) {
                    assertTrue(tree.blocks()[i + 3] < tree.states().length);
                    base |= tree.blocks()[i] == 0 && tree.blocks()[i + 1] == 0 && tree.blocks()[i + 2] == 0;
                }
                assertTrue(base, sapling.getKey());
            }
        }
        // A species without a blueprint grows nothing.
        assertTrue(TreeLibrary.trees("no_such_tree").isEmpty());
    }

    @Test
    void theCatalogueBuildsOneSpeciesOrMoreOfEveryBaseWithItsVoicesAndBody() {
        Set<String> bases = new TreeSet<>();
        JsonObject sounds = json("assets/melvalor/sounds.json").getAsJsonObject();
        JsonObject lang = json("assets/melvalor/lang/en_us.json").getAsJsonObject();
        for (Wildlife.Species s : Wildlife.SPECIES.values()) {
            bases.add(s.base());
            // The entity type registered under melvalor:<id> must be the very type the species
            // holds.
            assertEquals(s.type(), class_7923.field_41177.method_10223(new class_2960("melvalor", s.id())));
            for (String voice : new String[]{"ambient", "hurt", "death"}) {
                assertTrue(sounds.has("entity." + s.id() + "." + voice), s.id() + " " + voice);
            }
            assertTrue(lang.has("entity.melvalor." + s.id()), s.id());
            assertTrue(exists("assets/melvalor/models/item/" + s.id() + "_spawn_egg.json"), s.id());
            // Only species whose base is one of the plan bases must get a model layer.
            if (PLAN_BASES.contains(s.base())) assertNotNull(BodyPlanModel.createLayer(s.base()), s.base());
        }
        // Twenty distinct bases across all species; the TreeSet makes the failure message list
        // them sorted.
        assertEquals(20, bases.size(), bases.toString());
        assertTrue(BodyPlanModel.plans().keySet().containsAll(PLAN_BASES));
        // The game's own animals are listed by name only, and register nothing.
        assertFalse(Wildlife.SPECIES.containsKey("horse"));
        // The compact JSON text has no spaces, so the match on "id":"horse" finds the entry in
        // fauna.json.
        assertTrue(json("assets/melvalor/fauna.json").toString().contains("\"id\":\"horse\""));
    }

    @Test
    void substitutesSwapNewerIdsAndMakeEveryBlockVanillaInAVanillaWorld() throws Exception {
        // A newer game's leaf litter becomes the mod's, its facing and amount kept.
        class_2680 litter = Substitutes.parse("minecraft:leaf_litter[facing=east,segment_amount=3]");
        assertInstanceOf(LeafLitterBlock.class, litter.method_26204());
        // Comparing the serialized state checks the block id and both properties at once.
        assertEquals("melvalor:leaf_litter[facing=east,segment_amount=3]", class_2259.method_9685(litter));
        // In a vanilla-only world a grass layer is a grass block, still snowy.
        class_2680 grass = Substitutes.parse("melvalor:grass_layer[layers=8,snowy=true,waterlogged=false]", true);
        assertEquals("minecraft:grass_block[snowy=true]", class_2259.method_9685(grass));
        // Outside one, the layer stays itself.
        assertEquals(ModBlocks.GRASS_LAYER, Substitutes.parse("melvalor:grass_layer[layers=8]", false).method_26204());

        // The substitutes table lies at the classpath root's melvalor/ folder, outside assets/ and
        // data/.
        JsonObject table = json("melvalor/substitutes.json").getAsJsonObject();
        // Every id of the regular table parses as its substitute.
        for (String newer : table.getAsJsonObject("blocks").keySet()) assertNotNull(Substitutes.parse(newer), newer);
        Set<String> vanilla = table.getAsJsonObject("vanilla_blocks").keySet();
        for (class_2248 b : class_7923.field_41175) {
            String id = String.valueOf(class_7923.field_41175.method_10221(b));
            // Every registered block of the mod must be a key of vanilla_blocks.
            if (id.startsWith("melvalor:")) assertTrue(vanilla.contains(id), id + " has no vanilla stand-in");
        }
        // In a vanilla-only world every block of the mod is one of the game's, as is each plant's stand-in.
        List<String> mods = new ArrayList<>(vanilla);
        for (JsonElement plant : json("assets/melvalor/plants.json").getAsJsonArray()) {
            mods.add(plant.getAsJsonObject().get("vanilla").getAsString());
        }
        // Each id, from the vanilla_blocks keys and from every plant's vanilla entry, parsed in
        // vanilla-only mode must land on a block in the minecraft namespace.
        for (String id : mods) {
            class_2680 state = Substitutes.parse(id, true);
            assertEquals("minecraft", class_7923.field_41175.method_10221(state.method_26204()).method_12836(), id);
        }
    }
}
