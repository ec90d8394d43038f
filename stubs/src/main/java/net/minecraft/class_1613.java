// Stand-in for Minecraft's SkeletonEntity (class_1613): a monster that stands and looks; the dev tools ask what it sees.
package net.minecraft;

public class class_1613 extends class_1314 {
    public class_1613(class_1299<? extends class_1613> type, class_1937 world) {
        super(type, world);
    }
}
