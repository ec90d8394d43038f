// Stand-in for Minecraft's BiomeAccess (class_4543): passed to the carver step.
package net.minecraft;

public class class_4543 {
}
