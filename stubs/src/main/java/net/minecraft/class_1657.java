// Stand-in for Minecraft's PlayerEntity (class_1657): only what the mods use.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
    private final class_1656 abilities = new class_1656();
    private final class_1661 inventory = new class_1661();

    protected class_1657(class_1299<? extends class_1657> type, class_1937 world) {
        super(type, world);
    }

    public class_1656 method_31549() {
        return abilities;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    /** Tells the player's client about changed abilities; a player as such has no client to tell. */
    public void method_7355() {
    }

    /** Whether this player is in spectator mode. */
    public abstract boolean method_7325();

    /** Whether this player is in creative mode. */
    public abstract boolean method_7337();
}
