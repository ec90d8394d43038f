/*
 * Tests that play the world mod's blocks in the shared started game. Each test builds a Site,
 * places blocks by command or by using given items on faces, and checks the states that result.
 * Layers stack and take in snow, grass and dirt layers change under random ticks, and plants stand
 * on tagged layer ground. Branches join and thin under an axe, cut-off foliage decays, lit foliage
 * burns, a sapling grows a crown of one tone, and reeds, litter, saguaro and wall moss behave as
 * placed.
 */
package dev.melvalor.block;

import static dev.melvalor.block.Site.in;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import net.minecraft.class_1309;
import net.minecraft.class_2246;
import net.minecraft.class_2320;
import net.minecraft.class_2350;
import net.minecraft.class_2397;
import net.minecraft.class_2429;
import net.minecraft.class_2680;
import net.minecraft.class_2756;

import org.junit.jupiter.api.Test;

/** Each kind of the world mod's blocks as a player meets it in the start's world: items used on faces, blocks broken, ticks. */
class BlocksInPlayTest {
    /** Runs ticks at the random tick speed given (by game rule, as a player sets it) until the condition holds; false if it never does. */
    static boolean ticksUntil(int speed, int max, BooleanSupplier done) {
        in("chat /gamerule randomTickSpeed " + speed);
        try {
            // Runs ten ticks at a time and checks the condition before each step, so a max of 600
            // allows sixty steps.
            for (int t = 0; t < max && !done.getAsBoolean(); t += 10) in("tick 10");
            return done.getAsBoolean();
        } finally {
            // The rate goes back to 3 in finally, even when the condition throws, so later tests
            // tick at the usual rate.
            in("chat /gamerule randomTickSpeed 3");
        }
    }

    static int layers(class_2680 state) {
        return state.method_11654(LayerBlock.LAYERS);
    }

    @Test
    void layersStackUpAndSnowTurnsIntoTheirSnowyFlag() {
        Site s = new Site();
        in("give melvalor:grass_layer 10");
        // The first use, on the floor below the site, puts a one-layer block at y 0, and the seven
        // uses on it bring that block to 8.
        s.in("use %s up", 0, -1, 0);
        for (int i = 0; i < 7; i++) s.in("use %s up", 0, 0, 0);
        assertEquals(8, layers(s.get(0, 0, 0)));
        s.in("use %s up", 0, 0, 0);
        assertEquals(1, layers(s.get(0, 1, 0)), "a full layer takes no more, the next starts above");
        in("give snow 1");
        String out = s.in("use %s up", 0, 1, 0);
        assertTrue(s.get(0, 1, 0).method_11654(LayerBlock.SNOWY), out);
        assertTrue(s.get(0, 2, 0).method_26215(), "the snow went into the layer's flag");
    }

    @Test
    void grassLayersGreenDirtLayersAndRevertUnderCover() {
        Site s = new Site();
        in("give melvalor:grass_layer 1");
        s.in("use %s up", 0, -1, 0);
        in("give melvalor:dirt_layer 3");
        // The first dirt layer goes on the floor at y -1 and the next two on itself, giving three
        // layers at (1, 0, 0) beside the grass.
        for (int i = 0; i < 3; i++) s.in("use %s up", 1, i == 0 ? -1 : 0, 0);
        assertTrue(ticksUntil(4096, 600, () -> s.get(1, 0, 0).method_27852(ModBlocks.GRASS_LAYER)));
        assertEquals(3, layers(s.get(1, 0, 0)), "the dirt layer turned green in its own shape");
        in("give bone_meal 1");
        s.in("use %s up", 1, 0, 0);
        assertTrue(s.get(1, 1, 0).method_27852(class_2246.field_10479) || s.get(1, 1, 0).method_27852(class_2246.field_10214),
                "bone meal grows grass on it");
        in("give stone 1");
        s.in("use %s up", 0, 0, 0);
        assertTrue(ticksUntil(4096, 600, () -> s.get(0, 0, 0).method_27852(ModBlocks.DIRT_LAYER)), "grass under stone dies back");
    }

    @Test
    void plantsOfTheModAndOfTheGameStandOnTheTaggedGround() {
        Site s = new Site();
        String[][] plants = {
            {"grass_layer", "melvalor:lady_fern"}, {"sand_layer", "melvalor:prickly_pear"}, {"dirt_layer", "fern"},
            {"red_sand_layer", "dead_bush"}, {"sand_layer", "cactus"}, {"sand_layer", "sugar_cane"}, {"dirt_layer", "bamboo"}};
        for (int i = 0; i < plants.length; i++) {
            // Each pair gets its own x, a three-layer ground, and water beside it at z 1, which
            // plants such as sugar cane need before they can be placed.
            s.set(i, 0, 0, "melvalor:" + plants[i][0] + "[layers=3]");
            s.set(i, 0, 1, "water");
            in("give " + plants[i][1] + " 1");
            s.in("use %s up", i, 0, 0);
            assertFalse(s.get(i, 1, 0).method_26215(), plants[i][1] + " stands on a " + plants[i][0]);
        }
        in("give melvalor:lady_fern 1");
        // The floor below the site is used here, and nothing may end up placed on it.
        s.in("use %s up", 0, -1, 4);
        assertTrue(s.get(0, 0, 4).method_26215(), "but not on bare stone");
    }

    @Test
    void branchesJoinWhatTheyArePlacedOnAndThinWithAnAxe() {
        Site s = new Site();
        in("give melvalor:oak_branch 2");
        s.in("use %s up", 0, -1, 0);
        // Used on the east face of the first, the second branch lands at (1, 0, 0).
        s.in("use %s east", 0, 0, 0);
        class_2680 trunk = s.get(0, 0, 0), arm = s.get(1, 0, 0);
        assertEquals(3, trunk.method_11654(BranchBlock.THICKNESS));
        assertTrue(trunk.method_11654(class_2429.field_11330), "it reaches down to the floor it was set on");
        assertEquals(2, arm.method_11654(BranchBlock.THICKNESS), "a branch off a branch is thinner");
        assertTrue(arm.method_11654(class_2429.field_11328) && trunk.method_11654(class_2429.field_11335), "both sides of the joint have their arm");
        in("give iron_axe 1");
        // Each axe use thins the arm by one, and from 1 it wraps round to 7.
        for (int expect : new int[] {1, 7}) {
            s.in("use %s up", 1, 0, 0);
            assertEquals(expect, s.get(1, 0, 0).method_11654(BranchBlock.THICKNESS));
        }
        in("give melvalor:oak_fallen_log 1");
        s.in("use %s up", 4, -1, 4);
        assertInstanceOf(FallenLogBlock.class, s.get(4, 0, 4).method_26204());
    }

    @Test
    void foliageAwayFromWoodDecaysAndBurns() {
        Site s = new Site();
        // Two stacked branches serve as wood, with foliage at distance 1 and 2 from them and a
        // persistent maple foliage set apart at (5, 0, 5).
        s.set(0, 0, 0, "melvalor:oak_branch[thickness=5]");
        s.set(0, 1, 0, "melvalor:oak_branch[thickness=5,down=true]");
        s.set(1, 1, 0, "melvalor:oak_foliage[distance=1,persistent=false]");
        s.set(2, 1, 0, "melvalor:oak_foliage[distance=2,persistent=false]");
        s.set(5, 0, 5, "melvalor:maple_foliage[persistent=true]");
        in("tick 20");
        assertInstanceOf(class_2397.class, s.get(2, 1, 0).method_26204(), "foliage near wood stays");
        // Breaking both branches leaves the foliage with no wood to count from.
        s.in("break %s", 0, 1, 0);
        s.in("break %s", 0, 0, 0);
        assertTrue(ticksUntil(4096, 600, () -> s.get(1, 1, 0).method_26215() && s.get(2, 1, 0).method_26215()), "cut off, it decays");
        in("give flint_and_steel 1");
        // The fire lit at (4, 0, 5) sits beside the maple foliage, which is persistent and so is
        // not taken by decay; the wait runs at the usual rate of 3 for up to 3000 ticks.
        s.in("use %s up", 4, -1, 5);
        assertTrue(ticksUntil(3, 3000, () -> !(s.get(5, 0, 5).method_26204() instanceof class_2397)), "foliage burns by its odds");
    }

    @Test
    void saplingsGrowTheirSpeciesTreeUnderBoneMeal() {
        Site s = new Site();
        in("give melvalor:grass_layer 1");
        s.in("use %s up", 4, -1, 4);
        in("give melvalor:sugar_maple_sapling 1");
        s.in("use %s up", 4, 0, 4);
        assertInstanceOf(TreeSaplingBlock.class, s.get(4, 1, 4).method_26204());
        in("give bone_meal 64");
        // Bone meal is used at most 40 times, and the loop stops once the sapling has grown.
        for (int i = 0; i < 40 && s.get(4, 1, 4).method_26204() instanceof TreeSaplingBlock; i++) s.in("use %s up", 4, 1, 4);
        assertInstanceOf(BranchBlock.class, s.get(4, 2, 4).method_26204(), "a trunk of the tree library's sugar maple");
        java.util.Set<Integer> tones = new java.util.HashSet<>();
        // Scans x and z from 1 to 7 and y from 2 to 9, three blocks to each side of the sapling's
        // column.
        for (int y = 2; y < 10; y++) for (int x = 1; x <= 7; x++) for (int z = 1; z <= 7; z++) {
            if (s.get(x, y, z).method_26204() instanceof FoliageBlock) tones.add(s.get(x, y, z).method_11654(FoliageBlock.TONE));
        }
        // A single tone also means at least one foliage block was found.
        assertEquals(1, tones.size(), "with a crown of foliage, all of one tone: " + tones);
    }

    @Test
    void groundCoverReedsLitterAndSaguaroInPlay() {
        Site s = new Site();
        // Dirt under two blocks of water, so both halves of the reeds stand in it.
        s.set(0, -1, 0, "dirt");
        s.set(0, 0, 0, "water");
        s.set(0, 1, 0, "water");
        in("give melvalor:reeds 1");
        s.in("use %s up", 0, -1, 0);
        // The lower half sits at y 0, on the dirt it was used on.
        assertEquals(class_2756.field_12607, s.get(0, 0, 0).method_11654(class_2320.field_10929));
        assertTrue(s.get(0, 0, 0).method_11654(ReedsBlock.WATERLOGGED) && s.get(0, 1, 0).method_11654(ReedsBlock.WATERLOGGED), "reeds hold the water they stand in");
        in("give melvalor:leaf_litter 2");
        s.in("use %s up", 2, -1, 0);
        // Litter used on litter adds to the same block instead of placing a new one.
        s.in("use %s up", 2, 0, 0);
        assertEquals(2, s.get(2, 0, 0).method_11654(LeafLitterBlock.AMOUNT), "litter gains a segment");
        in("give melvalor:sand_layer 1");
        s.in("use %s up", 4, -1, 4);
        in("give melvalor:saguaro 2");
        s.in("use %s up", 4, 0, 4);
        // The second saguaro, used on the east face of the first at y 1, becomes its arm at (5, 1,
        // 4).
        s.in("use %s east", 4, 1, 4);
        assertTrue(s.get(4, 1, 4).method_11654(SaguaroBlock.arm(class_2350.field_11034)), "the saguaro grows an arm");
        assertTrue(s.get(5, 1, 4).method_11654(SaguaroBlock.THIN));
        s.set(7, 0, 7, "stone");
        in("give melvalor:wall_moss 1");
        // The moss lands at (8, 0, 7), and its flag points back to the stone: the same side flag
        // the branch arm above set toward its trunk.
        s.in("use %s east", 7, 0, 7);
        assertTrue(s.get(8, 0, 7).method_11654(class_2429.field_11328), "wall moss lies on the wall it was put on");
        class_1309 player = Site.GAME.client.method_1576().method_3760().method_14571().get(0);
        float health = player.method_6032();
        // The player is placed two blocks short of the saguaro's column in z, so the walk that
        // follows brings them against it.
        in("tp " + (s.at.method_10263() + 4.5) + " " + s.at.method_10264() + " " + (s.at.method_10260() + 2.5));
        in("walk 0 10");
        assertTrue(player.method_6032() < health, "its spines hurt");
        assertFalse(s.get(4, 1, 4).method_26215());
    }
}
