// Stand-in for Minecraft's SpawnHelper (class_1948): only what the mods use.
package net.minecraft;

public final class class_1948 {
    private class_1948() {}

    /** Whether a mob of the type fits at pos for its spawn location kind (null: anywhere). */
    public static boolean method_8660(class_1317.class_1319 location, class_4538 world, class_2338 pos, class_1299<?> type) {
        if (location == null) return true;
        class_2680 at = world.method_8320(pos);
        class_2680 above = world.method_8320(pos.method_10084());
        class_2680 below = world.method_8320(pos.method_10074());
        if (location == class_1317.class_1319.field_6318) {
            return !at.method_26227().method_15769() && !below.method_26227().method_15769() && !above.method_26234(world, pos.method_10084());
        }
        return below.method_26234(world, pos.method_10074())
                && !at.method_26234(world, pos) && at.method_26227().method_15769()
                && !above.method_26234(world, pos.method_10084());
    }

    /** The initial animals of a new chunk from its biome's own creature list: groups while a draw stays under the biome's chance. */
    public static void method_8661(class_5425 world, class_6880<class_1959> biome, class_1923 chunk, class_5819 random) {
        class_5483 settings = biome.comp_349().method_30966();
        class_6012<class_5483.class_1964> list = settings.method_31004(class_1311.field_6294);
        if (list.method_34993()) return;
        while (random.method_43057() < settings.method_31002()) {
            class_5483.class_1964 entry = list.method_34992(random).orElse(null);
            if (entry != null) group(world, entry, chunk.method_8326() + random.method_43048(16), chunk.method_8328() + random.method_43048(16), random, class_3730.field_16472);
        }
    }

    /**
     * Natural spawning, every 400 ticks: while the world has fewer creatures than 10 per 289 chunks near
     * players, each loaded chunk within 8 chunks of a player tries one group from the chunk generator's
     * spawn list at a random column's surface, at least 24 blocks from every player.
     */
    public static void spawnAnimals(class_3218 world) {
        if (!world.method_8450().method_8355(class_1928.field_19390) || world.method_18456().isEmpty()) return;
        java.util.List<class_2818> near = new java.util.ArrayList<>();
        for (class_2818 chunk : world.method_14178().chunks()) {
            class_1923 c = chunk.method_12004();
            for (class_1657 p : world.method_18456()) {
                if (Math.abs(c.field_9181 - (p.method_31477() >> 4)) <= 8 && Math.abs(c.field_9180 - (p.method_31479() >> 4)) <= 8) {
                    near.add(chunk);
                    break;
                }
            }
        }
        int cap = Math.max(1, 10 * near.size() / 289), count = 0;
        for (class_1297 e : world.method_27909()) if (e instanceof class_1308 && e.method_5864().method_5891() == class_1311.field_6294) count++;
        class_5819 random = world.method_8409();
        for (class_2818 chunk : near) {
            if (count >= cap) return;
            int x = chunk.method_12004().method_8326() + random.method_43048(16), z = chunk.method_12004().method_8328() + random.method_43048(16);
            class_2338 pos = new class_2338(x, world.method_8624(class_2902.class_2903.field_13197, x, z), z);
            if (world.method_18456().stream().anyMatch(p -> p.method_19538().method_1025(class_243.method_24953(pos)) < 576.0)) continue;
            class_6012<class_5483.class_1964> list = world.method_14178().method_12129().method_12113(world.method_23753(pos), null, class_1311.field_6294, pos);
            class_5483.class_1964 entry = list.method_34992(random).orElse(null);
            if (entry != null) count += group(world, entry, x, z, random, class_3730.field_16459);
        }
    }

    /** A group of the entry's type around column x, z: each member where its kind fits, its own check passes and it has room. */
    private static int group(class_5425 world, class_5483.class_1964 entry, int x, int z, class_5819 random, class_3730 reason) {
        class_1299<?> type = entry.field_9389;
        int n = entry.field_9388 + random.method_43048(1 + entry.field_9387 - entry.field_9388), placed = 0;
        class_1315 data = null;
        for (int i = 0; i < n; i++) {
            int px = x + random.method_43048(5) - random.method_43048(5), pz = z + random.method_43048(5) - random.method_43048(5);
            if (!world.method_33598(px, pz)) continue;
            class_2338 p = new class_2338(px, world.method_8624(class_2902.class_2903.field_13197, px, pz), pz);
            if (class_1317.method_6159(type) == class_1317.class_1319.field_6318) {
                while (p.method_10264() > world.method_31607() && !world.method_8316(p).method_15767(class_3486.field_15517)
                        && world.method_8316(p.method_10074()).method_15767(class_3486.field_15517)) p = p.method_10074();
            }
            if (!type.method_5896() || !method_8660(class_1317.method_6159(type), world, p, type)
                    || !class_1317.method_20638(type, world, reason, p, random)
                    || !world.method_18026(type.method_17683(px + 0.5, p.method_10264(), pz + 0.5))) continue;
            if (!(type.method_5883(world.method_8410()) instanceof class_1308 mob)) continue;
            mob.method_5808(px + 0.5, p.method_10264(), pz + 0.5, random.method_43057() * 360.0F, 0.0F);
            if (!mob.method_5979(world, reason) || !mob.method_5957(world)) continue;
            data = mob.method_5943(world, world.method_8404(p), reason, data, null);
            world.method_30771(mob);
            placed++;
        }
        return placed;
    }
}
