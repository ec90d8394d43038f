// Stand-in for Minecraft's NbtScanQuery (class_6843): one field of the root compound, of one tag type.
package net.minecraft;

public record class_6843(class_4614<?> type, String key) {
}
