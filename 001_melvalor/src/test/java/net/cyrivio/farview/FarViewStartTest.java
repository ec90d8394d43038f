package net.cyrivio.farview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.impl.launch.Game;
import net.minecraft.class_2338;
import net.minecraft.class_2818;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The far view in a world of continents made through the start: asked on joining, started over the world mod's source, tuned. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FarViewStartTest {
    static Game game;

    @BeforeAll
    static void join() throws Exception {
        game = Game.start(Path.of("run"));
        // With another far view installed this one stays off (a run of the other-mods tests).
        Assumptions.assumeTrue(OtherFarViews.installed() == null);
        if (game.client.field_1687 != null) game.input("leave");
        // A player who has never been asked.
        Files.deleteIfExists(FarPlatform.get().configDir().resolve("sprezfarview.properties"));
        Field read = FarSettings.class.getDeclaredField("settings");
        read.setAccessible(true);
        read.set(null, null);
        game.client.method_1507(null);
        game.input("click Singleplayer");
        game.input("click Create New World");
        game.input("click World");
        for (int i = 0; i < 8 && !game.input("screen").contains("[World Type: Continents]"); i++) game.input("click World Type");
        game.input("click Seed");
        game.input("type 1234");
        game.input("click Create New World");
        assertTrue(game.input("click Yes").contains("screen: none (in game)"));
    }

    @AfterAll
    static void leave() {
        if (game.client.field_1687 != null) game.input("leave");
        game.input("tick 1");
    }

    private static FarSampler sampler() throws Exception {
        Field f = FarView.class.getDeclaredField("sampler");
        f.setAccessible(true);
        return (FarSampler) f.get(null);
    }

    @Test
    @Order(1)
    void askedOnceThenStartedOverTheContinentsItFillsItsFirstLevel() throws Exception {
        String out = game.input("tick 2");
        assertTrue(out.contains("screen: Sprez's Far View") && out.contains("[Keep it on]"), out);
        assertFalse(FarView.active(), "nothing starts before the answer");
        game.input("click Keep it on");
        assertTrue(Files.readString(FarPlatform.get().configDir().resolve("sprezfarview.properties")).contains("asked=true"));
        out = game.input("tick 2");
        assertTrue(out.contains("Far view: the world of continents: 6 levels") && out.contains("screen: none (in game)"), out);

        // What each frame does with the sampler, here without drawing: ask for the tiles around the
        // player and take those that came.
        FarSampler sampler = sampler();
        class_746 player = game.client.field_1724;
        List<FarSampler.Tile> first = new ArrayList<>();
        long end = System.nanoTime() + 60_000_000_000L;
        while (sampler.ready[0] != -1L) {
            assertTrue(System.nanoTime() < end, "level 0 did not fill in time");
            sampler.schedule(player.method_23317(), player.method_23321(), 0, 1, 0);
            for (FarSampler.Tile t = sampler.poll(); t != null; t = sampler.poll()) if (t.level() == 0) first.add(t);
            Thread.sleep(2);
        }
        assertEquals(64, first.size());

        // Where the server made the chunks, the far ground stands on the ground they hold: within a
        // block of it in some column of the sample's 4-block cell.
        class_3218 world = game.client.method_1576().method_30002();
        int s = sampler.spacing(0), checked = 0;
        for (FarSampler.Tile t : first) {
            for (int k = 0; k < 1024; k++) {
                int x = t.tx() * 32 * s + (k % 32) * s, z = t.tz() * 32 * s + (k / 32) * s;
                if (world.method_14178().method_21730(x >> 4, z >> 4) == null) continue;
                int far = (int) t.heights()[k];
                boolean near = false;
                for (int c = 0; c < s * s && !near; c++) {
                    class_2818 chunk = world.method_14178().method_21730((x + c % s) >> 4, (z + c / s) >> 4);
                    int h = chunk.method_12005(class_2902.class_2903.field_13203, (x + c % s) & 15, (z + c / s) & 15);
                    near = Math.abs(h - far) <= 1;
                }
                assertTrue(near, "far ground " + far + " at " + x + ", " + z + " over " + world.method_8320(new class_2338(x, far - 1, z)));
                checked++;
            }
        }
        assertTrue(checked > 200, checked + " samples over made chunks");
    }

    @Test
    @Order(2)
    void presetsGiveTheirValuesAndAMovedSliderMakesTheSlotCustom() throws Exception {
        FarSettings s = FarSettings.get();
        Path file = FarPlatform.get().configDir().resolve("sprezfarview.properties");
        assertTrue(game.input("key F7").contains("screen: Far view tuning"));
        // High, then Ultra: the preset's values are in effect, and the view is laid out again for them.
        game.input("click Quality: High");
        assertTrue(game.input("tick 1").contains("[Quality: Ultra]"));
        assertEquals(List.of(2048, 8192, 1024, 6144), List.of(s.distance(), s.band(), s.coarse(), s.trees()));
        assertTrue(game.input("wait 400").contains("Far view: the world of continents: 7 levels"));

        // A slider takes the slot from the preset it was on: Ultra's values, with the trees moved.
        game.input("drag Trees 0.5");
        assertEquals(FarSettings.Preset.CUSTOM, s.preset);
        assertEquals(List.of(2048, 1024, 3072), List.of(s.distance(), s.coarse(), s.trees()));
        assertTrue(Files.readString(file).contains("a.trees=3072"));
        assertTrue(game.input("wait 400").contains("Far view: now Custom: 2048 chunks"));

        // F8 flips to slot B, still on the first preset, and says so above the hotbar.
        String out = game.input("key F8");
        assertTrue(out.contains("[action bar] Far view B: High: 1024 chunks, full detail 4096, finest 512, trees 4096, shadows on"), out);
        assertEquals(1024, s.distance());
        assertTrue(Files.readString(file).contains("slot=B"));
        game.input("key F7");
        out = game.input("key F8");
        assertTrue(out.contains("[action bar] Far view A: Custom: 2048 chunks") && out.contains("trees 3072"), out);
    }

    @Test
    @Order(3)
    void theLevelsAreLaidOutForTheRenderDistance() throws Exception {
        FarSettings s = FarSettings.get();
        s.preset = FarSettings.Preset.HIGH;
        s.save();
        // The finest spacing doubles from 2 until its 128 steps cover one and a half times the
        // game's reach; coarser levels follow until they cover the far distance, 16384 blocks.
        int[][] laid = {{2, 2, 7}, {32, 8, 5}, {12, 4, 6}};
        for (int[] l : laid) {
            game.client.field_1690.method_42503().method_41748(l[0]);
            game.input("wait 300");
            FarSampler sampler = sampler();
            assertEquals(List.of(l[1], l[2], 16384), List.of(sampler.spacing(0), sampler.levels, sampler.reach()), "render distance " + l[0]);
        }
    }
}
