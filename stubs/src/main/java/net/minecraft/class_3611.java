// Stand-in for Minecraft's Fluid (class_3611): a fluid kind with its still states and tick rate.
package net.minecraft;

public class class_3611 {
    private final String name;
    private final int tickRate;
    private final class_3610 still;
    private final class_3610 stillFalling;

    class_3611(String name, int tickRate, boolean empty) {
        this.name = name;
        this.tickRate = tickRate;
        this.still = new class_3610(this, empty ? 0 : 8, !empty, false);
        this.stillFalling = empty ? still : new class_3610(this, 8, true, true);
    }

    /** The full, still state of this fluid, falling or not. */
    public class_3610 method_15729(boolean falling) {
        return falling ? stillFalling : still;
    }

    /** Ticks between flow updates. */
    public int method_15789(class_4538 world) {
        return tickRate;
    }

    @Override
    public String toString() {
        return name;
    }
}
