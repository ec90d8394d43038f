// Stand-in for Minecraft's SpreadType (class_6873): how random-spread sites sit in their grid cells.
package net.minecraft;

public enum class_6873 {
    field_36421,
    field_36422
}
