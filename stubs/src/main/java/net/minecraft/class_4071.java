// Stand-in for Minecraft's Overlay (class_4071): something drawn over everything, such as the loading splash.
package net.minecraft;

public abstract class class_4071 implements class_4068 {
}
