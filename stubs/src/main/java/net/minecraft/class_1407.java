// Stand-in for Minecraft's BirdNavigation (class_1407): only what the mods use.
package net.minecraft;

public class class_1407 extends class_1409 {
    private boolean canPathThroughDoors;

    public class_1407(class_1308 entity, class_1937 world) {
        super(entity, world);
    }

    public void method_6332(boolean canPathThroughDoors) {
        this.canPathThroughDoors = canPathThroughDoors;
    }
}
