/*
 * Drives the Customize Continents screens through text input lines, as a player would click them.
 * Each test first reaches the screen through customize(), which leaves any open world and goes
 * through Singleplayer, Create New World, the World tab and the world type. It then changes rows
 * and ends with done(), which returns to Create New World and reads the settings carried by the
 * overworld generator. One test also creates the world and reads the melvalor/world.json written
 * into its save folder. The game is started once for the class, and each test begins from a fresh
 * screen.
 */
package dev.melvalor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.melvalor.world.ContinentsChunkGenerator;
import dev.melvalor.world.ContinentsSettings;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.loader.impl.launch.Game;
import net.fabricmc.loader.impl.launch.WorldHost;
import net.minecraft.class_525;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Customize Continents screens, driven through the start's input lines from Create New World's World tab. */
class CustomizeContinentsTest {
    /**
     * Shared by every test; started once in start(), before any test runs.
     */
    static Game game;

    @BeforeAll
    static void start() {
        game = Game.start(Path.of("run"));
    }

    private static String in(String line) {
        return game.input(line);
    }

    /** Create New World, World tab, the continents world type, Customize. */
    private static String customize() {
        // Leaves any world a previous test left open, so the title screen's Singleplayer button
        // can be reached.
        WorldHost.leave(game.client);
        game.client.method_1507(null);
        in("click Singleplayer");
        in("click Create New World");
        String out = in("click World");
        // World Type cycles through the types, so it is clicked up to five times until the
        // continents type shows; if it never shows, the assertion on Customize below fails.
        for (int i = 0; i < 5 && !out.contains("[World Type: Continents]"); i++) out = in("click World Type");
        out = in("click Customize");
        // Fails with the printed screen text as the message, so a wrong path through the screens
        // shows where it ended.
        assertInstanceOf(CustomizeContinentsScreen.class, game.client.field_1755, out);
        return out;
    }

    /** Done, and the settings the new world's overworld generator now carries. */
    private static Optional<ContinentsSettings> done() {
        in("click Done");
        // Done must land back on Create New World; its world creator holds the generator that the
        // settings were handed to.
        var create = assertInstanceOf(class_525.class, game.client.field_1755);
        var generator = create.method_48657().method_48728().comp_1028().method_45513();
        // The Optional is empty when the generator carries no settings; the tests call orElseThrow
        // on it, so they fail in that case.
        return assertInstanceOf(ContinentsChunkGenerator.class, generator).settings();
    }

    @Test
    void settingsChosenOnTheScreenAreKeptByTheNewWorld() {
        String out = customize();
        // The start state is every type on, each at Normal.
        assertTrue(out.contains("| Continent types: 6 of 6 All None"), out);
        assertTrue(out.contains("[x]") && out.contains("Green Isles [Normal]"), out);
        in("click Terrain");
        // A right click steps the rate from Normal to Uncommon, which world.json keeps below as
        // weight 0.5.
        in("rclick The Arctic | Normal");
        in("click Red Desert | [x]");
        in("click High Alps");
        in("click Start here");
        in("click Animals…");
        in("click Goat | [x]");
        // Escape leaves the animal list, and one Back leaves the continent detail.
        in("key ESCAPE");
        in("click Back");
        in("click Vanilla Structures…");
        in("click Vanilla structures");
        in("click Done");
        out = in("screen");
        // "[ ] " is the Red Desert row now switched off; its rate is still shown, in parentheses.
        assertTrue(out.contains("[Terrain: Vanilla Only]") && out.contains("[ ] ") && out.contains("High Alps Start [Normal]"), out);
        assertTrue(out.contains("The Arctic [Uncommon]") && out.contains("Red Desert (Normal)"), out);

        var s = done().orElseThrow();
        out = in("screen");
        // The seed the map was charted with fills the empty seed field.
        Matcher seed = Pattern.compile("\\[Seed: (-?\\d+)]").matcher(out);
        assertTrue(seed.find(), out);
        assertEquals(Optional.of("High Alps"), s.spawnContinent());

        in("click Create New World");
        // Yes answers the confirmation step; the printed line names the save folder and the seed
        // the world was made with.
        out = in("click Yes");
        Matcher made = Pattern.compile("new world \"[^\"]*\" in (saves/[^,]+), seed (-?\\d+)").matcher(out);
        assertTrue(made.find(), out);
        // The seed shown in the field and the world's seed must match, so the world is the one
        // that was previewed.
        assertEquals(seed.group(1), made.group(2));
        try {
            // The save path printed is relative to the run folder, so it is resolved against run
            // before world.json is read.
            JsonObject kept = JsonParser.parseString(Files.readString(Path.of("run").resolve(made.group(1)).resolve("melvalor/world.json")))
                    .getAsJsonObject();
            assertEquals("vanilla", kept.get("terrain").getAsString());
            assertEquals("on", kept.getAsJsonObject("vanilla_structures").get("mode").getAsString());
            assertEquals("High Alps", kept.getAsJsonObject("rules").get("spawn_continent").getAsString());
            var recipes = kept.getAsJsonArray("recipes");
            // The recipes are read by position, so these checks depend on the order in which
            // world.json lists the continent types.
            assertEquals("The Arctic", recipes.get(1).getAsJsonObject().get("name").getAsString());
            assertEquals(0.5, recipes.get(1).getAsJsonObject().get("weight").getAsDouble());
            assertEquals(0.0, recipes.get(3).getAsJsonObject().get("weight").getAsDouble());
            assertTrue(recipes.get(5).toString().contains("{\"animal\":\"goat\",\"weight\":0.0}"), recipes.get(5).toString());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        } finally {
            // Runs even when an assertion fails, so the next test does not start inside this
            // world.
            WorldHost.leave(game.client);
        }
    }

    @Test
    void aSingleContinentWorldKeepsOneTypeAndGivesTheOthersBack() {
        customize();
        in("click Boreal Shield | [x]");
        in("click The Arctic");
        in("click Start here");
        in("click Back");
        // With one type given a start, the World button switches to the single-continent view,
        // which keeps exactly one type ticked.
        String out = in("click World");
        assertTrue(out.contains("| The continent: The Arctic") && out.contains("(Continent spacing"), out);
        assertEquals(1, count(out, "[x]"), out);
        // A click on another makes it the one.
        out = in("click Red Desert | [ ]");
        assertTrue(out.contains("| The continent: Red Desert") && count(out, "[x]") == 1, out);
        // Back to infinite continents: the types on before are on again, the start kept.
        out = in("click World");
        // Boreal Shield, turned off before the switch, stays off: 5 of 6.
        assertTrue(out.contains("Continent types: 5 of 6") && out.contains("[ ] ") && out.contains(" Start [Normal]"), out);
        // Going single again keeps the start type, as it is on.
        assertTrue(in("click World").contains("| The continent: The Arctic"));
        var s = done().orElseThrow();
        // The settings keep the single-continent mode, and only the chosen type's weight above
        // zero; for example, The Arctic at 1.0 and all others at 0.
        assertEquals(Optional.of(true), s.oneContinent());
        // One continent has no other start than itself.
        assertEquals(Optional.empty(), s.spawnContinent());
        assertEquals(1, s.weights().values().stream().filter(w -> w > 0).count(), s.weights().toString());
        assertEquals(1.0, s.weights().get("The Arctic"));
    }

    @Test
    void ratesWrapBothWaysAndAnOffTypeIsOnlyTurnedOn() {
        customize();
        // A right click steps toward rarer and wraps: Normal, Uncommon, Rare, then back to Very
        // common.
        assertTrue(in("rclick Green Isles | Normal").contains("Green Isles [Uncommon]"));
        in("rclick Green Isles | Uncommon");
        assertTrue(in("rclick Green Isles | Rare").contains("Green Isles [Very common]"));
        // A left click steps the other way and wraps too, from Very common to Rare.
        assertTrue(in("click Green Isles | Very common").contains("Green Isles [Rare]"));
        in("click Savanna Coast | [x]");
        // On a type that is off, a click on its rate only switches it on; the rate stays at
        // Normal.
        String out = in("click Savanna Coast | Normal");
        assertTrue(out.contains("[x] ") && out.contains("Savanna Coast [Normal]"), out);
        // The detail screen's Spawn rate steps the same rate.
        in("click Green Isles");
        // The detail screen steps the same rate: a click moves Green Isles from Rare to Uncommon,
        // which Done writes as 0.5.
        assertTrue(in("click Spawn rate").contains("[Spawn rate: Uncommon]"));
        in("click Back");
        var w = done().orElseThrow().weights();
        assertEquals(0.5, w.get("Green Isles"));
        assertEquals(1.0, w.get("Savanna Coast"));
    }

    @Test
    void onlyChangedPlantAndAnimalRowsGoIntoTheSettings() {
        customize();
        // Lists opened and left as they are add nothing.
        in("click The Arctic");
        in("click Plants…");
        in("click Done");
        in("click Animals…");
        in("click Done");
        in("click Back");
        in("click Vanilla Structures…");
        in("click Vanilla structures");
        // A second click turns the vanilla structures back on, so they end where they started.
        in("click Vanilla structures");
        in("click Done");
        var s = done().orElseThrow();
        assertTrue(s.plants().isEmpty() && s.animals().isEmpty(), s.toString());
        assertFalse(s.vanillaRates().isEmpty());
        // The vanilla rates are still written, each at 1.0, even though nothing was changed.
        assertTrue(s.vanillaRates().values().stream().allMatch(v -> v == 1.0), s.vanillaRates().toString());

        // Reopened, the screen starts from what Done gave; a changed row is all that is written.
        String out = in("click Customize");
        in("click The Arctic");
        in("click Plants…");
        in("click Wild carrot | [ ]");
        in("click Done");
        in("click Back");
        s = done().orElseThrow();
        // Only the row that was switched on appears, with its default rate, under its continent
        // type.
        assertEquals(Map.of("The Arctic", Map.of("wild_carrot", 0.004)), s.plants(), out);
        assertTrue(s.animals().isEmpty());
        assertEquals(Optional.of("custom"), s.vanilla());
    }

    private static int count(String s, String part) {
        // The limit of -1 keeps trailing empty pieces, so the number of pieces minus one is the
        // number of matches; for example, "[x] a [x]" splits into 3 pieces, giving 2.
        // Pattern.quote keeps the brackets from being read as a regex class.
        return s.split(Pattern.quote(part), -1).length - 1;
    }
}
