// Stand-in for Minecraft's GenerationStep (class_2893): the carving and decoration steps.
package net.minecraft;

public class class_2893 {
    /** The carving steps. */
    public enum class_2894 {
        field_12886,
        field_12889
    }

    /** The decoration steps, in the order they run. */
    public enum class_2895 {
        field_13174,
        field_13171,
        field_25186,
        field_13172,
        field_13173,
        field_13182,
        field_13176,
        field_13177,
        field_28427,
        field_13178,
        field_13179
    }
}
