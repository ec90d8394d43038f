/*
 * Creates a seed-1234 world of continents through the menus with the "ores" mod present, then
 * compares the player's chunk block by block with TerrainWorld's own data for that chunk. Blocks
 * that are "ores:sample_ore" must stand where TerrainWorld has stone, and between y -40 and 56.
 * Every other block must equal TerrainWorld's state, and at least one ore must turn up.
 * TerrainWorld.current() is read only after the world exists.
 */
package dev.melvalor.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import net.fabricmc.loader.impl.launch.Game;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

/** With the stand-in ore mod installed (surefire's ores-installed run), as a player has it. */
class OreModInstalledTest {

    @Test
    void aContinentsWorldPlacesTheOtherModsOreInItsStone() {
        Game game = Game.start(Path.of("run-ores"));
        game.input("click Singleplayer");
        game.input("click Create New World");
        game.input("click World");
        // At most eight clicks; if Continents never shows, the world is made with another type and
        // the check on the Yes answer fails.
        for (int k = 0; k < 8 && !game.input("screen").contains("World Type: Continents"); k++) game.input("click World Type");
        game.input("click Seed");
        game.input("type 1234");
        game.input("click Create New World");
        String made = game.input("click Yes");
        assertTrue(made.contains("Other mods' ores in this world of continents: ores:ore_sample"), made);

        // In the player's chunk every block is the library's, but for ore blocks where the library put stone.
        class_3218 world = game.client.method_1576().method_30002();
        class_2248 ore = class_7923.field_41175.method_17966(new class_2960("ores", "sample_ore")).orElseThrow();
        class_2680 stone = class_2246.field_10340.method_9564(), air = class_2246.field_10124.method_9564();
        TerrainWorld w = TerrainWorld.current();
        // >> 4 floors block coordinates to chunk coordinates, also below zero: x 33 gives 2, x -1
        // gives -1.
        int cx = world.method_18456().get(0).method_31477() >> 4, cz = world.method_18456().get(0).method_31479() >> 4;
        class_2818 chunk = world.method_14178().chunk(cx, cz);
        TerrainWorld.Chunk c = w.chunk(cx, cz);
        int top = Math.min(c.top(), w.minY + w.height), ores = 0;
        // i walks the 256 columns with x = i & 15 and z = i >> 4, so i 37 is x 5, z 2; the
        // library's states are stored one layer of 256 per y, counted from minY.
        for (int y = w.minY; y < w.minY + w.height; y++) for (int i = 0; i < 256; i++) {
            int id = y < top ? c.state((y - w.minY) * 256 + i) : 0;
            class_2680 lib = id == 0 ? air : w.state(id), here = chunk.method_8320(new class_2338(cx * 16 + (i & 15), y, cz * 16 + (i >> 4)));
            if (here.method_27852(ore)) {
                assertEquals(stone, lib, "ore at y " + y);
                assertTrue(y >= -40 && y <= 56, "ore at y " + y);
                ores++;
            } else assertEquals(lib, here, "y " + y);
        }
        assertTrue(ores > 0, "ore blocks in the player's chunk");
        game.input("leave");
    }
}
