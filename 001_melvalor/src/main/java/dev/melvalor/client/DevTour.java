package dev.melvalor.client;

import dev.melvalor.platform.ClientEvents;

import net.minecraft.class_310;
import net.minecraft.class_318;

/**
 * Takes the player around a set of views from devtour.flag and shoots one image per spot, named by
 * its tag, then quits.
 *
 * <p>The flag lists one spot per line, "tag x y z yaw pitch", after a fixed setup: spectator, noon,
 * clear weather, the clock frozen. A spot tagged "cmd" sends the rest of its line as a command
 * instead. Lines starting "/" are commands sent right after the setup, lines starting "!/" are
 * sent a little later, and "keepmode" leaves the game mode alone. Blank lines and lines starting
 * "#" are skipped.
 */
final class DevTour {
    private static final int SETTLE = 200;
    private static final java.util.List<String> commands = new java.util.ArrayList<>();
    private static final java.util.List<String> later = new java.util.ArrayList<>();
    private static final java.util.List<String[]> views = new java.util.ArrayList<>();
    /**
     * Counts only ticks with a player and no open screen, so every step below waits while a menu
     * is up.
     */
    private static int tick;
    private static int view;
    /** Skip switching the player to spectator. */
    private static boolean keepMode;

    private DevTour() {
    }

    /** Reads devtour.flag from the game directory; false when there is none. */
    static boolean wanted(java.nio.file.Path gameDir) {
        java.nio.file.Path flag = gameDir.resolve("devtour.flag");
        if (!java.nio.file.Files.exists(flag)) {
            return false;
        }
        try {
            for (String line : java.nio.file.Files.readAllLines(flag, java.nio.charset.StandardCharsets.UTF_8)) {
                String l = line.trim();
                if (l.startsWith("!/")) {
                    later.add(l.substring(2));
                } else if (l.startsWith("/")) {
                    commands.add(l.substring(1));
                } else if (l.equals("keepmode")) {
                    keepMode = true;
                } else if (!l.isEmpty() && !l.startsWith("#")) {
                    // Spot lines are split on whitespace. A normal spot uses the tag and the five
                    // fields after it.
                    views.add(l.split("\\s+"));
                }
            }
        } catch (Exception e) {
            System.out.println("DEVTOUR flag unreadable: " + e);
        }
        // Returns true even when the file could not be read. The tour then runs with whatever was
        // parsed, possibly no spots at all.
        return true;
    }

    static void register() {
        ClientEvents.END_TICK.add(DevTour::tick);
    }

    private static void tick(class_310 mc) {
        if (mc.field_1724 == null || mc.field_1755 != null) {
            return;
        }
        tick++;
        // Setup goes before the flag's own "/" commands, so those can override it.
        if (tick == 60) {
            // keepmode leaves the game mode as it is; the time, weather and clock are still set.
            if (!keepMode) {
                mc.field_1724.field_3944.method_45730("gamemode spectator");
            }
            mc.field_1724.field_3944.method_45730("time set noon");
            mc.field_1724.field_3944.method_45730("weather clear");
            // Freeze the clock so the sun stays put from one shot to the next.
            mc.field_1724.field_3944.method_45730("gamerule doDaylightCycle false");

            for (String c : commands) {
                mc.field_1724.field_3944.method_45730(c);
            }
        }
        if (tick == 160) {
            for (String c : later) {
                mc.field_1724.field_3944.method_45730(c);
            }
        }
        // When later commands are held back the spots wait until they have been sent.
        int start = later.isEmpty() ? 80 : 200;
        if (tick < start) {
            return;
        }
        int t = tick - start;
        int k = t / SETTLE;
        // After the last spot, or at once when there are no spots, the game is told to end.
        if (k >= views.size()) {
            mc.method_1592();
            return;
        }
        String[] v = views.get(k);
        if (v[0].equals("cmd")) {
            // A cmd spot still takes a full SETTLE slot but produces no image.
            if (t % SETTLE == 0) {
                mc.field_1724.field_3944.method_45730(String.join(" ",
                        java.util.Arrays.copyOfRange(v, 1, v.length)));
            }
            return;
        }
        if (t % SETTLE == 0) {
            mc.field_1724.field_3944.method_45730("tp @s " + v[1] + " " + v[2] + " " + v[3] + " " + v[4] + " " + v[5]);
            System.out.println("DEVTOUR at " + String.join(" ", v));
        }
        if (t % SETTLE == SETTLE - 1) {
            class_318.method_22690(mc.field_1697, "tour_" + v[0] + ".png", mc.method_1522(), c -> { });
            System.out.println("DEVTOUR shot " + v[0]);
        }
    }
}
