/*
 * Starts the game from run-dh with the Distant Horizons API in place and creates a continents
 * world with seed 1234. It checks that the mod registered a world generator override for the
 * overworld level. It then has that generator fill one section four sections east of the player
 * and compares every column with the terrain's own far-view columns: the surface block at the
 * ground height, air reaching the world height at the top, and no gaps between points.
 */
package dev.melvalor.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.interfaces.override.worldGenerator.IDhApiWorldGenerator;
import com.seibel.distanthorizons.api.objects.data.DhApiTerrainDataPoint;
import com.seibel.distanthorizons.common.DhStandIn;

import dev.melvalor.world.FarColumns;
import dev.melvalor.world.TerrainWorld;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fabricmc.loader.impl.launch.Game;
import net.minecraft.class_1297;
import net.minecraft.class_3218;

import org.junit.jupiter.api.Test;

/** With the Distant Horizons stand-in installed (surefire's distant-horizons-installed run), as a player has it. */
class DistantHorizonsInstalledTest {

    @Test
    void aGenerationCallYieldsTheWorldModsColumns() throws Exception {
        Game game = Game.start(Path.of("run-dh"));
        // The notice only appears on some starts, so it is clicked only when the screen shows an
        // OK button.
        if (game.input("screen").contains("[OK]")) game.input("click OK");   // the far view's notice of another far view
        game.input("click Singleplayer");
        game.input("click Create New World");
        game.input("click World");
        // Up to eight clicks to cycle to the continents type; the seed is fixed so the world is
        // the same on each run.
        for (int k = 0; k < 8 && !game.input("screen").contains("World Type: Continents"); k++) game.input("click World Type");
        game.input("click Seed");
        game.input("type 1234");
        game.input("click Create New World");
        game.input("click Yes");
        class_3218 world = game.client.method_1576().method_30002();
        DhStandIn.Level level = DhStandIn.level(world);
        IDhApiWorldGenerator generator = DhApi.worldGenOverrides.get(level);
        assertNotNull(generator, "the feed put its generator in for the continents level when it loaded");

        // A section at detail 1 (64 columns of 2 blocks each way) out past those the stand-in asks for by itself.
        class_1297 player = world.method_18456().get(0);
        // A section at detail 1 spans 128 blocks, as 64 columns 2 blocks apart. floorDiv keeps
        // negative coordinates in the right section; for example, x = -10 gives -1, so sx = 3 and
        // the section starts at x = 384.
        int sx = Math.floorDiv(player.method_31477(), 128) + 4, sz = Math.floorDiv(player.method_31479(), 128);
        long fed = LodFeedStats.sections();
        DhStandIn.DataSource section = level.generate(generator, 1, sx, sz).get(60, TimeUnit.SECONDS);
        assertTrue(LodFeedStats.sections() > fed, "the feed counted the section");

        TerrainWorld w = TerrainWorld.current();
        // Asks the terrain for the same 64 × 64 columns at the same 2-block step, so column k here
        // matches column k of the section.
        FarColumns lod = w.lod(sx * 128, sz * 128, 64, 2);
        for (int k = 0; k < 64 * 64; k++) {
            // Column k lies at (k % 64) · 2 east and (k / 64) · 2 south of the corner, and its
            // data starts at k · 16 in the columns array; for example, k = 65 is at +2, +2 and
            // starts at 1040.
            int x = sx * 128 + k % 64 * 2, z = sz * 128 + k / 64 * 2, o = k * 16;
            List<DhApiTerrainDataPoint> column = section.column(x, z);
            // The surface block of the world's column, ending at its ground, and air up to the top.
            int ground = lod.columns()[o] - w.minY;
            DhApiTerrainDataPoint surface = column.stream().filter(p -> p.topYBlockPos == ground).findFirst().orElseThrow();
            assertEquals(w.state(lod.columns()[o + 4]), ((DhStandIn.BlockState) surface.blockStateWrapper).state(), "surface at " + x + ", " + z);
            DhApiTerrainDataPoint top = column.get(column.size() - 1);
            // The last point must reach the world's full height with no block state, which is what
            // the column's air up to the top is checked as.
            assertEquals(world.method_31605(), top.topYBlockPos);
            assertEquals(null, ((DhStandIn.BlockState) top.blockStateWrapper).state());
            // Each point must start where the one below it ends, so the column has no gaps or
            // overlaps.
            for (int i = 1; i < column.size(); i++) assertEquals(column.get(i - 1).topYBlockPos, column.get(i).bottomYBlockPos, "no gaps");
        }
        game.input("leave");
    }
}
