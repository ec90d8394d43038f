// Stand-in for Minecraft's ChunkGeneratorSettings (class_5284): only named as a type by the mods.
package net.minecraft;

public final class class_5284 {
}
