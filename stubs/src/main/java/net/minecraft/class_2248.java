// Stand-in for Minecraft's Block (class_2248): only what the mods use.
package net.minecraft;

public class class_2248 extends class_4970 implements class_1935 {
    /** Every block state, numbered in the order the blocks were made. */
    public static final class_2361<class_2680> field_10651 = new class_2361<>();

    protected final class_2689<class_2248, class_2680> field_10647;
    private class_2680 defaultState;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
        method_9515(builder);
        this.field_10647 = builder.build(class_2680::new);
        this.defaultState = field_10647.method_11664();
        for (class_2680 state : field_10647.method_11662()) field_10651.method_10205(state);
    }

    /** A shape from pixel coordinates (0 to 16). */
    public static class_265 method_9541(double x1, double y1, double z1, double x2, double y2, double z2) {
        return class_259.method_1081(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    /** Whether the shape's face on that side covers the whole square. */
    public static boolean method_9501(class_265 shape, class_2350 side) {
        return method_9614(shape.method_20538(side));
    }

    public static boolean method_9614(class_265 shape) {
        return shape.fullCube();
    }

    public static int method_9507(class_2680 state) {
        if (state == null) return 0;
        int id = field_10651.method_10206(state);
        return id == -1 ? 0 : id;
    }

    public static class_2680 method_9531(int id) {
        class_2680 state = field_10651.method_10200(id);
        return state == null ? class_2246.field_10124.method_9564() : state;
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    }

    public class_2689<class_2248, class_2680> method_9595() {
        return field_10647;
    }

    public final class_2680 method_9564() {
        return defaultState;
    }

    protected final void method_9590(class_2680 state) {
        this.defaultState = state;
    }

    public class_2680 method_9605(class_1750 context) {
        return method_9564();
    }

    /** After a player placed the block. */
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
    }

    /** Light passes when the outline is not a full cube and the state holds no fluid. */
    public boolean method_9579(class_2680 state, class_1922 world, class_2338 pos) {
        return !method_9614(method_9530(state, world, pos, class_3726.method_16194())) && state.method_26227().method_15769();
    }

    @Override
    public class_1792 method_8389() {
        return class_1792.field_8003.get(this);
    }

    /** The block's translatable name, keyed by its registry id. */
    public class_5250 method_9518() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return class_2561.method_43471(id == null ? "block.unregistered" : "block." + id.method_12836() + "." + id.method_12832());
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41175.method_10221(this);
        return "Block{" + (id == null ? getClass().getName() : id) + "}";
    }
}
