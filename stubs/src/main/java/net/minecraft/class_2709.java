// Stand-in for Minecraft's PositionFlag (class_2709): which teleport coordinates are relative; none are stood in for.
package net.minecraft;

public enum class_2709 {
}
