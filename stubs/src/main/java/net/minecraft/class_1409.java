// Stand-in for Minecraft's MobNavigation (class_1409): the walking navigation every mob starts with.
package net.minecraft;

public class class_1409 extends class_1408 {
    public class_1409(class_1308 entity, class_1937 world) {
        super(entity, world);
    }

    @Override
    protected class_13 method_6336(int maxVisited) {
        return new class_13(new class_14(), maxVisited);
    }
}
