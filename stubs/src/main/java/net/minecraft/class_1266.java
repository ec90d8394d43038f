// Stand-in for Minecraft's LocalDifficulty (class_1266): only what the mods use.
package net.minecraft;

public class class_1266 {
}
