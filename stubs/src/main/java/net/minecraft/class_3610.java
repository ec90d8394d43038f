// Stand-in for Minecraft's FluidState (class_3610): only what the mods use.
package net.minecraft;

public class class_3610 {
    private final class_3611 fluid;
    private final int level;
    private final boolean still;
    private final boolean falling;

    class_3610(class_3611 fluid, int level, boolean still, boolean falling) {
        this.fluid = fluid;
        this.level = level;
        this.still = still;
        this.falling = falling;
    }

    public class_3611 method_15772() {
        return fluid;
    }

    /** 8 for a full (still) fluid, less for flowing fluid, 0 when empty. */
    public int method_15761() {
        return level;
    }

    public boolean method_15771() {
        return still;
    }

    public boolean method_15769() {
        return fluid == class_3612.field_15906;
    }

    /** The block this fluid is on its own: water, lava or air. */
    public class_2680 method_15759() {
        return (fluid == class_3612.field_15910 ? class_2246.field_10382 : fluid == class_3612.field_15908
                ? class_2246.field_10164 : class_2246.field_10124).method_9564();
    }

    public boolean method_15767(class_6862<class_3611> tag) {
        return tag.contains(fluid);
    }

    @Override
    public String toString() {
        return fluid + (method_15769() ? "" : "[level=" + level + (falling ? ",falling=true" : "") + "]");
    }
}
