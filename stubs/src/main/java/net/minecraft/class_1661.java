// Stand-in for Minecraft's PlayerInventory (class_1661): only what the mods use.
package net.minecraft;

public class class_1661 {
    /** The selected hotbar slot, 0 to 8. */
    public int field_7545;
}
