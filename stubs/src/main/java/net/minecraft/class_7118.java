// Stand-in for Minecraft's LichenGrower (class_7118): the spreader of a multiface block.
package net.minecraft;

public class class_7118 {
    private final class_5778 block;

    public class_7118(class_5778 block) {
        this.block = block;
    }
}
