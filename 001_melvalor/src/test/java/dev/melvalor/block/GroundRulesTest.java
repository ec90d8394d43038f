/*
 * Exercises the mod's ground blocks in a running world. Each test makes a Site, places states at
 * coordinates relative to it and drives the game through text commands such as give, use, break,
 * tick, tp, walk, spawn and wait. Site.in sends a command as written, while s.in fills %s with a
 * position on the site. Results are read back from block states, SmoothGround, shapes, a mob's
 * navigation and the client camera. The tests share one world, so a test may clear other tests'
 * animals first.
 */
package dev.melvalor.block;

import static dev.melvalor.block.BlocksInPlayTest.layers;
import static dev.melvalor.block.BlocksInPlayTest.ticksUntil;
import static dev.melvalor.block.Site.in;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_11;
import net.minecraft.class_1297;
import net.minecraft.class_1308;
import net.minecraft.class_14;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2358;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

/** The rules the blocks rest on, each through the start's world: stacking, spreading, smooth heights, sinking, tree room, movement. */
class GroundRulesTest {
    @Test
    void layersStackOnlyFromAboveToEightAndShedWaterAndSnowWhenFull() {
        Site s = new Site();
        // Water goes in first so the layer is placed into it.
        s.set(0, 0, 0, "water");
        in("give melvalor:dirt_layer 12");
        // Using the top face of the block below puts the first layer at the water's place.
        s.in("use %s up", 0, -1, 0);
        assertTrue(s.get(0, 0, 0).method_11654(LayerBlock.WATERLOGGED), "laid in water, it holds the water");
        // Using the layer's east face puts a new layer at x=1 instead of stacking.
        s.in("use %s east", 0, 0, 0);
        assertEquals(1, layers(s.get(0, 0, 0)), "a side face takes no layer");
        assertEquals(1, layers(s.get(1, 0, 0)), "the new layer goes beside it");
        // Snow is set by hand so the following stacking can be seen to clear it.
        s.set(0, 0, 0, s.get(0, 0, 0).method_11657(LayerBlock.SNOWY, true));
        // Six more layers on top of the first: 1 + 6 = 7.
        for (int i = 0; i < 6; i++) s.in("use %s up", 0, 0, 0);
        assertEquals(7, layers(s.get(0, 0, 0)));
        assertTrue(s.get(0, 0, 0).method_11654(LayerBlock.WATERLOGGED));
        assertFalse(s.get(0, 0, 0).method_11654(LayerBlock.SNOWY), "stacking clears the snow");
        // The eighth layer fills the block, and the water goes.
        s.in("use %s up", 0, 0, 0);
        assertEquals(8, layers(s.get(0, 0, 0)));
        assertFalse(s.get(0, 0, 0).method_11654(LayerBlock.WATERLOGGED), "a full layer holds no water");
    }

    @Test
    void grassSpreadsOnlyWhereItCouldLive() {
        Site s = new Site();
        // The vanilla grass block under the site greens the dirt layer beside it at x=1; the pair
        // at x=5 and x=6 is a grass layer beside dirt with water above.
        s.set(0, -1, 0, "grass_block");
        s.set(1, 0, 0, "melvalor:dirt_layer[layers=2]");
        s.set(5, 0, 0, "melvalor:grass_layer[layers=2]");
        s.set(6, 0, 0, "melvalor:dirt_layer[layers=2]");
        s.set(6, 1, 0, "water");
        assertTrue(ticksUntil(4096, 600, () -> s.get(1, 0, 0).method_27852(ModBlocks.GRASS_LAYER)), "the game's grass greens a dirt layer");
        // After the first spread, 100 more ticks give the grass layer at x=5 time to spread to
        // x=6, which the water above must stop.
        in("tick 100");
        assertTrue(s.get(6, 0, 0).method_27852(ModBlocks.DIRT_LAYER), "no grass under water");
    }

    @Test
    void smoothHeightsFollowTheNeighboursAndRockKeepsItsSteps() {
        Site s = new Site();
        // A 5 by 3 field of two-layer grass with one full column at x=2; the middle row z=1 gives
        // the column neighbours on all sides.
        for (int x = 0; x < 5; x++) for (int z = 0; z < 3; z++) s.set(x, 0, z, "melvalor:grass_layer[layers=" + (x == 2 ? 8 : 2) + "]");
        float peak = SmoothGround.middle(s.world, s.pos(2, 0, 1), s.get(2, 0, 1));
        float foot = SmoothGround.middle(s.world, s.pos(1, 0, 1), s.get(1, 0, 1));
        // Unsmoothed, eight layers would stand at 1.0 and two layers at 0.25, so each height must
        // fall strictly between.
        assertTrue(peak < 1.0f && peak > 0.6f, "a lone full column is drawn down: " + peak);
        assertTrue(foot > 0.25f && foot < 0.6f, "and its neighbours up: " + foot);
        // The top of the foot column's collision shape.
        double high = s.get(1, 0, 1).method_26220(s.world, s.pos(1, 0, 1)).method_1107().field_1325;
        assertTrue(high > 0.25 && high <= 1.0, "the collision rises toward the peak: " + high);
        // The same full column as a stone layer must keep exactly 1.0.
        s.set(2, 0, 1, "melvalor:stone_layer[layers=8]");
        assertEquals(1.0f, SmoothGround.middle(s.world, s.pos(2, 0, 1), s.get(2, 0, 1)), "rock keeps its own height");
    }

    @Test
    void restingBlocksSinkOntoTheLayersAndLogsUnderThem() {
        Site s = new Site();
        s.set(0, 0, 0, "melvalor:grass_layer[layers=6]");
        s.set(0, 1, 0, "melvalor:lady_fern");
        s.set(2, 0, 0, "melvalor:grass_layer[layers=6]");
        s.set(2, 1, 0, "melvalor:oak_fallen_log[thickness=4]");
        s.set(2, 2, 0, "melvalor:seedling");
        // Six layers of eight leave a 2/8 = 0.25 gap, so the fern's 13/16 top drops by 0.25; the
        // log then tops out at 8/16 - 0.25 = 0.25, leaving a 0.75 gap that the seedling's 10/16
        // drops by.
        assertEquals(13 / 16.0 - 0.25, top(s, 0, 1, 0), 1e-9, "a plant sinks by the layer's gap");
        assertEquals(8 / 16.0 - 0.25, top(s, 2, 1, 0), 1e-9, "so does a fallen log");
        assertEquals(10 / 16.0 - 0.75, top(s, 2, 2, 0), 1e-9, "and what grows on it, by the log's gap too");
    }

    private static double top(Site s, int x, int y, int z) {
        // The top of the state's outline shape under an empty shape context.
        return s.get(x, y, z).method_26172(s.world, s.pos(x, y, z), class_3726.method_16194()).method_1107().field_1325;
    }

    @Test
    void fireOddsAreThoseRegisteredForEachKind() {
        new Site();
        // Both odds are read from the default state by class_2358's two static methods, in the
        // order catching then burning.
        for (class_2248 b : ModBlocks.BRANCHES.values()) assertEquals(new Odds(5, 5), odds(b), b.toString());
        for (class_2248 b : ModBlocks.FALLEN_LOGS.values()) assertEquals(new Odds(5, 5), odds(b), b.toString());
        for (class_2248 b : ModBlocks.FOLIAGE.values()) assertEquals(new Odds(30, 60), odds(b), b.toString());
        for (String p : new String[] {"heather", "tall_meadow_grass", "moss", "leaf_litter", "seedling", "reeds"}) {
            assertEquals(new Odds(60, 100), odds(ModBlocks.PLANTS.get(p)), p);
        }
        for (class_2248 b : new class_2248[] {ModBlocks.GRASS_LAYER, ModBlocks.PLANTS.get("prickly_pear"), ModBlocks.SAGUARO,
                ModBlocks.WALL_MOSS, ModBlocks.SAPLINGS.get("sugar_maple")}) {
            assertEquals(new Odds(0, 0), odds(b), b + " does not burn");
        }
    }

    /**
     * Record equality lets one assertEquals compare both odds and print them on failure.
     */
    record Odds(int catching, int burning) {}

    private static Odds odds(class_2248 block) {
        return new Odds(class_2358.method_10190(block.method_9564()), class_2358.method_10191(block.method_9564()));
    }

    @Test
    void aSaplingWithoutRoomForItsTreeWaits() {
        Site s = new Site();
        s.set(4, 0, 4, "melvalor:grass_layer[layers=1]");
        // Stone two above the sapling blocks the way its trunk would grow.
        s.set(4, 1, 4, "melvalor:sugar_maple_sapling[stage=1]");
        s.set(4, 2, 4, "stone");
        in("give bone_meal 64");
        // Twelve uses of bone meal on the sapling.
        for (int i = 0; i < 12; i++) s.in("use %s up", 4, 1, 4);
        assertInstanceOf(TreeSaplingBlock.class, s.get(4, 1, 4).method_26204(), "the trunk's way is blocked");
        s.in("break %s", 4, 2, 4);
        // Up to thirty more uses, stopping as soon as the sapling has turned into its tree.
        for (int i = 0; i < 30 && s.get(4, 1, 4).method_26204() instanceof TreeSaplingBlock; i++) s.in("use %s up", 4, 1, 4);
        assertInstanceOf(BranchBlock.class, s.get(4, 2, 4).method_26204(), "with room it grows");
    }

    @Test
    void walkersAreCarriedDownSteepSmoothGround() {
        Site s = new Site();
        // Full columns for x below 3, then two layers, a 0.75 drop at x=3.
        for (int x = 0; x < 8; x++) for (int z = 0; z < 3; z++) s.set(x, 0, z, "melvalor:grass_layer[layers=" + (x < 3 ? 8 : 2) + "]");
        // The player starts at the centre of column x=0, z=1.
        in("tp " + (s.at.method_10263() + 0.5) + " " + (s.at.method_10264() + 1) + " " + (s.at.method_10260() + 1.5));
        in("tick 3");
        double biggest = 0;
        for (int i = 0; i < 14; i++) {
            // Each walk reports how far the player rose that tick and whether he stood on the
            // ground.
            String out = in("walk -90 1");
            Matcher m = Pattern.compile("rose (-?[0-9.]+)").matcher(out);
            assertTrue(m.find() && out.contains("on the ground"), out);
            // Math.min keeps the most negative rise, the deepest single drop.
            biggest = Math.min(biggest, Double.parseDouble(m.group(1)));
        }
        // A drop deeper than 0.08 in one tick, while still on the ground, shows the player was
        // carried down the slope.
        assertTrue(biggest < -0.08, "steps down deeper than a tick's fall were taken in one tick: " + biggest);
    }

    @Test
    void mobsFindTheirWayOverSmoothGround() {
        Site s = new Site();
        // A rise of six layers at x=4 and x=5, with two layers elsewhere.
        for (int x = 0; x < 10; x++) for (int z = 0; z < 5; z++) s.set(x, 0, z, "melvalor:grass_layer[layers=" + (x == 4 || x == 5 ? 6 : 2) + "]");
        // Two layers stand 0.25 high, so the deer is spawned on their surface.
        String out = in("spawn melvalor:roe_deer " + (s.at.method_10263() + 0.5) + " " + (s.at.method_10264() + 0.25) + " " + (s.at.method_10260() + 2.5));
        Matcher m = Pattern.compile("spawned #(\\d+)").matcher(out);
        assertTrue(m.find(), out);
        class_1308 deer = null;
        // The deer is found by the entity number the spawn command printed.
        for (class_1297 e : s.world.method_27909()) if (e.method_5628() == Integer.parseInt(m.group(1))) deer = (class_1308) e;
        assertNotNull(deer);
        // Other tests' animals near the spawn would make the deer flee or follow them.
        List<class_1297> others = new ArrayList<>();
        s.world.method_27909().forEach(others::add);
        for (class_1297 e : others) if (e != deer && e instanceof class_1308) e.method_31472();
        in("tick 5");
        assertEquals(s.at.method_10264() + 0.25, class_14.method_60(s.world, s.pos(1, 0, 2)), 1e-6, "the floor of a low layer is its surface");
        // A path to the far side at x+9.5, with 0 as the last argument.
        class_11 path = deer.method_5942().method_6352(s.at.method_10263() + 9.5, s.at.method_10264(), s.at.method_10260() + 2.5, 0);
        assertNotNull(path);
        assertTrue(path.method_21655(), "the way over the rise is found");
        for (int i = 0; i < path.method_38(); i++) {
            class_2338 n = path.method_40(i).method_22879();
            int dx = n.method_10263() - s.at.method_10263();
            // Nodes over the rise at x offsets 4 and 5 stand one block up; every other node stays
            // at the site's level.
            assertEquals(s.at.method_10264() + (dx == 4 || dx == 5 ? 1 : 0), n.method_10264(), "walked in the low layers, over the high ones: " + n);
        }
        deer.method_5942().method_6334(path, 1.0);
        // Up to 300 ticks in steps of ten, until the deer is past x+8.5.
        for (int t = 0; t < 300 && deer.method_23317() < s.at.method_10263() + 8.5; t += 10) {
            // A wander or flight the deer starts on its own takes over the way; it is sent again on a way that ends on the far side, not a block short of it.
            if (deer.method_5942().method_6345() != path) {
                path = deer.method_5942().method_6352(s.at.method_10263() + 9.5, s.at.method_10264(), s.at.method_10260() + 2.5, 0);
                deer.method_5942().method_6334(path, 1.0);
            }
            in("tick 10");
        }
        assertTrue(deer.method_23317() >= s.at.method_10263() + 8.5, "and walked: " + deer.method_19538());
        deer.method_31472();
    }

    @Test
    void theCameraEasesOverAStepAndFollowsAJump() {
        Site s = new Site();
        // A stone block at x=5 makes a one-block step.
        s.set(5, 0, 2, "stone");
        class_746 me = Site.GAME.client.field_1724;
        in("tp " + (s.at.method_10263() + 2.5) + " " + s.at.method_10264() + " " + (s.at.method_10260() + 2.5));
        in("tick 3");
        double low = camera();
        // The teleport onto the stone raises the player by one block.
        in("tp " + (s.at.method_10263() + 5.5) + " " + (s.at.method_10264() + 1) + " " + (s.at.method_10260() + 2.5));
        in("tick 1");
        // The player's eye: feet height plus eye height.
        double eye = me.method_23318() + me.method_5751();
        assertTrue(camera() > low && camera() < eye - 0.05, "a one-block step is eased: " + low + " < " + camera() + " < " + eye);
        // A slow machine draws few frames a second, and each eases at most 0.1 s.
        for (int i = 0; i < 50 && Math.abs(eye - camera()) > 0.01; i++) in("wait 100");
        assertEquals(eye, camera(), 0.01, "and caught up");
        // A jump of four blocks, too long to ease, so the camera must match the eye at once.
        in("tp " + (s.at.method_10263() + 2.5) + " " + (s.at.method_10264() + 4) + " " + (s.at.method_10260() + 2.5));
        in("tick 1");
        assertEquals(me.method_23318() + me.method_5751(), camera(), 1e-9, "a longer move is followed at once");
    }

    private static double camera() {
        // The height of the client's camera position.
        return Site.GAME.client.field_1773.method_19418().method_19326().field_1351;
    }
}
