package dev.melvalor.world;

/**
 * The far ground of a square of columns, as {@link TerrainWorld#lod} reads it from the engine.
 *
 * @param columns 16 ints per column, row by row along x: ground, cap, water, ice, surface, soil,
 *                rock, soil depth, biome, crown bottom and top, crown, trunk, trunk base, first
 *                run and run count.
 * @param runs    the blocks standing above the ground, three ints each: bottom, top (exclusive)
 *                and state.
 */
public record FarColumns(int[] columns, int[] runs) {
}
