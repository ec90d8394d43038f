// Stand-in for Minecraft's MoveIntoWaterGoal (class_1393): only what the mods use.
package net.minecraft;

public class class_1393 extends class_1352 {
    private final class_1314 mob;

    public class_1393(class_1314 mob) {
        this.mob = mob;
    }

    @Override
    public boolean method_6264() {
        throw new UnsupportedOperationException("stand-in");
    }
}
