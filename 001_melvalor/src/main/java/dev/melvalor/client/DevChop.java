package dev.melvalor.client;

import dev.melvalor.platform.ClientEvents;
import dev.melvalor.platform.Events;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3481;
import net.minecraft.class_3965;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/** Dev-only chopping test bed. Enabled by a {@code devchop.flag} file in the game directory (with the number
 * of trees to chop: {@code echo 5 > run/devchop.flag}, optionally with "vanilla" and/or "place"). The server
 * finds trees near the player (or grows vanilla ones on a flat strip), cuts each one with an axe and logs what
 * happened; the client records a screenshot burst of every cut. Off by default. */
final class DevChop {
    private DevChop() {}

    private static int trees = 3;   // how many trees to find and chop, set by the flag file
    private static boolean vanilla; // grow vanilla tree features on a flat strip instead of searching for trees
    private static boolean place;   // also run the place-against-a-loose-layer probe first

    /** Read the flag file; returns whether the test is enabled. */
    static boolean wanted(Path gameDir) {
        // The file only has to exist. An empty or unreadable file still enables the test, with the
        // defaults (3 trees, no vanilla, no place).
        Path flag = gameDir.resolve("devchop.flag");
        if (!Files.exists(flag)) return false;
        try {
            String t = Files.readString(flag).trim();
            // Keywords are read before the number, so "vanilla abc" still sets vanilla; the failed
            // parse is swallowed and trees stays at its previous value.
            vanilla = t.contains("vanilla");
            place = t.contains("place");
            // Strip the keywords so only the count remains: "5 vanilla place" leaves "5".
            t = t.replace("vanilla", "").replace("place", "").trim();
            if (!t.isEmpty()) trees = Integer.parseInt(t);
        }
        catch (Exception ignored) {}
        return true;
    }

    /**
     * Client ticks after the cut signal at which a screenshot is taken. The last one (60) lands
     * well inside the 240-tick slot, so bursts never overlap.
     */
    private static final int[] SHOTS = {2, 7, 12, 17, 22, 27, 34, 44, 60};
    private static final int EACH = 240;            // ticks per tree slot
    private static final String[] VANILLA = {"oak", "fancy_oak", "birch", "spruce", "dark_oak", "jungle_tree",
            "acacia", "cherry", "mega_spruce"};     // one of every vanilla tree shape
    /**
     * Trunk base positions, one per slot, filled either by the vanilla strip at tick 40 or by the
     * ring scan at tick 60.
     */
    private static final List<class_2338> found = new ArrayList<>();

    static void register() {
        Events.END_SERVER_TICK.add(DevChop::serverTick);
        ClientEvents.END_TICK.add(DevChop::clientTick);
    }

    private static int tick;

    /** Does this block read as wood - a *_branch or *_log block, or anything tagged as a log? */
    private static boolean wood(class_2680 s) {
        String path = class_7923.field_41175.method_10221(s.method_26204()).method_12832();
        return s.method_26164(class_3481.field_15475) || path.endsWith("_branch") || path.endsWith("_log");
    }
    /** How tall the wood column is from a base block upwards (at most 60). */
    private static int height(class_3218 level, class_2338 foot) {
        int h = 0;
        while (h < 60 && wood(level.method_8320(foot.method_10086(h)))) h++;
        return h;
    }

    private static void serverTick(MinecraftServer server) {
        List<class_3222> players = server.method_3760().method_14571();
        if (players.isEmpty()) return;
        // Only the first player in the list is used; every action below follows that player.
        class_3222 sp = players.get(0);
        class_3218 level = (class_3218) sp.method_37908();
        tick++;

        // Optional place probe: drop stone against a loose block to see whether it replaces it.
        if (place && tick == 30) placeTest(server, sp, level);
        if (place && tick == 40) thinTree(server, sp, level, true);   // build a small branch trunk + cut it
        if (place && tick == 42) thinTree(server, sp, level, false);  // report what that cut left behind
        if (place && tick == 95) { // tidy up the test area
            class_2338 me = sp.method_24515();
            // Same base height as thinTree, so this fill covers its dirt pad, branch and foliage,
            // and clears the item drops.
            int y0 = Math.min(level.method_31600() - 1 - 12, me.method_10264() + 40);
            var src = server.method_3739().method_9227(level).method_9217();
            server.method_3734().method_44252(src, "fill " + (me.method_10263()) + " " + y0 + " "
                    + (me.method_10260() - 12) + " " + (me.method_10263() + 14) + " " + (y0 + 9) + " "
                    + (me.method_10260() + 12) + " air");
            server.method_3734().method_44252(src, "kill @e[type=item,x=" + me.method_10263() + ",y=" + y0 + ",z="
                    + me.method_10260() + ",distance=..80]");
        }

        // At tick 40: grow vanilla trees on a flattened strip, when asked.
        if (vanilla && tick == 40) {
            class_2338 me = sp.method_24515();
            // The surface height is read before the strip is rebuilt; grass ends up at y - 1, so
            // trees are placed on it at y.
            int y = level.method_8624(class_2902.class_2903.field_13203, me.method_10263(), me.method_10260());
            int x0 = me.method_10263() - 20, x1 = me.method_10263() + 52, z0 = me.method_10260() - 8,
                    z1 = me.method_10260() + 80;
            var src = server.method_3739().method_9227(level).method_9217();
            // a clean dirt bed strip
            server.method_3734().method_44252(src, "fill " + x0 + " " + (y - 3) + " " + z0 + " "
                    + x1 + " " + (y - 2) + " " + z1 + " dirt");
            server.method_3734().method_44252(src, "fill " + x0 + " " + (y - 1) + " " + z0 + " "
                    + x1 + " " + (y - 1) + " " + z1 + " grass_block");
            // clear the space above the strip
            for (int k = 0; k < 8; k++)
                server.method_3734().method_44252(src, "fill " + x0 + " " + (y + 5 * k) + " " + z0
                        + " " + x1 + " " + (y + 5 * k + 4) + " " + z1 + " air");
            // Capped by both the feature list (9) and the requested count. Trees sit 3 to a row,
            // 16 apart in x and 28 in z: i = 4 gives (+16, +28).
            for (int i = 0; i < VANILLA.length && i < trees; i++) {
                class_2338 at = new class_2338(me.method_10263() + 16 * (i % 3), y, me.method_10260() + 28 * (i / 3));
                server.method_3734().method_44252(src, "place feature minecraft:" + VANILLA[i] + " "
                        + at.method_10263() + " " + at.method_10264() + " " + at.method_10260());
                found.add(at);
            }
            System.out.println("DEVCHOP grew vanilla trees at " + found);
        }

        if (tick == 60 && !vanilla) {
            // ring scan out from the player to 64 blocks for a tree trunk: a wood column at least 4 tall on
            // solid, dry ground, at least 12 blocks (Manhattan) away from every trunk already found.
            class_2338 me = sp.method_24515();
            // Steps of 2 check only even offsets, a quarter of the columns. Every loop stops as
            // soon as enough trunks are found.
            for (int r = 0; r <= 64 && found.size() < trees; r += 2)
                for (int dx = -r; dx <= r && found.size() < trees; dx += 2)
                    for (int dz = -r; dz <= r && found.size() < trees; dz += 2) {
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue; // ring only
                        int x = me.method_10263() + dx, z = me.method_10260() + dz;
                        int top = level.method_8624(class_2902.class_2903.field_13203, x, z);
                        class_2338 p = new class_2338(x, top - 1, z);
                        if (!wood(level.method_8320(p))) continue;
                        // Walk down to the lowest wood block, at most 60 below the surface.
                        while (wood(level.method_8320(p.method_10074())) && p.method_10264() > top - 60)
                            p = p.method_10074();
                        class_2680 ground = level.method_8320(p.method_10074());
                        String props = level.method_8320(p).toString();
                        // Matches the block state's printed properties, so it only affects blocks
                        // that have these properties.
                        if (props.contains("up=false") || props.contains("thickness=1,")) continue; // branch/offshoot
                        if (ground.method_26215() || wood(ground)) continue;            // floating or mid-trunk
                        if (!ground.method_26227().method_15769()) continue;           // ground holds a fluid
                        if (height(level, p) < 4) continue;                             // not a real trunk
                        class_2338 foot = p;
                        if (found.stream().anyMatch(f -> f.method_19455(foot) < 12)) continue; // spread out
                        found.add(foot);
                    }
            System.out.println("DEVCHOP found " + found.size() + " trees: " + found);
            sp.method_7336(class_1934.field_9215);
        }

        // At tick 100+, run the chopping slots.
        int slot = (tick - 100) / EACH;
        int t = (tick - 100) % EACH;
        if (tick < 100 || slot >= found.size()) {
            // Runs on the client thread at each slot boundary after the last tree, so every 240
            // ticks from then on. With no trees found, this starts at tick 100.
            if (tick >= 100 && slot >= found.size() && t == 0)
                class_310.method_1551().execute(() -> class_310.method_1551().method_1592());
            return;
        }
        class_2338 foot = found.get(slot);
        // Measured before this tick's cut, so at t == 20 the camera framing uses the full trunk
        // height.
        int h = height(level, foot);

        if (t == 0) { // set up the slot: survival player beside the tree, with a real axe
            sp.method_7336(class_1934.field_9215);
            sp.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8475));
            // Stand 2 blocks on the -z side of the trunk. Take whichever is higher, the surface
            // there or the trunk base, so the player is never placed below the base.
            int gz = foot.method_10260() - 2;
            int gy = level.method_8624(class_2902.class_2903.field_13203, foot.method_10263(), gz);
            sp.method_48105(level, foot.method_10263() + 0.5, Math.max(gy, foot.method_10264()), gz + 0.5, Set.of(),
                    0, 0);
        }
        if (t == 20) { // diagnostics, the chop, then move the spectator camera to frame the fall
            System.out.println("DEVCHOP tree " + slot + " at " + foot + " trunk " + h + " "
                    + level.method_8320(foot));
            // Break each neighbouring wood column first (a thick trunk), then the actual chop on the base.
            for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
                class_2338 a = foot.method_10069(dx, 0, dz);
                // A neighbour counts as a trunk column only when it is wood and has wood above it.
                // Single wood blocks next to the base are left alone.
                if ((dx != 0 || dz != 0) && wood(level.method_8320(a))
                        && wood(level.method_8320(a.method_10084()))) sp.field_13974.method_14266(a);
            }
            boolean broke = sp.field_13974.method_14266(foot);
            // Measured from the block above the cut, because the base block itself is now gone.
            int left = height(level, foot.method_10084());
            System.out.println("DEVCHOP tree " + slot + " cut: " + broke + ", wood left standing above the cut "
                    + left);
            // teleport to frame the scene
            int vx = foot.method_10263() - Math.max(10, (int) (h * 1.1));
            int vz = foot.method_10260() + Math.max(3, h / 2);
            sp.method_7336(class_1934.field_9219);
            sp.method_48105(level, vx + 0.5, foot.method_10264() + Math.max(3, h / 3), vz + 0.5, Set.of(), -90, 12);
            // cutTree is written before cutAt, and the client reads them in that order. The -2
            // tells the client to start its own count on the next client tick.
            cutTree = slot; // the client screenshots this slot
            cutAt = -2;
        }
        if (t == 21) { // items dropped around the cut block straight after the cut
            Map<String, Integer> cut = new TreeMap<>();
            // A 1.5-block margin catches only the cut block's own drop, before the falling tree's
            // drops arrive.
            for (class_1542 e : level.method_18467(class_1542.class, new class_238(foot).method_1014(1.5)))
                cut.merge(class_7923.field_41178.method_10221(e.method_6983().method_7909()).method_12832(),
                        e.method_6983().method_7947(), Integer::sum);
            System.out.println("DEVCHOP tree " + slot + " cut block dropped " + cut);
        }
        if (t == 25 || t == 50 || t == 70) { // is anything still falling? (falling_tree entities)
            for (class_1297 e : level.method_8333(null, new class_238(foot).method_1014(4.0),
                    e1 -> class_7923.field_41177.method_10221(e1.method_5864()).method_12832().equals("falling_tree")))
                System.out.println("DEVCHOP tree " + slot + " t" + (t - 20) + " falling tree at "
                        + e.method_19538());
        }
        if (t == 220) { // collect the drop, report, clean up the slot
            Map<String, Integer> drops = new TreeMap<>();
            // A 40-block margin gathers everything the fallen tree dropped for this slot's totals.
            for (class_1542 e : level.method_18467(class_1542.class, new class_238(foot).method_1014(40.0))) {
                drops.merge(class_7923.field_41178.method_10221(e.method_6983().method_7909()).method_12832(),
                        e.method_6983().method_7947(), Integer::sum);
                e.method_31472();
            }
            System.out.println("DEVCHOP tree " + slot + " dropped " + drops + "; axe "
                    + sp.method_6047().method_7919() + " damage");
            // Aftermath check: any fence floating in the air above the slot?
            int stubs = 0;
            // Box of 17 × 17 × 40 positions above the base.
            for (class_2338 q : class_2338.method_10097(foot.method_10069(-8, 1, -8), foot.method_10069(8, 40, 8)))
                if (level.method_8320(q).method_26164(class_3481.field_17619)
                        && level.method_8320(q.method_10074()).method_26215()) stubs++;
            System.out.println("DEVCHOP tree " + slot + " fences left in the air " + stubs);
        }
    }

    /** Place stone against and onto layer blocks and log what each placement left in the world. */
    private static void placeTest(MinecraftServer server, class_3222 sp, class_3218 level) {
        class_2338 me = sp.method_24515();
        int x = me.method_10263() + 3, z = me.method_10260();
        // Clamped 4 below the top of the world so the floor and its 3 air layers fit.
        int y0 = Math.min(level.method_31600() - 1 - 4, me.method_10264() + 40);
        var src = server.method_3739().method_9227(level).method_9217();
        var run = (Consumer<String>) (c) ->
                server.method_3734().method_44252(src, c);
        // a stone floor strip with clear air above it
        run.accept("fill " + x + " " + y0 + " " + (z - 1) + " " + (x + 8) + " " + y0 + " " + (z + 1) + " stone");
        run.accept("fill " + x + " " + (y0 + 1) + " " + (z - 1) + " " + (x + 8) + " " + (y0 + 3) + " " + (z + 1) + " air");
        // a stone wall with a grass layer east of it, a lone grass layer, and a stone wall with a rock layer
        class_2338 wall = new class_2338(x, y0 + 1, z);
        class_2338 loose = wall.method_10078();        // grass layer beside the wall
        class_2338 onTop = wall.method_10089(3);       // grass layer, 4 layers, on the floor
        class_2338 rockWall = wall.method_10089(5);    // stone beside the rock layer
        class_2338 rock = rockWall.method_10078();     // a rock layer, 4 layers
        run.accept("setblock " + wall.method_10263() + " " + wall.method_10264() + " " + wall.method_10260() + " stone");
        run.accept("setblock " + loose.method_10263() + " " + loose.method_10264() + " " + loose.method_10260()
                + " melvalor:grass_layer[layers=4]");
        run.accept("setblock " + onTop.method_10263() + " " + onTop.method_10264() + " " + onTop.method_10260()
                + " melvalor:grass_layer[layers=4]");
        run.accept("setblock " + rockWall.method_10263() + " " + rockWall.method_10264() + " "
                + rockWall.method_10260() + " stone");
        run.accept("setblock " + rock.method_10263() + " " + rock.method_10264() + " " + rock.method_10260()
                + " melvalor:stone_layer[layers=4]");
        // give the player stone
        sp.method_7336(class_1934.field_9220);
        var stone = new class_1799(class_1802.field_20412, 64);
        sp.method_5673(class_1304.field_6173, stone);
        class_1268 hand = class_1268.field_5808;
        class_2350 east = class_2350.field_11034;
        // 1: against the stone, into the loose block
        sp.field_13974.method_14262(sp, level, stone, hand, new class_3965(
                class_243.method_24953(wall).method_1031(0.5, 0, 0), east, wall, false));
        System.out.println("DEVCHOP place against a stone, into a loose layer: "
                + level.method_8320(loose));
        // 2: onto the loose block's top
        sp.field_13974.method_14262(sp, level, stone, hand, new class_3965(
                class_243.method_24953(onTop).method_1031(0, -0.25, 0),
                class_2350.field_11036, onTop, false));
        System.out.println("DEVCHOP place on a loose layer's top: " + level.method_8320(onTop)
                + ", above it " + level.method_8320(onTop.method_10084()));
        // 3: against the stone, into the rock layer
        sp.field_13974.method_14262(sp, level, stone, hand, new class_3965(
                class_243.method_24953(rockWall).method_1031(0.5, 0, 0), east, rockWall, false));
        System.out.println("DEVCHOP place against a stone, into a rock layer: "
                + level.method_8320(rock));
        // tidy up the strip
        run.accept("fill " + x + " " + y0 + " " + (z - 1) + " " + (x + 8) + " " + (y0 + 3) + " " + (z + 1)
                + " air");
        sp.method_7336(class_1934.field_9215);
    }

    /** With cut set, build a thin branch trunk and cut it at the base; otherwise report what that cut left. */
    private static void thinTree(MinecraftServer server, class_3222 sp, class_3218 level, boolean cut) {
        class_2338 me = sp.method_24515();
        int x = me.method_10263() + 3, z = me.method_10260();
        // Clamped 12 below the top of the world so the 9 air layers above the pad fit.
        int y0 = Math.min(level.method_31600() - 1 - 12, me.method_10264() + 40);
        var src = server.method_3739().method_9227(level).method_9217();
        var run = (Consumer<String>) (c) ->
                server.method_3734().method_44252(src, c);
        class_2338 foot = new class_2338(x, y0 + 1, z);
        // Called 2 ticks after the cut, so drops and any falling_tree entity have had time to
        // appear.
        if (!cut) { // report the earlier cut: what dropped at the base, is a falling tree around?
            Map<String, Integer> drops = new TreeMap<>();
            for (class_1542 e : level.method_18467(class_1542.class, new class_238(foot).method_1014(1.5)))
                drops.merge(class_7923.field_41178.method_10221(e.method_6983().method_7909()).method_12832(),
                        e.method_6983().method_7947(), Integer::sum);
            boolean falling = !level.method_8333(null, new class_238(foot).method_1014(4.0),
                    e -> class_7923.field_41177.method_10221(e.method_5864()).method_12832().equals("falling_tree"))
                    .isEmpty();
            System.out.println("DEVCHOP thin trunk cut dropped " + drops + "; tree falling " + falling);
            return;
        }
        // a branch pillar 6 tall on dirt, with foliage around its top
        run.accept("fill " + (x - 3) + " " + y0 + " " + (z - 3) + " " + (x + 3) + " " + y0 + " " + (z + 3) + " dirt");
        run.accept("fill " + (x - 3) + " " + (y0 + 1) + " " + (z - 3) + " " + (x + 3) + " " + (y0 + 9) + " " + (z + 3) + " air");
        for (int h = 1; h <= 6; h++)
            run.accept("setblock " + x + " " + (y0 + h) + " " + z + " melvalor:birch_branch"
                    + "[thickness=3,down=" + (h > 1) + ",up=" + (h < 6) + "]");
        run.accept("fill " + (x - 1) + " " + (y0 + 5) + " " + (z - 1) + " " + (x + 1) + " " + (y0 + 7)
                + " " + (z + 1) + " melvalor:birch_foliage[persistent=true] replace air");
        sp.method_7336(class_1934.field_9215);
        sp.method_5673(class_1304.field_6173, new class_1799(class_1802.field_8475));
        sp.field_13974.method_14266(foot);
        System.out.println("DEVCHOP thin trunk cut at " + foot + ", wood left above it "
                + height(level, foot.method_10084()));
    }

    // --- client side: the screenshot timeline ---
    private static volatile int cutTree = -1, clientTick, cutAt = -1;

    private static void clientTick(class_310 mc) {
        clientTick++;
        if (cutTree < 0) return;
        // The shot offsets count from the client tick that first sees the signal, not from the
        // server's cut tick.
        if (cutAt == -2) cutAt = clientTick; // the server's cut signal, seen client-side
        int since = clientTick - cutAt;
        for (int s : SHOTS)
            if (since == s) {
                // A two-digit offset keeps the files in time order: chop_2_07.png sorts before
                // chop_2_12.png.
                String name = "chop_" + cutTree + "_" + String.format("%02d", s) + ".png";
                class_318.method_22690(mc.field_1697, name, mc.method_1522(), c -> { });
            }
    }
}
