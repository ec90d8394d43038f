package net.cyrivio.farview.api;

import net.minecraft.class_1959;
import net.minecraft.class_2680;

/**
 * Columnar world data for rendering far terrain. Coordinates are block coordinates.
 */
public interface FarSource {

    /** Integers per tree entry in {@link #trees}. */
    int TREE_INTS = 10;

    /**
     * Full-detail trees in the given block rectangle, as a flat list of {@link #TREE_INTS}-int
     * entries.
     */
    int[] trees(int x0, int z0, int n, int stride);

    /** Columns covering the given block rectangle. */
    FarColumns lod(int x0, int z0, int n, int stride);

    /** State behind an id. */
    class_2680 state(int id);

    /** Number of states this source has seen. */
    int stateCount();

    /** Biome behind an id. */
    class_1959 biome(int id);

    /** One line describing this source for diagnostics. */
    String describe();
}
