/*
 * Tests the continents world from end to end: made through the game's screens, its chunks, spawn
 * and loot chests must match what the terrain library gives, and its kept definition must win when
 * it is opened again. Other tests check where a definition comes from (the save, then the config,
 * then the built-in one), how structure rates rescale the game's structure sets, and, in a
 * separate JVM, that a world is refused when the library can't load. The open and continents
 * helpers start a server on a save so TerrainWorld reads that save's definition.
 */
package dev.melvalor.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.melvalor.platform.Platform;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.impl.launch.DataPacks;
import net.fabricmc.loader.impl.launch.Game;
import net.fabricmc.loader.impl.launch.WorldHost;
import net.minecraft.class_1132;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2595;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_5363;
import net.minecraft.class_5455;
import net.minecraft.class_6871;
import net.minecraft.class_6872;
import net.minecraft.class_6880;
import net.minecraft.class_7059;
import net.minecraft.class_7145;
import net.minecraft.class_7723;
import net.minecraft.class_7924;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A world of continents made through the start, and the rules it rests on. */
class ContinentsWorldTest {

    /** Singleplayer, Create New World, World, World Type to Continents, Create New World; then opened again. */
    @Test
    void madeThroughTheStartItsChunksAreTheLibrarysGround() throws IOException {
        Game game = Game.start(Path.of("run"));
        // Leaves any world still open in the shared game and clears the screen, so the clicks that
        // follow start from the title screen.
        game.input("leave");
        game.client.method_1507(null);
        game.input("click Singleplayer");
        game.input("click Create New World");
        game.input("click World");
        // Cycles the world type button at most 8 times until it shows Continents.
        for (int k = 0; k < 8 && !game.input("screen").contains("World Type: Continents"); k++) game.input("click World Type");
        // A seed with a lighthouse or mine near its spawn.
        game.input("click Seed");
        game.input("type 1234");
        // The continents preset counts as experimental, so creating the world must bring up the
        // game's warning screen.
        assertTrue(game.input("click Create New World").contains("screen: Warning! These settings are using experimental features"));
        assertFalse(game.input("click Yes").contains("Other mods' ores"), "no other mod's ore without the mod");
        class_1132 server = game.client.method_1576();
        assertNotNull(server, "the integrated server started");
        class_3218 world = server.method_30002();
        assertInstanceOf(ContinentsChunkGenerator.class, world.method_14178().method_12129());
        TerrainWorld w = TerrainWorld.current();
        assertNotNull(w);
        // The library's world must be made with the server world's own seed.
        assertEquals(world.method_8412(), w.seed);

        // The spawn is the generator's: within the chunks the spawn search looks at around the library's spawn.
        int[] spawn = w.spawn();
        // Compared by chunk (block >> 4): block x 100 is chunk 6 and block x 140 is chunk 8, a
        // difference of 2, which still passes.
        assertTrue(Math.abs((world.method_43126().method_10263() >> 4) - (spawn[0] >> 4)) <= 2
                && Math.abs((world.method_43126().method_10260() >> 4) - (spawn[2] >> 4)) <= 2, "spawn " + world.method_43126());

        // The player's chunk, block by block, is the library's chunk.
        class_3222 player = world.method_18456().get(0);
        int cx = player.method_31477() >> 4, cz = player.method_31479() >> 4;
        class_2818 chunk = world.method_14178().chunk(cx, cz);
        TerrainWorld.Chunk c = w.chunk(cx, cz);
        // The library chunk's top, capped at the world's top; everything from there up must be
        // air.
        int top = Math.min(c.top(), w.minY + w.height);
        class_2680 air = class_2246.field_10124.method_9564();
        // The index i packs a column: its low 4 bits are x and the rest z, so i = 37 is x 5, z 2;
        // the state index adds (y - minY) * 256.
        for (int y = w.minY; y < w.minY + w.height; y++) for (int i = 0; i < 256; i++) {
            int id = y < top ? c.state((y - w.minY) * 256 + i) : 0;
            class_2338 pos = new class_2338(cx * 16 + (i & 15), y, cz * 16 + (i >> 4));
            // State id 0 stands for air; any other id is mapped to a game block state through the
            // library world.
            assertEquals(id == 0 ? air : w.state(id), chunk.method_8320(pos), "block at " + pos);
        }
        // The block just under the library's ground height at the player's column must not be air.
        assertFalse(chunk.method_8320(new class_2338(player.method_31477(), w.ground(player.method_31477(), player.method_31479(), false) - 1,
                player.method_31479())).method_26215(), "ground under the player");

        // A site of the library with loot: its chest gets the mark's data as a block entity.
        JsonObject site = null;
        // Lists the sites within 6000 of the spawn and keeps the last one that is not a cairn.
        for (var e : JsonParser.parseString(w.sites(spawn[0], spawn[2], 6000)).getAsJsonArray()) {
            if (!e.getAsJsonObject().get("kind").getAsString().equals("cairn")) site = e.getAsJsonObject();
        }
        assertNotNull(site, "a lighthouse or mine near the spawn");
        class_2338 mark = new class_2338(site.get("x").getAsInt(), site.get("y").getAsInt(), site.get("z").getAsInt());
        class_2818 at = world.method_14178().chunk(mark.method_10263() >> 4, mark.method_10260() >> 4);
        assertInstanceOf(class_2595.class, world.method_8321(mark));
        // The chunk's block entity data for the chest must carry a loot table.
        assertTrue(at.method_12041(mark).toString().contains("LootTable:"), at.method_12041(mark).toString());

        // The world's definition is kept in the save, and wins when the world is opened again.
        Path save = server.method_27050(class_5218.field_24188);
        Path kept = save.resolve("melvalor").resolve("world.json");
        assertTrue(Files.exists(kept));
        // A new world made this way has vanilla structures off.
        assertFalse(w.vanilla.any());
        game.input("leave");
        // Leaving the world closes the library's world, so none is current.
        assertNull(TerrainWorld.current());
        JsonObject def = JsonParser.parseString(Files.readString(kept)).getAsJsonObject();
        // Turns vanilla structures on in the kept file only, so reading "on" after reopening
        // proves the save's copy is used.
        def.getAsJsonObject("vanilla_structures").addProperty("mode", "on");
        Files.writeString(kept, def.toString());
        game.input("click Singleplayer");
        // The world list entry is clicked by the save's folder name, and opening it warns about
        // experimental settings.
        assertTrue(game.input("click " + save.getFileName()).contains("screen: Worlds using Experimental Settings are not supported"));
        game.input("click I know what I'm doing!");
        assertNotNull(game.client.method_1576(), "opened again");
        assertTrue(TerrainWorld.current().vanilla.any(), "the kept definition was read");
        game.input("leave");
    }

    /** The definition: the save's kept one, else config/melvalor/world.json, else the library's built-in one. */
    @Test
    void definitionComesFromTheSaveThenTheConfigThenBuiltIn(@TempDir Path dir) throws IOException {
        // Leaves any running game so the bare launcher boot below starts without an open world.
        if (Game.get() != null) Game.get().input("leave");
        net.fabricmc.loader.impl.launch.Launcher.boot();
        Path config = Platform.get().configDir().resolve("melvalor").resolve("world.json");
        Files.createDirectories(config.getParent());
        JsonObject builtin = JsonParser.parseString(Native.get().builtinWorld()).getAsJsonObject();
        try {
            builtin.addProperty("terrain", "vanilla");
            Files.writeString(config, builtin.toString());
            // Save a is new, so it takes the config's definition and keeps its own copy of it.
            assertEquals("vanilla", open(dir.resolve("a"), 1).terrain, "a new save takes the config's");
            builtin.addProperty("terrain", "smooth");
            Files.writeString(config, builtin.toString());
            // The config now says smooth, but a's kept copy still says vanilla and is read first.
            assertEquals("vanilla", open(dir.resolve("a"), 2).terrain, "the save's own wins over the config");
            // Save b is new, so it takes the config as it now reads.
            assertEquals("smooth", open(dir.resolve("b"), 3).terrain, "another new save takes the config as it is now");
            Files.delete(config);
            open(dir.resolve("c"), 4);
            // With no config, the kept file must equal the built-in definition as a new world gets
            // it; both are parsed first, so only the JSON values count, not the formatting.
            assertEquals(JsonParser.parseString(ContinentsSettings.forNewWorld(Native.get().builtinWorld())),
                    JsonParser.parseString(Files.readString(dir.resolve("c").resolve("melvalor").resolve("world.json"))), "without a config, the built-in one");
        } finally {
            // Runs even when an assertion fails, so no later test reads this config or finds this
            // world open.
            Files.deleteIfExists(config);
            TerrainWorld.serverStopped(null);
        }
    }

    /** The world of continents as a server starting on a save opens it. */
    private static TerrainWorld open(Path save, long seed) {
        // Closes any open world first; get then opens a fresh one for the save this server was
        // started on.
        TerrainWorld.serverStopped(null);
        TerrainWorld.serverStarting(new class_1132(save, continents(), WorldHost.PLAYER));
        return TerrainWorld.get(seed, -64, 1088, Optional.empty());
    }

    /** The registries of a world made with the continents preset. */
    private static class_5455 continents() {
        class_5455 packs = DataPacks.registries();
        // Looks up the world preset melvalor:continents among the registries the data packs
        // provide.
        class_7145 preset = packs.<class_7145>method_30530(class_7924.field_41250).method_10223(new class_2960("melvalor", "continents"));
        return new class_5455(preset.method_45546().comp_1014());
    }

    /** Per-set rates thin or tighten the stand-in game's structure sets; off leaves none. */
    @Test
    void structureRatesScaleTheGamesStructureSets() {
        net.fabricmc.loader.impl.launch.Launcher.boot();
        class_2378<class_7059> sets = DataPacks.registries().method_30530(class_7924.field_41248);
        VanillaStructures v = VanillaStructures.of("{\"vanilla_structures\":{\"mode\":\"rates\",\"rates\":{\"minecraft:villages\":4,"
                + "\"minecraft:igloos\":0.5,\"minecraft:shipwrecks\":0,\"minecraft:strongholds\":0.1}}}");
        List<class_6880<class_7059>> out = v.sets(sets.method_46771()).toList();
        // Every set comes back except shipwrecks, whose rate of 0 removes it.
        assertEquals(sets.method_10220().count() - 1, out.size(), "shipwrecks at 0 are left out");
        class_7059 villages = find(out, "village_plains"), igloos = find(out, "igloo");
        class_6872 grid = (class_6872) villages.comp_511();
        // A rate of 4 means four times the starts over an area, so each grid cell covers a quarter
        // of the area with sides half as long; the test expects spacing 17 and separation 4.
        assertEquals(17, grid.method_41632());
        assertEquals(4, grid.method_41633());
        assertEquals(13, ((class_6871) find(out, "stronghold").comp_511()).method_41630());
        // A set the rates don't list comes back as the same registered entry, with its key, not as
        // a rebuilt one.
        assertTrue(out.stream().anyMatch(h -> h.method_40230().isPresent() && h.comp_349() == find(out, "desert_pyramid")), "unlisted sets keep their entry");

        // Over 340 x 340 chunks: four times the villages (one a cell), about half the igloos.
        class_6872 oldVillages = (class_6872) find(sets.method_10220().toList().stream().map(class_6880::method_40223).toList(), "village_plains").comp_511();
        class_6872 oldIgloos = (class_6872) find(sets.method_10220().toList().stream().map(class_6880::method_40223).toList(), "igloo").comp_511();
        int[] n = new int[4];
        // Counts start chunks over 340 by 340 chunks for the new and old village and igloo
        // placements, passing the same first argument to every call.
        for (int x = 0; x < 340; x++) for (int z = 0; z < 340; z++) {
            if (grid.isStart(7, x, z)) n[0]++;
            if (oldVillages.isStart(7, x, z)) n[1]++;
            if (igloos.comp_511().isStart(7, x, z)) n[2]++;
            if (oldIgloos.isStart(7, x, z)) n[3]++;
        }
        // Villages must come out at exactly four times as many.
        assertEquals(4 * n[1], n[0]);
        // Igloos at rate 0.5 land between 30% and 70% of the old count, since their placement is
        // not an exact grid multiple.
        assertTrue(n[2] > n[3] * 0.3 && n[2] < n[3] * 0.7, n[2] + " of " + n[3]);
        assertFalse(VanillaStructures.of("{\"vanilla_structures\":{\"mode\":\"off\"}}").any());
        // A definition with no vanilla_structures section counts as off.
        assertFalse(VanillaStructures.of("{}").any(), "no section is off");
    }

    private static class_7059 find(List<class_6880<class_7059>> sets, String structure) {
        // Returns the first set that holds a structure whose id path equals the given name; a
        // missing one fails the test.
        return sets.stream().map(class_6880::comp_349)
                .filter(s -> s.comp_510().stream().anyMatch(e -> e.comp_512().method_40230().orElseThrow().method_29177().method_12832().equals(structure)))
                .findFirst().orElseThrow(() -> new AssertionError("no set of " + structure));
    }

    /** With the library unable to load: Create World stops with its notice, and a server refuses the world with the library's problem. */
    @Test
    void withoutTheLibraryTheWorldIsRefused(@TempDir Path dir) throws Exception {
        // Starts another JVM with the same java home, so the machine name can differ for that
        // process alone.
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        // Passes the current JVM's agents on, so the child loads classes the same way.
        ManagementFactory.getRuntimeMXBean().getInputArguments().stream().filter(a -> a.startsWith("-javaagent:")).forEach(cmd::add);
        // os.arch riscv64 names a machine the library has no build for, so it fails to load;
        // gameDir points the child at the temporary folder.
        cmd.addAll(List.of("-Dos.arch=riscv64", "-Dlauncher.gameDir=" + dir, "-cp", System.getProperty("java.class.path"),
                Refused.class.getName(), dir.toString()));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Reads all output before waiting, so a full pipe can't block the child before it exits.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Refused always ends with exit code 0, so any other code means the child failed in some
        // other way.
        assertEquals(0, p.waitFor(), out);
        assertTrue(out.contains("screen: Realistic Terrain Generator can't make this world"), out);
        // The notice's body lines begin with "  | ", and one of them must give the reason and ask
        // for another world type.
        assertTrue(out.lines().anyMatch(l -> l.startsWith("  | This copy of SRTG doesn't include") && l.endsWith("Pick another world type for this world.")), out);
        assertTrue(out.contains("REFUSED: This copy of SRTG doesn't include a terrain generator for Linux (riscv64)"), out);
        // Creating the world stopped at the notice, so no save folder was written.
        assertFalse(Files.exists(dir.resolve("saves").resolve("New World")), "no save was made");
    }

    /** Runs in a game whose library can't load (os.arch set to a machine it has no library for). */
    public static final class Refused {
        public static void main(String[] args) {
            // Drives the same clicks as the test through the screens; the library can't load in
            // this JVM.
            Game game = Game.start(Path.of(args[0]));
            game.input("click Singleplayer");
            game.input("click Create New World");
            game.input("click World");
            for (int k = 0; k < 8 && !game.input("screen").contains("World Type: Continents"); k++) game.input("click World Type");
            game.input("click Create New World");
            game.input("click Yes");
            try {
                class_5455 registries = continents();
                // Starts a server on a separate save with the continents registries, where the
                // library's failure must come out as an IllegalStateException.
                new class_1132(Path.of(args[0]).resolve("refused"), registries, WorldHost.PLAYER)
                        .method_3735(new class_7723(registries.method_30530(class_7924.field_41224)), 1L, false, null);
                System.out.println("STARTED");
            } catch (IllegalStateException e) {
                System.out.println("REFUSED: " + e.getMessage());
            }
            // System.exit ends the JVM at once, so output is flushed first for the parent to read
            // all of it.
            System.out.flush();
            System.exit(0);
        }
    }
}
