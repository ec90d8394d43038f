// Stand-in for Minecraft's StructurePool (class_3785): only its projection kinds.
package net.minecraft;

public class class_3785 {
    /** How a pool element sits on the ground. */
    public enum class_3786 {
        field_16686,
        field_16687
    }
}
