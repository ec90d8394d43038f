/*
 * Registers the mod's blocks once without booting the game, first installing a TempDirPlatform in
 * a JUnit temporary directory when no platform is set. It then checks the classes, items, default
 * states and ground rules that ModBlocks gives the tall plants, the mangrove branch and the needle
 * foliage.
 */
package dev.melvalor.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melvalor.MelvaLor;
import dev.melvalor.platform.Platform;
import dev.melvalor.platform.TempDirPlatform;

import java.nio.file.Path;

import net.minecraft.class_1765;
import net.minecraft.class_2246;
import net.minecraft.class_2320;
import net.minecraft.class_2756;
import net.minecraft.class_3612;
import net.minecraft.class_7923;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The tall plants, the mangrove branch and the needle foliage, as ModBlocks registers them. */
class ModBlocksTest {
    @BeforeAll
    static void register(@TempDir Path dir) {
        // A platform already set in the same run is kept; only an empty one gets the temporary
        // directory.
        if (Platform.get() == null) Platform.set(new TempDirPlatform(dir));
        ModBlocks.init();
    }

    @Test
    void tallPlantsAreTwoHalvesOnVegetationGround() {
        for (String name : new String[]{"tall_meadow_grass", "tall_golden_grass", "ostrich_fern", "foxglove"}) {
            var block = class_7923.field_41175.method_10223(MelvaLor.id(name));
            // assertInstanceOf returns the block cast to the expected class, so its state can be
            // read below.
            var plant = assertInstanceOf(LowDoublePlantBlock.class, block, name);
            // Each tall plant also has an item of class class_1765 registered under the same id.
            assertInstanceOf(class_1765.class, class_7923.field_41178.method_10223(MelvaLor.id(name)), name);
            assertEquals(class_2756.field_12607, plant.method_9564().method_11654(class_2320.field_10929), name);
            // Its ground is the mod's vegetation ground (farmland among it), not bare stone.
            assertTrue(plant.method_9695(class_2246.field_10362.method_9564(), null, null), name);
            assertFalse(plant.method_9695(class_2246.field_10340.method_9564(), null, null), name);
        }
    }

    @Test
    void mangroveBranchHoldsWater() {
        var branch = assertInstanceOf(WetBranchBlock.class, ModBlocks.BRANCHES.get("mangrove"));
        var dry = branch.method_9564();
        assertFalse(dry.method_11654(WetBranchBlock.WATERLOGGED));
        // Dry, the branch holds no fluid.
        assertTrue(dry.method_26227().method_15769());
        var wet = dry.method_11657(WetBranchBlock.WATERLOGGED, true);
        // Waterlogged, its fluid is the still state of class_3612.field_15910, as
        // method_15729(false) gives it.
        assertEquals(class_3612.field_15910.method_15729(false), wet.method_26227());
        // Still a branch, with its thickness.
        assertEquals(3, wet.method_11654(BranchBlock.THICKNESS));
        assertFalse(ModBlocks.BRANCHES.get("oak") instanceof WetBranchBlock);
    }

    @Test
    void needleFoliageTakesATone() {
        for (String leaf : new String[]{"spruce", "fir", "palm", "fan_palm", "larch"}) {
            var foliage = assertInstanceOf(NeedleFoliageBlock.class, ModBlocks.FOLIAGE.get(leaf), leaf);
            // Tone 2 must be a value the property accepts, and it reads back unchanged.
            assertEquals(2, foliage.method_9564().method_11657(FoliageBlock.TONE, 2).method_11654(FoliageBlock.TONE));
        }
        assertFalse(ModBlocks.FOLIAGE.get("oak") instanceof NeedleFoliageBlock);
    }
}
