// Stand-in for Minecraft's Blocks (class_2246): the vanilla blocks the mods name, registered under their ids.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = register("air", air());
    public static final class_2248 field_10340 = register("stone", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16023).method_9626(class_2498.field_11544).method_9629(1.5F, 6.0F).method_29292()));
    public static final class_2248 field_10219 = register("grass_block", new class_2493(class_4970.class_2251.method_9637().method_31710(class_3620.field_15999).method_9626(class_2498.field_11535).method_9632(0.6F).method_9640()));
    public static final class_2248 field_10566 = register("dirt", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16000).method_9626(class_2498.field_11529).method_9632(0.5F)));
    public static final class_2248 field_10253 = register("coarse_dirt", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16000).method_9626(class_2498.field_11529).method_9632(0.5F)));
    public static final class_2248 field_10520 = register("podzol", new class_2493(class_4970.class_2251.method_9637().method_31710(class_3620.field_16017).method_9626(class_2498.field_11529).method_9632(0.5F)));
    public static final class_2248 field_10402 = register("mycelium", new class_2493(class_4970.class_2251.method_9637().method_31710(class_3620.field_16014).method_9626(class_2498.field_11535).method_9632(0.6F).method_9640()));
    public static final class_2248 field_28685 = register("rooted_dirt", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16000).method_9626(class_2498.field_11529).method_9632(0.5F)));
    public static final class_2248 field_37576 = register("mud", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_15990).method_9626(class_2498.field_37640).method_9632(0.5F)));
    /**
     * Farmland is a plain block here. The game's keeps a moisture level, stands slightly lower
     * than a full block and turns to dirt when trampled or dry.
     */
    public static final class_2248 field_10362 = register("farmland", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16000).method_9626(class_2498.field_11529).method_9632(0.6F).method_22488()));
    public static final class_2248 field_10102 = register("sand", new class_2346(class_4970.class_2251.method_9637().method_31710(class_3620.field_15986).method_9626(class_2498.field_11526).method_9632(0.5F)));
    public static final class_2248 field_10534 = register("red_sand", new class_2346(class_4970.class_2251.method_9637().method_31710(class_3620.field_15987).method_9626(class_2498.field_11526).method_9632(0.5F)));
    public static final class_2248 field_10255 = register("gravel", new class_2346(class_4970.class_2251.method_9637().method_31710(class_3620.field_16023).method_9626(class_2498.field_11529).method_9632(0.6F)));
    public static final class_2248 field_10460 = register("clay", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16023).method_9626(class_2498.field_11529).method_9632(0.6F)));
    public static final class_2248 field_9979 = register("sandstone", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_15986).method_9626(class_2498.field_11544).method_9632(0.8F).method_29292()));
    public static final class_2248 field_10344 = register("red_sandstone", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_15987).method_9626(class_2498.field_11544).method_9632(0.8F).method_29292()));
    public static final class_2248 field_10382 = register("water", fluid(class_3612.field_15910, 0));
    public static final class_2248 field_10164 = register("lava", fluid(class_3612.field_15908, 15));
    public static final class_2248 field_10036 = register("fire", fire());
    public static final class_2248 field_10477 = register("snow", new class_2488(class_4970.class_2251.method_9637().method_31710(class_3620.field_16022).method_9626(class_2498.field_11543).method_9632(0.1F).method_9640().method_51371()));
    public static final class_2248 field_10491 = register("snow_block", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16022).method_9626(class_2498.field_11543).method_9632(0.2F).method_29292()));
    /**
     * Powder snow is plain here, while the game's lets entities sink into it and freezes them.
     */
    public static final class_2248 field_27879 = register("powder_snow", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16022).method_9626(class_2498.field_11543).method_9632(0.25F).method_9634()));
    public static final class_2248 field_10295 = register("ice", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16003).method_9626(class_2498.field_11544).method_9632(0.5F).method_22488()));
    public static final class_2248 field_10384 = register("blue_ice", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16003).method_9626(class_2498.field_11544).method_9632(2.8F)));
    public static final class_2248 field_10479 = register("grass", new ShortPlant(class_4970.class_2251.method_9637().method_31710(class_3620.field_16004).method_9626(class_2498.field_11535).method_51371().method_9634().method_9618().method_49229(class_4970.class_2250.field_10655), true));
    public static final class_2248 field_10112 = register("fern", new ShortPlant(class_4970.class_2251.method_9637().method_31710(class_3620.field_16004).method_9626(class_2498.field_11535).method_51371().method_9634().method_9618().method_49229(class_4970.class_2250.field_10655), false));
    public static final class_2248 field_10214 = register("tall_grass", new class_2320(class_4970.class_2251.method_9637().method_31710(class_3620.field_16004).method_9626(class_2498.field_11535).method_51371().method_9634().method_9618().method_49229(class_4970.class_2250.field_10655)));
    public static final class_2248 field_10503 = register("oak_leaves", new class_2397(class_4970.class_2251.method_9637().method_31710(class_3620.field_16004).method_9626(class_2498.field_11535).method_9632(0.2F).method_9640().method_22488().method_50013()));
    public static final class_2248 field_28681 = register("moss_block", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_15995).method_9626(class_2498.field_28697).method_9632(0.1F)));
    public static final class_2248 field_28680 = register("moss_carpet", new class_2577(class_4970.class_2251.method_9637().method_31710(class_3620.field_15995).method_9626(class_2498.field_28696).method_9632(0.1F)));
    public static final class_2248 field_10029 = register("cactus", new class_2266(class_4970.class_2251.method_9637().method_31710(class_3620.field_16004).method_9626(class_2498.field_11543).method_9632(0.4F).method_9640()));
    public static final class_2248 field_10424 = register("sugar_cane", new class_2523(class_4970.class_2251.method_9637().method_31710(class_3620.field_16004).method_9626(class_2498.field_11535).method_9634().method_9618().method_9640()));
    public static final class_2248 field_10211 = register("bamboo", new class_2211(class_4970.class_2251.method_9637().method_31710(class_3620.field_16004).method_9626(class_2498.field_11547).method_9632(1.0F).method_9640().method_22488()));
    /**
     * The nest is a plain block here, while the game's has a facing, a honey level and a block
     * entity holding bees.
     */
    public static final class_2248 field_20421 = register("bee_nest", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16010).method_9626(class_2498.field_11547).method_9632(0.3F)));
    /**
     * The three mushroom-block ids are plain blocks here, without the game's six per-face
     * properties.
     */
    public static final class_2248 field_10580 = register("brown_mushroom_block", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16000).method_9626(class_2498.field_11547).method_9632(0.2F)));
    public static final class_2248 field_10240 = register("red_mushroom_block", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16020).method_9626(class_2498.field_11547).method_9632(0.2F)));
    public static final class_2248 field_10556 = register("mushroom_stem", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16025).method_9626(class_2498.field_11547).method_9632(0.2F)));
    public static final class_2248 field_10261 = register("pumpkin", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_15987).method_9626(class_2498.field_11547).method_9632(1.0F)));
    public static final class_2248 field_10545 = register("melon", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_15997).method_9626(class_2498.field_11547).method_9632(1.0F)));
    public static final class_2248 field_9987 = register("bedrock", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16023).method_9626(class_2498.field_11544).method_9629(-1.0F, 3600000.0F)));
    public static final class_2248 field_10540 = register("obsidian", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16009).method_9626(class_2498.field_11544).method_9629(50.0F, 1200.0F).method_29292()));
    /**
     * Magma only gives light 3 here, while the game's magma block also hurts entities that stand
     * on it.
     */
    public static final class_2248 field_10092 = register("magma_block", lit(class_4970.class_2251.method_9637().method_31710(class_3620.field_16023).method_9626(class_2498.field_11544).method_9632(0.5F).method_29292(), 3));
    public static final class_2248 field_27114 = register("calcite", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16022).method_9626(class_2498.field_11544).method_9632(0.75F).method_29292()));
    public static final class_2248 field_28049 = register("dripstone_block", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_15977).method_9626(class_2498.field_11544).method_9629(1.5F, 1.0F).method_29292()));
    public static final class_2248 field_28048 = register("pointed_dripstone", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_15977).method_9626(class_2498.field_11544).method_9629(1.5F, 3.0F).method_22488()));
    public static final class_2248 field_29032 = register("smooth_basalt", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16009).method_9626(class_2498.field_22143).method_9629(1.25F, 4.2F).method_29292()));
    public static final class_2248 field_27159 = register("amethyst_block", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16014).method_9626(class_2498.field_11544).method_9632(1.5F).method_29292()));
    public static final class_2248 field_27160 = register("budding_amethyst", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16014).method_9626(class_2498.field_11544).method_9632(1.5F).method_9640().method_29292()));
    public static final class_2248 field_37568 = register("sculk", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16009).method_9626(class_2498.field_11544).method_9632(0.2F)));
    public static final class_2248 field_28888 = register("deepslate", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16009).method_9626(class_2498.field_11544).method_9629(3.0F, 6.0F).method_29292()));
    public static final class_2248 field_29031 = register("cobbled_deepslate", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16009).method_9626(class_2498.field_11544).method_9629(3.5F, 6.0F).method_29292()));
    public static final class_2248 field_27165 = register("tuff", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16027).method_9626(class_2498.field_27202).method_9629(1.5F, 6.0F).method_29292()));
    /**
     * Ores here are plain blocks. The game's drop experience when mined, and its redstone ore
     * lights up when touched.
     */
    public static final class_2248 field_10418 = register("coal_ore", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16023).method_9626(class_2498.field_11544).method_9629(3.0F, 3.0F).method_29292()));
    public static final class_2248 field_29219 = register("deepslate_coal_ore", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16009).method_9626(class_2498.field_11544).method_9629(4.5F, 3.0F).method_29292()));
    public static final class_2248 field_10080 = register("redstone_ore", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16023).method_9626(class_2498.field_11544).method_9629(3.0F, 3.0F).method_29292()));
    public static final class_2248 field_29030 = register("deepslate_redstone_ore", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16009).method_9626(class_2498.field_11544).method_9629(4.5F, 3.0F).method_29292()));
    public static final class_2248 field_10090 = register("lapis_ore", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16023).method_9626(class_2498.field_11544).method_9629(3.0F, 3.0F).method_29292()));
    public static final class_2248 field_29028 = register("deepslate_lapis_ore", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16009).method_9626(class_2498.field_11544).method_9629(4.5F, 3.0F).method_29292()));
    public static final class_2248 field_10442 = register("diamond_ore", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16023).method_9626(class_2498.field_11544).method_9629(3.0F, 3.0F).method_29292()));
    public static final class_2248 field_29029 = register("deepslate_diamond_ore", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16009).method_9626(class_2498.field_11544).method_9629(4.5F, 3.0F).method_29292()));
    public static final class_2248 field_10013 = register("emerald_ore", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16023).method_9626(class_2498.field_11544).method_9629(3.0F, 3.0F).method_29292()));
    public static final class_2248 field_29220 = register("deepslate_emerald_ore", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16009).method_9626(class_2498.field_11544).method_9629(4.5F, 3.0F).method_29292()));

    public static final class_2248 field_10445 = register("cobblestone", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16023).method_9626(class_2498.field_11544).method_9629(2.0F, 6.0F).method_29292()));
    public static final class_2248 field_10056 = register("stone_bricks", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16023).method_9626(class_2498.field_11544).method_9629(1.5F, 6.0F).method_29292()));
    public static final class_2248 field_10171 = register("glowstone", lit(class_4970.class_2251.method_9637().method_31710(class_3620.field_15986).method_9626(class_2498.field_11544).method_9632(0.3F), 15));
    public static final class_2248 field_10161 = register("oak_planks", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16010).method_9626(class_2498.field_11547).method_9629(2.0F, 3.0F)));
    public static final class_2248 field_9975 = register("spruce_planks", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16017).method_9626(class_2498.field_11547).method_9629(2.0F, 3.0F)));
    public static final class_2248 field_10218 = register("acacia_planks", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_15987).method_9626(class_2498.field_11547).method_9629(2.0F, 3.0F)));
    public static final class_2248 field_10034 = register("chest", new class_2281(class_4970.class_2251.method_9637().method_31710(class_3620.field_16010).method_9626(class_2498.field_11547).method_9632(2.5F)));

    private class_2246() {
    }

    private static class_2248 register(String id, class_2248 block) {
        return class_2378.method_10230(class_7923.field_41175, new class_2960(id), block);
    }

    /** Air: no shape at all, replaceable by anything. */
    private static class_2248 air() {
        class_4970.class_2251 s = class_4970.class_2251.method_9637().method_9634().method_51371();
        s.air = true;
        return new class_2248(s) {
            @Override
            public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
                return class_259.method_1073();
            }
        };
    }

    private static class_2248 fire() {
        class_4970.class_2251 s = class_4970.class_2251.method_9637().method_31710(class_3620.field_16020).method_9626(class_2498.field_11543)
                .method_51371().method_9634().method_9618();
        s.luminance = 15;
        return new class_2358(s);
    }

    private static class_2248 lit(class_4970.class_2251 settings, int luminance) {
        settings.luminance = luminance;
        return new class_2248(settings);
    }

    /** A fluid block: no collision, replaceable, holding the still fluid. */
    private static class_2248 fluid(class_3611 fluid, int luminance) {
        class_4970.class_2251 s = class_4970.class_2251.method_9637().method_31710(
                fluid == class_3612.field_15910 ? class_3620.field_15984 : class_3620.field_15987)
                .method_9634().method_51371().method_9632(100.0F);
        s.liquid = true;
        s.luminance = luminance;
        return new class_2248(s) {
            @Override
            protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
                builder.method_11667(class_2741.field_12538);
            }

            @Override
            public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
                return class_259.method_1073();
            }

            @Override
            public class_3610 method_9545(class_2680 state) {
                // Every state, whatever its level, gives this one fluid state, whereas the game's
                // fluid block gives each level its own still or flowing state.
                return fluid.method_15729(false);
            }
        };
    }

    /** Short grass and fern; bone meal grows short grass into tall grass when there is room. */
    private static final class ShortPlant extends class_2261 implements class_2256 {
        private final boolean grows;

        ShortPlant(class_4970.class_2251 settings, boolean grows) {
            super(settings);
            this.grows = grows;
        }

        @Override
        public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
            return class_2248.method_9541(2, 0, 2, 14, 13, 14);
        }

        @Override
        public boolean method_9651(class_4538 world, class_2338 pos, class_2680 state, boolean isClient) {
            // Fern never takes bone meal here, while the game grows it into large fern as it grows
            // short grass into tall grass.
            return grows && world.method_8320(pos.method_10084()).method_26215();
        }

        @Override
        public boolean method_9650(class_1937 world, class_5819 random, class_2338 pos, class_2680 state) {
            return true;
        }

        @Override
        public void method_9652(class_3218 world, class_5819 random, class_2338 pos, class_2680 state) {
            class_2680 lower = field_10214.method_9564();
            if (lower.method_26184(world, pos) && world.method_22347(pos.method_10084())) {
                world.method_8652(pos, lower, 2);
                world.method_8652(pos.method_10084(), lower.method_11657(class_2320.field_10929, class_2756.field_12609), 2);
            }
        }
    }

    /** A log's axis, all three ways. */
    private static final class_2754<class_2350.class_2351> LOG_AXIS = class_2754.of("axis", class_2350.class_2351.class,
            class_2350.class_2351.field_11048, class_2350.class_2351.field_11052, class_2350.class_2351.field_11051);

    // Vanilla blocks no code names, which the world mod's data swaps its own blocks for in a vanilla-only
    // world; last in the class, so any block named above is registered first and kept.
    static {
        class_4970.class_2251 plant = class_4970.class_2251.method_9637().method_31710(class_3620.field_16004)
                .method_9626(class_2498.field_11535).method_51371().method_9634().method_9618();
        for (String wood : new String[] {"oak", "spruce", "birch", "dark_oak", "acacia", "jungle", "cherry", "mangrove"}) {
            extra(wood + "_log", new Extra(class_4970.class_2251.method_9637().method_31710(class_3620.field_16017)
                    .method_9626(class_2498.field_11547).method_9632(2.0F), LOG_AXIS, class_2350.class_2351.field_11052));
            if (!wood.equals("oak")) extra(wood + "_leaves", new class_2397(class_4970.class_2251.method_9637().method_31710(class_3620.field_16004)
                    .method_9626(class_2498.field_11535).method_9632(0.2F).method_9640().method_22488().method_50013()));
        }
        extra("azalea_leaves", new class_2397(class_4970.class_2251.method_9637().method_31710(class_3620.field_16004)
                .method_9626(class_2498.field_11535).method_9632(0.2F).method_9640().method_22488().method_50013()));
        extra("andesite", new class_2248(class_4970.class_2251.method_9637().method_31710(class_3620.field_16023)
                .method_9626(class_2498.field_11544).method_9629(1.5F, 6.0F).method_29292()));
        for (String flower : new String[] {"poppy", "dandelion", "allium", "azure_bluet", "oxeye_daisy", "cornflower", "brown_mushroom", "red_mushroom"}) {
            // Flowers and mushrooms are plain plants here. The game's mushrooms need low light
            // unless on mycelium or podzol, and spread on random ticks.
            extra(flower, new class_2261(plant));
        }
        extra("dead_bush", new class_2311(plant));
        extra("large_fern", new class_2320(plant));
        extra("lilac", new class_2320(plant));
        extra("lily_pad", new class_2553(plant));
        for (String crop : new String[] {"wheat", "carrots", "potatoes", "beetroots"}) {
            class_2758 age = class_2758.method_11867("age", 0, crop.equals("beetroots") ? 3 : 7);
            // Crops only carry their age here, while the game's crops grow through it on random
            // ticks and need farmland below.
            extra(crop, new Extra(plant, age, 0));
        }
    }

    private static void extra(String id, class_2248 block) {
        if (class_7923.field_41175.method_10223(new class_2960(id)) == null) register(id, block);
    }

    /** A block with one property (a log's axis, a crop's age), at the given value by default. */
    private static final class Extra extends class_2248 {
        /** The property for the state manager, which the block's constructor builds before this one's fields are set. */
        private static class_2769<?> next;
        private final class_2769<?> property;

        <T extends Comparable<T>> Extra(class_4970.class_2251 settings, class_2769<T> property, T value) {
            super(hold(settings, property));
            this.property = property;
            method_9590(field_10647.method_11664().method_11657(property, value));
        }

        private static class_4970.class_2251 hold(class_4970.class_2251 settings, class_2769<?> property) {
            next = property;
            return settings;
        }

        @Override
        protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
            builder.method_11667(property != null ? property : next);
        }
    }
}
