/*
 * Tests ContinentsSettings, the tuning made on the customize screen: it must come back equal from
 * its codec, both full and empty, and apply must merge it into a world definition in the JSON
 * shape the readers expect. It also checks the terrain name that new and kept definitions get, and
 * that TerrainWorld opens with the settings applied. Tests that open a world swap in a temporary
 * platform and restore the previous one afterwards.
 */
package dev.melvalor.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.melvalor.platform.Platform;
import dev.melvalor.platform.TempDirPlatform;

import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2509;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ContinentsSettingsTest {
    /**
     * The definition apply works on: rules, two recipes with their plant and animal lists, and
     * vanilla structures off with fit true.
     */
    private static final String BASE = """
            {"rules":{"continent_scale":1.0,"ocean_km":2.0},
             "recipes":[
              {"name":"Dolomites","weight":1,"biome":{"plants":[{"plant":"heather","share":0.2}],"fauna":[{"animal":"deer","weight":3}]}},
              {"name":"The Arctic","weight":1,"biome":{"plants":[],"fauna":[{"animal":"polar_bear","weight":2}]}}],
             "vanilla_structures":{"mode":"off","fit":true}}""";

    /** Settings as the customize screen builds them, in custom mode. */
    private static ContinentsSettings settings() {
        // Rules 1.5 and 0.5; recipe weights 0 and 4; structure rates for the lighthouse and mine;
        // one extra plant and two animal weights for The Arctic; mode "custom" with two vanilla
        // rates; terrain "vanilla".
        return new ContinentsSettings(Optional.of(1.5), Optional.of(0.5),
                Map.of("Dolomites", 0.0, "The Arctic", 4.0),
                Optional.of(true), Map.of("lighthouse", 0.0, "abandoned_mine", 4.0),
                Optional.of(true),
                Map.of("The Arctic", Map.of("wild_carrot", 0.02)),
                Map.of("The Arctic", Map.of("horse", 16.0, "polar_bear", 0.0)),
                Optional.of("custom"), Map.of("minecraft:igloos", 4.0, "minecraft:shipwrecks", 0.0),
                Optional.empty(), Optional.of("vanilla"));
    }

    @Test
    void survivesItsCodec() {
        var s = settings();
        // Encodes to a tag and parses it back; the two must be equal, so every field has to
        // survive the round trip.
        var tag = ContinentsSettings.CODEC.encodeStart(class_2509.field_11560, s).result().orElseThrow();
        assertEquals(s, ContinentsSettings.CODEC.parse(class_2509.field_11560, tag).result().orElseThrow());

        // Every optional is empty and every map empty, so the codec must also round-trip a
        // settings value with nothing set.
        var empty = new ContinentsSettings(Optional.empty(), Optional.empty(), Map.of(), Optional.empty(), Map.of(),
                Optional.empty(), Map.of(), Map.of(), Optional.empty(), Map.of(), Optional.empty(), Optional.empty());
        var none = ContinentsSettings.CODEC.encodeStart(class_2509.field_11560, empty).result().orElseThrow();
        assertEquals(empty, ContinentsSettings.CODEC.parse(class_2509.field_11560, none).result().orElseThrow());
    }

    @Test
    void applyWritesWhatTheReadersRead() {
        String def = settings().apply(BASE);

        // VanillaStructures keeps the definition's fit and takes the mode and rates.
        var vanilla = VanillaStructures.of(def);
        // The settings' "custom" mode replaces the definition's "off", so some structures are on.
        assertTrue(vanilla.any());
        assertTrue(vanilla.fit());
        assertEquals(4.0, vanilla.rate("minecraft:igloos"));
        assertEquals(0.0, vanilla.rate("minecraft:shipwrecks"));
        // A set the settings leave out keeps rate 1.0.
        assertEquals(1.0, vanilla.rate("minecraft:villages"));

        // What the customize screen reads: rules, every recipe in its place with its weight, and
        // the tuning in the biome lists.
        JsonObject root = JsonParser.parseString(def).getAsJsonObject();
        assertEquals(1.5, root.getAsJsonObject("rules").get("continent_scale").getAsDouble());
        assertEquals(0.5, root.getAsJsonObject("rules").get("ocean_km").getAsDouble());
        var recipes = root.getAsJsonArray("recipes");
        assertEquals("Dolomites", recipes.get(0).getAsJsonObject().get("name").getAsString());
        // A weight of 0 stays in place as an entry rather than the recipe being dropped.
        assertEquals(0.0, recipes.get(0).getAsJsonObject().get("weight").getAsDouble());
        assertEquals(4.0, recipes.get(1).getAsJsonObject().get("weight").getAsDouble());
        assertEquals("vanilla", root.get("terrain").getAsString());
        // A plant the settings add is written with hardy set true.
        assertTrue(def.contains("{\"plant\":\"wild_carrot\",\"share\":0.02,\"hardy\":true}"));
        // An animal new to the list is written with anywhere set true, while polar_bear, already
        // in BASE, keeps its plain shape and takes the new weight of 0.
        assertTrue(def.contains("{\"animal\":\"horse\",\"weight\":16.0,\"anywhere\":true}"));
        assertTrue(def.contains("{\"animal\":\"polar_bear\",\"weight\":0.0}"));
        // A continent the settings don't tune is left as it was.
        assertTrue(def.contains("{\"plant\":\"heather\",\"share\":0.2}"));
    }

    @Test
    void newAndKeptWorldsNameTheirTerrain() {
        // An empty definition gets "blocky" as a new world and "smooth" when kept.
        assertEquals("blocky", JsonParser.parseString(ContinentsSettings.forNewWorld("{}")).getAsJsonObject()
                .get("terrain").getAsString());
        assertEquals("smooth", JsonParser.parseString(ContinentsSettings.asKept("{}")).getAsJsonObject()
                .get("terrain").getAsString());
        // A definition that already names its terrain comes back exactly as it was given.
        assertEquals("{\"terrain\":\"vanilla\"}", ContinentsSettings.asKept("{\"terrain\":\"vanilla\"}"));
    }

    /** The terrain library's own world, customized, opened as the generator opens it. */
    @Test
    void terrainWorldOpensCustomized(@TempDir Path dir) {
        var before = Platform.get();
        Platform.set(new TempDirPlatform(dir));
        try {
            // Opens the library's world with this seed, a floor of -64 and a height of 1088, with
            // the settings applied on top of the definition.
            var w = TerrainWorld.get(0x5e77_1265L, -64, 1088, Optional.of(settings()));
            assertEquals("vanilla", w.terrain);
            assertTrue(w.blocky());
            assertEquals(4.0, w.vanilla.rate("minecraft:igloos"));
            assertFalse(w.vanilla.rate("minecraft:shipwrecks") > 0);
        } finally {
            // Closes the shared world so no later test finds it still current.
            TerrainWorld.serverStopped(null);
            Platform.set(before);
        }
    }
}
