// Stand-in for Minecraft's StructureTerrainAdaptation (class_5847): how the ground is shaped around a structure.
package net.minecraft;

public enum class_5847 {
    field_28922,
    field_38431,
    field_38432
}
