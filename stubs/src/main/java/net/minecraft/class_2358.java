// Stand-in for Minecraft's FireBlock (class_2358): fire that spreads by the odds registered for each block.
package net.minecraft;

import net.fabricmc.fabric.api.registry.FlammableBlockRegistry;

public class class_2358 extends class_2248 {
    public static final class_2758 field_11092 = class_2758.method_11867("age", 0, 15);

    public class_2358(class_4970.class_2251 settings) {
        super(settings);
        method_9590(field_10647.method_11664().method_11657(field_11092, 0));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11092);
    }

    @Override
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        // This gives an empty outline, unlike Minecraft's fire, whose outline is a flat slab one
        // sixteenth of a block high.
        return class_259.method_1073();
    }

    /** The chance (of 300) that fire next to the block burns it away ("spread" in the registry), 0 for none. */
    public static int method_10191(class_2680 state) {
        FlammableBlockRegistry.Entry e = FlammableBlockRegistry.getDefaultInstance().get(state.method_26204());
        return e == null || state.method_26227().method_15761() == 8 ? 0 : e.spread();
    }

    /** The chance that fire catches in an open block beside it ("burn" in the registry), 0 for none. */
    public static int method_10190(class_2680 state) {
        FlammableBlockRegistry.Entry e = FlammableBlockRegistry.getDefaultInstance().get(state.method_26204());
        return e == null || state.method_26227().method_15761() == 8 ? 0 : e.burn();
    }

    /** The best catching chance among the block's neighbours. */
    private static int catching(class_4538 world, class_2338 pos) {
        int most = 0;
        for (class_2350 d : class_2350.values()) most = Math.max(most, method_10190(world.method_8320(pos.method_10093(d))));
        return most;
    }

    @Override
    public boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) {
        class_2338 down = pos.method_10074();
        return world.method_8320(down).method_26206(world, down, class_2350.field_11036) || catching(world, pos) > 0;
    }

    @Override
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) {
        return state.method_26184(world, pos) ? state : class_2246.field_10124.method_9564();
    }

    @Override
    public void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {
        if (!oldState.method_27852(this)) world.method_39279(pos, this, 30 + world.field_9229.method_43048(10));
    }

    /** Ages, dies out without fuel, burns its neighbours away (or spreads into them) and catches in the open blocks around. */
    @Override
    public void method_9588(class_2680 state, class_3218 world, class_2338 pos, class_5819 random) {
        world.method_39279(pos, this, 30 + random.method_43048(10));
        // This tick never consults the doFireTick game rule, rain or infiniburn ground, all of
        // which Minecraft's fire checks.
        if (!state.method_26184(world, pos)) {
            world.method_8650(pos, false);
            return;
        }
        int age = state.method_11654(field_11092);
        int older = Math.min(15, age + random.method_43048(3) / 2);
        if (older != age) world.method_8652(pos, state = state.method_11657(field_11092, older), 4);
        if (catching(world, pos) == 0) {
            class_2338 down = pos.method_10074();
            if (!world.method_8320(down).method_26206(world, down, class_2350.field_11036) || age > 3) world.method_8650(pos, false);
            return;
        }
        if (age == 15 && random.method_43048(4) == 0 && method_10191(world.method_8320(pos.method_10074())) == 0) {
            world.method_8650(pos, false);
            return;
        }
        for (class_2350 d : class_2350.values()) {
            class_2338 to = pos.method_10093(d);
            if (random.method_43048(d.method_10166() == class_2350.class_2351.field_11052 ? 250 : 300) < method_10191(world.method_8320(to))) {
                // A TNT block that is burned away is simply replaced or removed here, where
                // Minecraft's fire also primes it.
                if (random.method_43048(age + 10) < 5) world.method_8652(to, state.method_11657(field_11092, Math.min(15, age + random.method_43048(5) / 4)), 3);
                else world.method_8650(to, false);
            }
        }
        class_2338.class_2339 m = new class_2338.class_2339();
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) for (int y = -1; y <= 4; y++) {
            if (x == 0 && y == 0 && z == 0) continue;
            int most = world.method_22347(m.method_10103(pos.method_10263() + x, pos.method_10264() + y, pos.method_10260() + z)) ? catching(world, m) : 0;
            // The 14 stands where Minecraft adds seven times the difficulty id, so the odds here
            // match normal difficulty whatever the world's setting.
            if (most > 0 && random.method_43048(y > 1 ? 100 * y : 100) <= (most + 40 + 14) / (age + 30)) {
                world.method_8652(m.method_10062(), state.method_11657(field_11092, Math.min(15, age + random.method_43048(5) / 4)), 3);
            }
        }
    }
}
