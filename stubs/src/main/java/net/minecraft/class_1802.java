// Stand-in for Minecraft's Items (class_1802): only the items the mods name, each its own item.
package net.minecraft;

public final class class_1802 {
    /**
     * Unlike Minecraft's Items, these are plain items left out of the item registry, so a lookup
     * by id misses them.
     */
    public static final class_1792 field_8046 = item();
    public static final class_1792 field_8209 = item();
    public static final class_1792 field_8279 = item();
    public static final class_1792 field_8317 = item();
    public static final class_1792 field_8429 = item();
    public static final class_1792 field_8475 = register("iron_axe", item());
    public static final class_1792 field_8497 = item();
    public static final class_1792 field_8504 = item();
    public static final class_1792 field_8600 = item();
    public static final class_1792 field_8680 = item();
    public static final class_1792 field_8726 = item();
    public static final class_1792 field_8846 = item();
    public static final class_1792 field_8861 = item();
    public static final class_1792 field_16998 = item();
    public static final class_1792 field_17528 = item();
    public static final class_1792 field_20412 = item();
    public static final class_1792 field_8324 = register("bone_meal", new class_1752(new class_1792.class_1793()));
    public static final class_1792 field_8884 = register("flint_and_steel", new class_1786(new class_1792.class_1793()));

    static {
        // The game's blocks each have their item (all but air and the fluids), under the block's id.
        class_2966.method_12851();
        for (class_2248 block : class_7923.field_41175) {
            class_2960 id = class_7923.field_41175.method_10221(block);
            class_2680 state = block.method_9564();
            if (id.method_12836().equals("minecraft") && !state.method_26215() && !state.method_51176()
                    && class_7923.field_41178.method_10223(id) == null) {
                // Every block here gets a plain block item under its own id, while the game gives
                // some blocks no item or other item kinds.
                register(id.method_12832(), new class_1747(block, new class_1792.class_1793()));
            }
        }
    }

    private class_1802() {
    }

    private static class_1792 register(String id, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, new class_2960(id), item);
    }

    private static class_1792 item() {
        return new class_1792(new class_1792.class_1793());
    }
}
