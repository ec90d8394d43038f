package dev.melvalor.client;

import dev.melvalor.world.ContinentsBiomeSource;
import dev.melvalor.world.TerrainWorld;

import net.minecraft.class_1959;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.cyrivio.farview.api.FarColumns;
import net.cyrivio.farview.api.FarSource;
import net.cyrivio.farview.api.FarSourceProvider;

/** Gives Far View the continents world to draw in the distance, when the level's biome source is
 *  the continents one. */
public final class ContinentsFarSource implements FarSourceProvider {
    @Override
    public FarSource sourceFor(class_3218 level) {
        TerrainWorld world = TerrainWorld.current();
        // With no current world, Far View gets no source for this level.
        if (world == null) return null;
        // Only a level whose biome source is the continents one gets a source; any other gets
        // null.
        return level.method_14178().method_12129().method_12098() instanceof ContinentsBiomeSource biomes ? new Continents(world, biomes) : null;
    }

    private record Continents(TerrainWorld world, ContinentsBiomeSource biomes) implements FarSource {
        @Override
        public FarColumns lod(int x0, int z0, int n, int stride) {
            // This mod's columns, copied into Far View's record.
            dev.melvalor.world.FarColumns cols = world.lod(x0, z0, n, stride);
            // Far View's record differs from this mod's, so the arrays are handed across into a
            // new one.
            return new FarColumns(cols.columns(), cols.runs());
        }

        @Override
        public int[] trees(int x0, int z0, int n, int stride) {return world.trees(x0, z0, n, stride);}

        @Override
        public class_2680 state(int i) {return world.state(i);}

        @Override
        public int stateCount() {return world.stateCount();}

        @Override
        public class_1959 biome(int i) {
            // A negative index is taken as the first biome.
            return biomes.holder(Math.max(0, i)).comp_349();
        }

        @Override
        public String describe() {return "the world of continents";}
    }
}
