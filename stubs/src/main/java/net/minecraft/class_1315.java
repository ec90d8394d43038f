// Stand-in for Minecraft's EntityData (class_1315): data shared by the mobs of one spawned group.
package net.minecraft;

public interface class_1315 {
}
