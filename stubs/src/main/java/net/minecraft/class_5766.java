// Stand-in for Minecraft's AmphibiousSwimNavigation (class_5766): only what the mods use.
package net.minecraft;

public class class_5766 extends class_1409 {
    public class_5766(class_1308 entity, class_1937 world) {
        super(entity, world);
    }
}
