package dev.melvalor.client;

import dev.melvalor.world.ContinentsChunkGenerator;
import dev.melvalor.world.Native;
import dev.melvalor.world.TerrainWorld;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_403;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_526;
import net.minecraft.class_5455;
import net.minecraft.class_7193;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stops a world that uses the continents generator from being created or
 * opened while the native engine reports a problem, and shows a notice instead.
 *
 * <p>A world type this mod doesn't own is left entirely alone, and so is
 * anything the engine is fine with.
 */
public final class ClientWorldGuard {

    private static final Logger LOGGER = LoggerFactory.getLogger("melvalor");

    private ClientWorldGuard() {}

    /**
     * The create-world check. Returns true, after showing a notice that leads
     * back to {@code back}, when the new world can't be made.
     */
    public static boolean stopCreate(class_7193 settings, class_437 back) {
        // Worlds using any other generator pass unchecked.
        if (!(settings.comp_1028().method_45513() instanceof ContinentsChunkGenerator)) return false;
        String problem = Native.problem();
        // A null problem means the engine is fine, and creation goes ahead.
        if (problem == null) return false;

        LOGGER.error("Create World stopped before the world was made: {}", problem);
        class_310 mc = class_310.method_1551();
        // The notice returns to the screen the world was being created from.
        mc.method_1507(new class_403(() -> mc.method_1507(back),
                class_2561.method_43470("Realistic Terrain Generator can't make this world"),
                class_2561.method_43470(problem + " Pick another world type for this world.")));
        // True tells the caller not to create the world. The notice is already on screen.
        return true;
    }

    /**
     * The saved-world check. Returns true, after showing a notice that leads
     * to the world list, when the saved world can't be opened.
     */
    public static boolean stopLoad(class_5455 registries) {
        // Saved worlds that don't use the continents generator open as usual.
        if (!TerrainWorld.usesContinents(registries)) return false;
        String problem = Native.problem();
        if (problem == null) return false;

        LOGGER.error("RTG world not opened: {}", problem);
        class_310 mc = class_310.method_1551();
        // Leads to the world list, with a new title screen as the list's parent.
        mc.method_1507(new class_403(() -> mc.method_1507(new class_526(new class_442())),
                class_2561.method_43470("Realistic Terrain Generator can't open this world"),
                class_2561.method_43470(problem + " The world is left as it was.")));
        return true;
    }
}
