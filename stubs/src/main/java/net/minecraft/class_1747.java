// Stand-in for Minecraft's BlockItem (class_1747): only what the mods use.
package net.minecraft;

public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
        class_1792.field_8003.putIfAbsent(block, this);
    }

    public class_2248 method_7711() {
        return block;
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        return method_7712(new class_1750(context.method_8045(), context.method_8036(), context.method_20287(),
                context.method_8041(), context.method_30344()));
    }

    /** Places the block where the context points, if it may stand there; one item is used up unless creative. */
    public class_1269 method_7712(class_1750 context) {
        class_1937 world = context.method_8045();
        class_2338 pos = context.method_8037();
        class_2680 state = context.method_7716() ? block.method_9605(context) : null;
        if (state == null || !state.method_26184(world, pos) || !world.method_8628(state, pos, context.method_8036() == null
                ? class_3726.method_16194() : class_3726.method_16195(context.method_8036()))
                || !world.method_8652(pos, state, 11)) {
            return class_1269.field_5814;
        }
        // Unlike Minecraft's block item, this placement plays no place sound, emits no game event
        // and copies no block-entity data from the stack.
        class_2680 placed = world.method_8320(pos);
        if (placed.method_27852(block)) block.method_9567(world, pos, placed, context.method_8036(), context.method_8041());
        if (context.method_8036() == null || !context.method_8036().method_7337()) context.method_8041().method_7934(1);
        return class_1269.method_29236(world.method_8608());
    }
}
