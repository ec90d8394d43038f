/*
 * A platform for tests that puts the game directory in a given folder and config in its config
 * subfolder, reports no other mods loaded, and names "test" as its loader. Its hooks for
 * flammability, terrain packets, attributes and spawn placement each do nothing, so on this
 * platform they register and send nothing.
 */
package dev.melvalor.platform;

import dev.melvalor.world.BlockyTerrain;

import java.nio.file.Path;
import java.util.function.Supplier;

import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1317;
import net.minecraft.class_2248;
import net.minecraft.class_2902;
import net.minecraft.class_3222;
import net.minecraft.class_5132;

/** The mod's platform for tests: game directory in a folder, config in its {@code config}. */
public final class TempDirPlatform extends Platform {
    private final Path dir;

    public TempDirPlatform(Path dir) {
        this.dir = dir;
    }

    @Override public Path gameDir() { return dir; }

    @Override public Path configDir() { return dir.resolve("config"); }

    /**
     * Always false, so code that checks for another mod takes its path without it.
     */
    @Override public boolean isModLoaded(String modId) { return false; }

    @Override public String loader() { return "test"; }

    @Override public void flammable(class_2248 block, int encouragement, int flammability) {}

    /**
     * Sends nothing, so no packet reaches a player when running on this platform.
     */
    @Override public void sendBlockyTerrain(class_3222 player, BlockyTerrain packet) {}

    @Override public void attributes(class_1299<? extends class_1309> type, Supplier<class_5132.class_5133> attributes) {}

    @Override
    public <T extends class_1308> void spawnPlacement(class_1299<T> type, class_1317.class_1319 location,
                                                      class_2902.class_2903 heightmap, class_1317.class_4306<T> predicate) {}
}
