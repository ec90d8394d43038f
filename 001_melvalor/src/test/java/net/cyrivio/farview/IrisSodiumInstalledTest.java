/*
 * Writes a pack of four empty far-terrain programs, selects it, and makes a seed-1234 world of
 * continents in a static game the tests share. One test builds the far view's band and level-0
 * tiles in the pack's mode and checks their meshes in the far-terrain vertex format. Another turns
 * the far view off and on and checks the pack is rebuilt without and then with the far-terrain
 * define. The @Order(1) test checks that a far chunk's section is held back until Sodium has built
 * it. Under OrderAnnotation, methods without @Order run after those with one, so the section test
 * sees the world's first frames.
 */
package net.cyrivio.farview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import me.jellysquid.mods.sodium.client.render.SodiumWorldRenderer;
import net.cyrivio.farview.api.FarSource;
import net.fabricmc.loader.impl.launch.Game;
import net.irisshaders.iris.Iris;
import net.irisshaders.iris.compat.dh.DHCompat;
import net.irisshaders.iris.helpers.StringPair;
import net.irisshaders.iris.pipeline.IrisRenderingPipeline;
import net.minecraft.class_1297;
import net.minecraft.class_2818;
import net.minecraft.class_3218;
import net.minecraft.class_310;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** With the Iris and Sodium stand-ins installed (surefire's iris-and-sodium-installed run) and a shader pack in use. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class IrisSodiumInstalledTest {
    /**
     * Matched with contains against the pipeline's defines; its value is empty.
     */
    static final StringPair FAR_DEFINE = new StringPair("DISTANT_HORIZONS", "");
    static Game game;
    static class_3218 world;

    @BeforeAll
    static void start() throws IOException {
        // A pack with far-terrain programs, chosen in Iris's settings, then a world of continents.
        Path dir = Path.of("run-shaders"), shaders = Files.createDirectories(dir.resolve("shaderpacks/far/shaders"));
        for (String f : new String[] {"dh_terrain.vsh", "dh_terrain.fsh", "dh_water.vsh", "dh_water.fsh"}) Files.writeString(shaders.resolve(f), "void main() {}\n");
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/iris.properties"), "shaderPack=far\nenableShaders=true\n");
        game = Game.start(dir);
        game.input("click Singleplayer");
        game.input("click Create New World");
        game.input("click World");
        for (int k = 0; k < 8 && !game.input("screen").contains("World Type: Continents"); k++) game.input("click World Type");
        game.input("click Seed");
        game.input("type 1234");
        game.input("click Create New World");
        game.input("click Yes");
        // Read once the world exists; the tests use this server-side world for the player and for
        // the source.
        world = game.client.method_1576().method_30002();
        game.input("tick 1");
    }

    @AfterAll
    static void leave() {
        game.input("leave");
    }

    @Test
    void shaderPackModeMeshesBandAndGroundTilesIntoDhQuads() throws Exception {
        assertTrue(IrisFar.shadersOn() && IrisFar.standsIn(), "the pack is in use and the far view stands in for the far-terrain mod");
        assertTrue(Iris.pipeline().getDefines().contains(FAR_DEFINE), "the pack was built for far terrain");
        assertEquals(IrisFar.farPlane(), DHCompat.getFarPlane());
        assertEquals(IrisFar.renderDistance(), DHCompat.getRenderDistance());
        assertNull(IrisFarPipeline.current, "the pack's programs need a GL context, which the headless game lacks");

        // The world mod's source, sampled and banded in the mode the shader pack puts the far view in.
        FarSource source = FarSources.offered(world).source();
        class_1297 player = world.method_18456().get(0);
        int x = player.method_31477(), z = player.method_31479();
        FarSampler sampler = new FarSampler(source, 1, 2, false);
        FarRings band = new FarRings(source, sampler.colors, sampler.pool, sampler.threads, 16, 128, 64, IrisFar.shadersOn());
        List<FarRings.Made> made = new ArrayList<>();
        List<FarSampler.Tile> tiles = new ArrayList<>();
        try {
            long end = System.nanoTime() + 60_000_000_000L;
            // Runs until the band is whole and level 0's ready word is -1L, every one of its 64
            // bits set, matching the 64 tiles expected below. Each pass asks again and drains both
            // queues.
            while (!band.whole() || sampler.ready[0] != -1L) {
                assertTrue(System.nanoTime() < end, "the workers did not finish in time");
                band.schedule(x, z, 0, 1, 0);
                sampler.schedule(x, z, 0, 1, 0);
                for (FarRings.Made m = band.poll(); m != null; m = band.poll()) made.add(m);
                for (FarSampler.Tile t = sampler.poll(); t != null; t = sampler.poll()) tiles.add(t);
                Thread.sleep(2);
            }
            int flat = 0;
            for (FarRings.Made m : made) {
                DhMesh.Band dh = m.tile().dh();
                assertNotNull(dh, "band tiles come meshed");
                // Band quads may span the ring's tile plus one scale step, and every face up must
                // lie flat.
                flat += quads(dh.quads(), dh.solid() + dh.water(), m.ring().tileBlocks + m.ring().scale, true);
            }
            assertTrue(flat > 0, "the band's tops are in the quads");
            assertEquals(64, tiles.size());
            for (FarSampler.Tile t : tiles) {
                DhMesh.Terrain mesh = DhMesh.terrain(t, null, null, null, 2, false, sampler.colors);
                // Level-0 tiles span up to 66, and their faces up need not lie flat.
                quads(mesh.quads(), mesh.quads().length / 16, 66, false);
                // The first cell's first corner stands on the first sample, at the middle of its cell.
                int v = mesh.quads()[0];
                assertEquals(1, (v & 0xFFFF) - DhMesh.PAD);
                assertEquals(1, (mesh.quads()[1] & 0xFFFF) - DhMesh.PAD);
                // Only when bit 24 of the tile's first info word is clear: then the corner's
                // height, the high half plus BOTTOM, is the rounded first sample.
                if ((t.info()[0] >> 24 & 1) == 0) assertEquals(Math.round(t.heights()[0]), (v >>> 16) + DhMesh.BOTTOM);
            }
        } finally {
            // Closed in finally, so the workers stop even when an assertion fails.
            band.close();
            sampler.close();
        }
    }

    /** Checks quads in the far-terrain vertex format; gives the number of faces up, which must lie flat when asked. */
    private static int quads(int[] q, int count, int span, boolean upIsFlat) {
        assertEquals(DhMesh.QUAD_INTS * count, q.length);
        int up = 0;
        for (int k = 0; k < count; k++) {
            // Each quad takes 16 ints, four per vertex. The fourth int holds the facing in bits 8
            // to 15, and y0 is the first vertex's height.
            int facing = q[16 * k + 3] >> 8 & 0xFF, y0 = (q[16 * k] >>> 16) + DhMesh.BOTTOM;
            assertTrue(facing <= DhMesh.EAST);
            for (int v = 16 * k; v < 16 * k + 16; v += 4) {
                // The first int holds x + PAD in its low half and y - BOTTOM in its high half; the
                // second holds z + PAD and the light. So a first int of (70 << 16) | (PAD + 3) is
                // x 3, y 70 + BOTTOM.
                int vx = (q[v] & 0xFFFF) - DhMesh.PAD, vz = (q[v + 1] & 0xFFFF) - DhMesh.PAD, y = (q[v] >>> 16) + DhMesh.BOTTOM;
                assertTrue(vx >= 0 && vx <= span && vz >= 0 && vz <= span && y >= -64 && y <= 1024, "vertex inside the tile");
                assertEquals(15, q[v + 1] >>> 16, "full light");
                assertEquals(q[16 * k + 3], q[v + 3], "one material and facing a quad");
                if (upIsFlat && facing == DhMesh.UP) assertEquals(y0, y, "a face up lies flat");
            }
            if (facing == DhMesh.UP) up++;
        }
        return up;
    }

    @Test
    void turningTheFarViewOffReloadsThePackWithoutFarTerrain() {
        IrisRenderingPipeline before = Iris.pipeline();
        assertTrue(before.getDefines().contains(FAR_DEFINE));
        // Set directly on the shared settings; the two ticks let the game act on it.
        FarSettings.get().enabled = false;
        try {
            game.input("tick 2");
            assertNotSame(before, Iris.pipeline(), "the pack was reloaded");
            assertFalse(Iris.pipeline().getDefines().contains(FAR_DEFINE));
            assertEquals(0f, DHCompat.getFarPlane(), "Iris answers for itself again: no far-terrain mod draws");
        } finally {
            // Restored in finally, so the other tests find the far view on.
            FarSettings.get().enabled = true;
            game.input("tick 2");
        }
        assertTrue(Iris.pipeline().getDefines().contains(FAR_DEFINE), "turned on again, the pack is rebuilt for far terrain");
    }

    @Test
    @Order(1)   // while Sodium is still building the world's first sections
    void aSectionIsHeldBackUntilSodiumBuiltIt() {
        class_310 mc = game.client;
        class_1297 player = world.method_18456().get(0);
        // Sodium builds the sections nearest the player first: the farthest loaded chunk comes last.
        class_2818 far = mc.field_1687.method_2935().chunks().stream().max(Comparator.comparingDouble(c ->
                Math.hypot(c.method_12004().field_9181 * 16 + 8 - player.method_31477(), c.method_12004().field_9180 * 16 + 8 - player.method_31479()))).orElseThrow();
        int cx = far.method_12004().field_9181, cz = far.method_12004().field_9180;
        // Needs the world's first frames, hence @Order(1).
        assertFalse(GameSections.built(mc, cx, cz), "held back while Sodium has not built it");
        int frames = 0;
        while (!GameSections.built(mc, cx, cz)) {
            // Bounded at 1000 ticks, so a section that is never built fails the test rather than
            // hanging it.
            assertTrue(++frames < 1000, "Sodium built it in time");
            game.input("tick 1");
        }
        int top = far.method_12005(net.minecraft.class_2902.class_2903.field_13202, 8, 8);
        // The section holding the top block is floorDiv(top - 1, 16), so top 70 gives section 4
        // and top 0 gives -1.
        assertTrue(SodiumWorldRenderer.instanceNullable().isSectionReady(cx, Math.floorDiv(top - 1, 16), cz));
    }
}
