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

/** What the mod needs from the loader.
 *
 *  Each loader's entry point installs its implementation here, so the rest of the mod asks one
 *  question and gets the answer for whichever loader it is on. */
public abstract class Platform {

    /**
     * Null until a loader entry point calls set; get() returns null before that.
     */
    private static Platform instance;

    public static Platform get() { return instance; }

    /**
     * A second call replaces the first implementation. The field is a plain static with no
     * synchronization.
     */
    public static void set(Platform p) { instance = p; }

    public abstract Path gameDir();

    public abstract Path configDir();

    public abstract boolean isModLoaded(String modId);

    /** The loader's name. */
    public abstract String loader();

    /**
     * Both ints pass through to the loader; this class puts no range on them.
     */
    public abstract void flammable(class_2248 block, int encouragement, int flammability);

    /**
     * Sends one flag to one player; BlockyTerrain.register decides when.
     */
    public abstract void sendBlockyTerrain(class_3222 player, BlockyTerrain packet);

    public abstract void attributes(class_1299<? extends class_1309> type,
                                    Supplier<class_5132.class_5133> attributes);

    public abstract <T extends class_1308> void spawnPlacement(class_1299<T> type,
                                                               class_1317.class_1319 location,
                                                               class_2902.class_2903 heightmap,
                                                               class_1317.class_4306<T> predicate);
}
