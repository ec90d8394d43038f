// Stand-in for Minecraft's DimensionType (class_2874): the lowest y and the height of a dimension.
package net.minecraft;

public record class_2874(int comp_651, int comp_652) {
}
