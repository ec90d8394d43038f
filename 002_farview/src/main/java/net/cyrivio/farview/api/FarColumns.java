package net.cyrivio.farview.api;

/**
 * The far land's ground for {@code n} by {@code n} columns, as {@link FarSource#lod} gives it.
 * <p>
 * {@code columns} holds 16 ints a column, row-major: the column at {@code i, j} starts at
 * {@code (j * n + i) * 16}. Its ints are 0 the ground (the exclusive top of the solid), 1 the cap
 * state or -1, 2 the water's top or {@code Integer.MIN_VALUE}, 3 the ice flag, 4 to 6 the surface,
 * soil and rock states, 7 the soil's depth, 8 the biome, 9 and 10 the leaves' bottom and top or
 * {@code Integer.MIN_VALUE}, 11 the leaf state or -1, 12 the trunk state or -1, 13 the trunk's base
 * or {@code Integer.MIN_VALUE}, 14 the column's first run and 15 its run count.
 * <p>
 * {@code runs} holds the blocks standing above the ground as triples: bottom, exclusive top and
 * state.
 */
public record FarColumns(int[] columns, int[] runs) {}
