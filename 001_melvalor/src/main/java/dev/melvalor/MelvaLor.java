/*
 * Wires the mod's content into the game at start-up: blocks, the terrain generator and biome
 * source codecs, wildlife, an optional level-of-detail feed, and handlers for server lifecycle,
 * server ticks, entity loading and two creative tabs. init only registers codecs and listeners;
 * the real work happens later, when those events fire and call into the world and fauna types.
 */
package dev.melvalor;

import dev.melvalor.block.ModBlocks;
import dev.melvalor.compat.DistantLod;
import dev.melvalor.fauna.Wildlife;
import dev.melvalor.platform.Events;
import dev.melvalor.platform.Platform;
import dev.melvalor.world.BlockyTerrain;
import dev.melvalor.world.ContinentsBiomeSource;
import dev.melvalor.world.ContinentsChunkGenerator;
import dev.melvalor.world.Lookahead;
import dev.melvalor.world.TerrainWorld;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class MelvaLor
{
    public static final String MOD_ID = "melvalor";

    /**
     * Builds an identifier in this mod's namespace, so "continents" becomes melvalor:continents.
     */
    public static class_2960 id(String path)
    {
        return new class_2960(MOD_ID, path);
    }

    public static void init()
    {
        ModBlocks.init();
        class_2378.method_10230(class_7923.field_41157, id("continents"), ContinentsChunkGenerator.CODEC);
        class_2378.method_10230(class_7923.field_41156, id("continents"), ContinentsBiomeSource.CODEC);
        Wildlife.register();
        // The level-of-detail feed is registered only when the distanthorizons mod is loaded and
        // the TT_NO_DH_FEED environment variable is unset; any value, even an empty one, turns it
        // off.
        if (Platform.get().isModLoaded("distanthorizons") && System.getenv("TT_NO_DH_FEED") == null)
        {
            DistantLod.register();
        }

        Events.SPAWN_EGGS_TAB.add(output -> Wildlife.EGGS.forEach(output));

        Events.SERVER_STARTING.add(TerrainWorld::serverStarting);
        Events.SERVER_STOPPED.add(TerrainWorld::serverStopped);
        Events.END_SERVER_TICK.add(Lookahead::tick);
        Events.ENTITY_LOAD.add(Wildlife::outOfTheGround);

        BlockyTerrain.register();

        // Entries go into the tab group by group, in the order written here.
        Events.NATURAL_BLOCKS_TAB.add(output ->
        {
            ModBlocks.LAYERS.values().forEach(output);
            ModBlocks.BRANCHES.values().forEach(output);
            ModBlocks.FALLEN_LOGS.values().forEach(output);
            ModBlocks.FOLIAGE.values().forEach(output);
            ModBlocks.PLANTS.values().forEach(output);
            output.accept(ModBlocks.SAGUARO);
            output.accept(ModBlocks.WALL_MOSS);
            ModBlocks.SAPLINGS.values().forEach(output);
        });
    }
}
