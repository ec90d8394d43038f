/*
 * Runs a timed pathfinding survey of nearby creatures and prints counters to standard output.
 * wanted reads the flag file and sets SmoothGround.legacyPaths, and register hooks a server-tick
 * handler and a damage logger that share the static counters. After a 200-tick warm-up, tick scans
 * the mobs around the first player. For each mob it counts a first-seen overlap with blocks and
 * each new jump, then either starts a trial through start or checks a running trial for arrival,
 * stalling or timeout. report prints the totals every 1200 ticks and once more at the end, when
 * the client is told to stop.
 */
package dev.melvalor.client;

import dev.melvalor.block.SmoothGround;
import dev.melvalor.platform.Events;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.class_11;
import net.minecraft.class_1311;
import net.minecraft.class_1314;
import net.minecraft.class_1335;
import net.minecraft.class_14;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5534;
import net.minecraft.class_5819;
import net.minecraft.class_9;
import net.minecraft.server.MinecraftServer;

/**
 * Development run that sends the creatures around the first player on
 * short random walks and logs the ones that find no path, get stuck,
 * sit in the ground or get hurt.
 */
final class DevFauna {
    /**
     * RADIUS is the horizontal half-size of the scan box, whose vertical half-size is fixed at
     * 128. A trial running longer than TRIAL_TICKS counts as having run out of time.
     */
    private static final int RADIUS = 150, TRIAL_TICKS = 400;
    /**
     * Watch time after the warm-up, replaced by the flag file. The run ends at tick 200 + seconds
     * * 20, so the default of 600 ends at tick 12200.
     */
    private static int seconds = 600;
    /**
     * tick counts only server ticks on which a player was present, so the schedule pauses while
     * nobody is online.
     */
    private static int tick, trials, noTarget, noPath, partial, arrived, stuck, embedded, jumps, hurts;
    /**
     * Running trials keyed by entity UUID; an entry leaves on arrival, on stalling or on timeout,
     * and then the mob may start a new one.
     */
    private static final Map<UUID, Trial> active = new HashMap<>();
    /**
     * Every mob ever scanned; its size is the animal count in report, and its putIfAbsent makes
     * the ground-overlap check run once per mob.
     */
    private static final Map<UUID, Boolean> seen = new HashMap<>();
    /**
     * Last tick's rising state per mob, so jumps counts only the tick a mob starts to rise, not
     * every tick it stays in the air.
     */
    private static final Map<UUID, Boolean> airborne = new HashMap<>();
    private static final java.util.Map<String, Integer> hurtBy = new java.util.TreeMap<>();
    /**
     * Keyed by "species width", with counts of trips, trips without a path, and arrivals, in that
     * order.
     */
    private static final Map<String, int[]> bySpecies = new TreeMap<>();
    /**
     * Fixed seed, so the sampling of extra no-path logs repeats when the calls come in the same
     * order.
     */
    private static final class_5819 random = class_5819.method_43049(1907L);

    /**
     * last and still are one-element arrays so tick can update the reference position and the
     * still time inside the immutable record.
     */
    private record Trial(class_243 goal, int started, class_243[] last, int[] still) {}

    private DevFauna() {}

    /** Whether the fauna run was asked for; its flag file holds how many seconds to watch, then "old" to keep the pathfinding as before. */
    static boolean wanted(Path gameDir) {
        // Returns true whenever the file exists, even if parsing fails. An empty file leaves
        // seconds unchanged and turns legacyPaths off; "300 old" sets 300 seconds and the old
        // pathfinding.
        Path flag = gameDir.resolve("devfauna.flag");
        if (!Files.exists(flag)) return false;
        try {
            String[] t = Files.readString(flag).trim().split(" +");
            if (!t[0].isEmpty()) seconds = Integer.parseInt(t[0]);
            SmoothGround.legacyPaths = t.length > 1 && t[1].equals("old");
            System.out.println("DEVFAUNA pathfinding " + (SmoothGround.legacyPaths ? "as before" : "fixed"));
        } catch (Exception ignored) {
        }
        return true;
    }

    static void register() {
        Events.END_SERVER_TICK.add(server -> tick(server));
        // Log every hurt creature: the damage type, the amount and the blocks
        // around its feet and eyes.
        Events.AFTER_DAMAGE.add((entity, source, taken) -> {
            // Only mobs of the same category the scan uses are counted; any other damaged entity
            // is ignored.
            if (!(entity instanceof class_1314 mob) || mob.method_5864().method_5891() != class_1311.field_6294) return;
            hurts++;
            String by = source.method_5525();
            // A TreeMap keeps the damage types sorted in the printed totals.
            hurtBy.merge(by, 1, Integer::sum);
            class_2338 at = mob.method_24515();
            class_3218 level = (class_3218) mob.method_37908();
            System.out.println("DEVFAUNA hurt " + mob.method_5864().method_40124().method_40237().method_29177()
                    + " by " + by + " " + taken + " at " + at.method_10263() + " "
                    + String.format("%.2f", mob.method_23318()) + " " + at.method_10260()
                    + " feet " + level.method_8320(at) + " below " + level.method_8320(at.method_10074())
                    + " fall " + String.format("%.1f", mob.field_6017)
                    + " eye in " + level.method_8320(class_2338.method_49638(mob.method_33571())));
        });
    }

    private static void tick(MinecraftServer server) {
        // Only the first player in the list is followed; with nobody online the handler returns
        // before tick advances.
        class_3222 player = server.method_3760().method_14571().isEmpty()
                ? null : server.method_3760().method_14571().get(0);
        if (player == null) return;
        tick++;
        // One tick after the start of the run's first second, all players are switched to
        // spectator by a server command.
        if (tick == 20) {
            server.method_3734().method_44252(server.method_3739(), "gamemode spectator @a");
            System.out.println("DEVFAUNA start at " + player.method_24515() + " for " + seconds + " s");
        }
        // The first 200 ticks are a warm-up; report subtracts them from the elapsed time.
        if (tick < 200) return;
        class_3218 level = (class_3218) player.method_37908();
        List<class_1314> mobs = level.method_8390(class_1314.class,
                new class_238(player.method_24515()).method_1009(RADIUS, 128, RADIUS),
                mob -> mob.method_5864().method_5891() == class_1311.field_6294 && level.method_37118(mob.method_24515()));
        for (class_1314 mob : mobs) {
            UUID id = mob.method_5667();
            // putIfAbsent returns null only for a new UUID, so the check runs once per mob. A
            // false result from method_8587 on the mob's box adjusted by 0.02 is counted and
            // logged as embedded.
            if (seen.putIfAbsent(id, true) == null && !level.method_8587(mob, mob.method_5829().method_1011(0.02))) {
                embedded++;
                System.out.println("DEVFAUNA embedded " + mob.method_5864().method_40124().method_40237().method_29177()
                        + " at " + String.format("%.2f %.2f %.2f", mob.method_23317(), mob.method_23318(), mob.method_23321())
                        + " in " + level.method_8320(mob.method_24515()));
            }
            // Rising means off the ground with an upward speed above 0.2; jumps grows only when
            // the previous tick was not rising.
            boolean up = !mob.method_24828() && mob.method_18798().field_1351 > 0.2;
            if (up && !airborne.getOrDefault(id, false)) jumps++;
            airborne.put(id, up);
            Trial t = active.get(id);
            if (t == null) {
                // A mob without a trial starts one only on the tick whose remainder mod 20 matches
                // its entity number's. That gives each mob about one chance per second and spreads
                // different mobs over different ticks.
                if (tick % 20 == mob.method_5628() % 20) start(level, mob);
                continue;
            }
            // Only horizontal distance counts; a mob within 1.6 blocks of the goal's x and z
            // arrives whatever its height.
            double left = Math.hypot(mob.method_23317() - t.goal.field_1352, mob.method_23321() - t.goal.field_1350);
            if (left < 1.6) {
                arrived++;
                bySpecies.computeIfAbsent(mob.method_5864().method_40124().method_40237().method_29177().method_12832() + " " + mob.method_17681(), k -> new int[3])[2]++;
                active.remove(id);
                continue;
            }
            if (tick % 20 != 0) continue; // re-measure once a second instead of every tick
            // A move of under 0.5 blocks from the reference point adds 20 ticks of still time; a
            // larger move resets it and moves the reference. 100 therefore means five quiet checks
            // in a row.
            if (mob.method_19538().method_1022(t.last[0]) < 0.5) t.still[0] += 20;
            else {
                t.still[0] = 0;
                t.last[0] = mob.method_19538();
            }
            // Stalling is tested first, so a trial that is both stalled and over time counts as
            // stuck. A trial started at tick 1003 times out at the first check after 1403, which
            // is tick 1420.
            if (t.still[0] >= 100 || tick - t.started > TRIAL_TICKS) {
                if (t.still[0] >= 100) {
                    stuck++;
                    // Only the first 40 stuck mobs are printed, each with its path progress and
                    // the detail suffix.
                    if (stuck <= 40) {
                        class_2338 at = mob.method_24515();
                        System.out.println("DEVFAUNA stuck " + mob.method_5864().method_40124().method_40237().method_29177()
                                + " at " + String.format("%.2f %.2f %.2f", mob.method_23317(), mob.method_23318(), mob.method_23321())
                                + " feet " + level.method_8320(at) + " below " + level.method_8320(at.method_10074())
                                + " " + String.format("%.1f", left) + " short, path "
                                + (mob.method_5942().method_6345() == null ? "none"
                                : mob.method_5942().method_6345().method_39() + "/" + mob.method_5942().method_6345().method_38())
                                + detail(level, mob));
                    }
                } else partial++;
                mob.method_5942().method_6340();
                // Stuck and timed-out trials both end here, and the mob may start again at its
                // next matching tick.
                active.remove(id);
            }
        }
        // Setting tick to Integer.MIN_VALUE keeps it below 200 for the rest of the session, so the
        // final report and the client stop happen once.
        if (tick >= 200 + seconds * 20) {
            report();
            bySpecies.forEach((k, v) -> System.out.println("DEVFAUNA species " + k + ": " + v[0] + " trips, " + v[1] + " without a path, " + v[2] + " arrived"));
            // The client stop is queued through execute instead of being called directly from this
            // server handler.
            class_310.method_1551().execute(() -> class_310.method_1551().method_1592());
            tick = Integer.MIN_VALUE;
        } else if (tick % 1200 == 0) report();
    }

    /**
     * Builds a log suffix with the mob's step height, width, collision and ground flags. It adds
     * the next path node with its floor height and blocks when the path is not done, then the move
     * target if method_6241 reports one, then the floor height under the mob.
     */
    private static String detail(class_3218 level, class_1314 mob) {
        class_11 path = mob.method_5942().method_6345();
        StringBuilder b = new StringBuilder(" | step " + mob.method_49476() + " width " + mob.method_17681()
                + " hcoll " + mob.field_5976 + " onGround " + mob.method_24828());
        if (path != null && !path.method_46()) {
            class_9 n = path.method_29301();
            class_2338 np = n.method_22879();
            b.append(" next ").append(np.method_10263()).append(' ').append(np.method_10264()).append(' ').append(np.method_10260())
                    .append(' ').append(n.field_41).append(" floor ")
                    .append(String.format("%.2f", class_14.method_60(level, np)))
                    .append(" at ").append(level.method_8320(np))
                    .append(" under ").append(level.method_8320(np.method_10074()));
        }
        class_1335 move = mob.method_5962();
        b.append(" wants ").append(move.method_6241()
                ? String.format("%.2f %.2f %.2f", move.method_6236(), move.method_6235(), move.method_6237()) : "nothing");
        b.append(" own floor ").append(String.format("%.2f", class_14.method_60(level, mob.method_24515())));
        return b.toString();
    }

    private static void start(class_3218 level, class_1314 mob) {
        // A random land spot up to 10 blocks across and 7 up or down.
        class_243 to = class_5534.method_31527(mob, 10, 7);
        trials++;
        int[] sp = bySpecies.computeIfAbsent(mob.method_5864().method_40124().method_40237().method_29177().method_12832()
                + " " + mob.method_17681(), k -> new int[3]);
        // The trip and species counters grow before the target check, so trips with nowhere to go
        // still count as trips.
        sp[0]++;
        if (to == null) {
            noTarget++;
            return;
        }
        // The path is followed at speed 1.0 only when method_21655 accepts it; a null path or a
        // rejected one counts as without a path.
        class_11 path = mob.method_5942().method_6352(to.field_1352, to.field_1351, to.field_1350, 1);
        if (path != null && path.method_21655()) {
            mob.method_5942().method_6334(path, 1.0);
            // The trial starts with the current tick, the mob's position as the reference point
            // and zero still time.
            active.put(mob.method_5667(), new Trial(to, tick, new class_243[]{mob.method_19538()}, new int[1]));
            return;
        }
        noPath++;
        sp[1]++;
        // The first 30 failures are printed, and after that about one in eight failures of mobs
        // whose id is exactly grouse or wolf.
        if (noPath <= 30 || (mob.method_5864().method_40124().method_40237().method_29177().method_12832().matches("grouse|wolf")
                && random.method_43048(8) == 0)) {
            class_2338 t = class_2338.method_49638(to);
            System.out.println("DEVFAUNA nopath " + mob.method_5864().method_40124().method_40237().method_29177().method_12832()
                    + " from " + String.format("%.2f %.2f %.2f", mob.method_23317(), mob.method_23318(), mob.method_23321())
                    + " to " + String.format("%.1f %.1f %.1f", to.field_1352, to.field_1351, to.field_1350)
                    + " at " + level.method_8320(t) + " under " + level.method_8320(t.method_10074())
                    + (path == null ? " no path" : " ends " + path.method_45().method_22879()
                            + " " + path.method_45().field_41 + " after " + path.method_38() + " nodes, "
                            + String.format("%.1f", Math.sqrt(path.method_45().method_22879().method_10262(t))) + " short"));
        }
    }

    private static void report() {
        // Elapsed seconds leave out the warm-up: at tick 1200, (1200 - 200) / 20 gives 50 s.
        System.out.println("DEVFAUNA after " + (tick - 200) / 20 + " s: " + seen.size() + " animals, " + trials
                + " trips, " + noTarget + " with nowhere to go, " + noPath + " without a path, " + arrived + " arrived, "
                + stuck + " stuck, " + partial + " ran out of time, " + embedded + " in the ground, " + jumps + " jumps, " + hurts + " hurts " + hurtBy);
    }
}
