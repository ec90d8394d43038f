// Stand-in for Minecraft's SoundCategory (class_3419): only what the mods use.
package net.minecraft;

public enum class_3419 {
    field_15245
}
