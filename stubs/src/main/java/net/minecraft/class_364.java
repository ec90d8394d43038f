// Stand-in for Minecraft's Element (class_364): what a screen holds as a child (widgets, lists).
package net.minecraft;

public interface class_364 {
}
