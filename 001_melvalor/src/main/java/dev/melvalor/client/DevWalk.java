/*
 * Drives scripted straight-line walks and prints a measurement when each one ends. A walk starts
 * when heard parses a WALK line, either from chat or from the devwalk.flag script. press runs at
 * the start of each tick to set the facing and hold forward and sprint. record runs at the end of
 * the tick to count ticks, stops, airborne ticks and lost sprints. The field left ties them
 * together: -1 means idle, a positive value means keys held, and 0 marks the final tick, on which
 * the keys are released and the report printed.
 */
package dev.melvalor.client;

import dev.melvalor.platform.ClientEvents;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Scripted straight-line walks for measuring movement: holds forward and sprint at a fixed yaw for
 * a number of ticks and reports distance, rise, stops, lost sprints and airborne ticks.
 */
final class DevWalk {
    /**
     * Yaw accepts forms such as -45, .5 or 90.25; ticks has at most nine digits, so it always fits
     * an int.
     */
    private static final Pattern WALK = Pattern.compile("WALK ([A-Za-z0-9_]+) (-?[0-9]*\\.?[0-9]+) ([0-9]{1,9})\\b");
    private static String name;
    private static float yaw;
    private static int left = -1;
    private static int ticks;
    private static int stops;
    private static int sprintLost;
    private static int airborne;
    private static boolean wasSprinting;
    private static net.minecraft.class_243 start;

    /** devwalk.flag: one walk per line, "name yaw ticks", or "/command" to send, followed by a one second pause; the game runs the script by itself, then quits. */
    private static final java.util.List<String> script = new java.util.ArrayList<>();
    /**
     * Counted only on ticks with a player and no open screen, because the || chain returns before
     * ++ is reached; the script waits for 100 such ticks.
     */
    private static int scriptTick;
    private static int line;
    /**
     * Ticks still to wait after a command line; it is set only for commands, so after a walk line
     * the next line runs as soon as the walk ends.
     */
    private static int pause;

    private DevWalk() {
    }

    static void register() {
        java.nio.file.Path flag = dev.melvalor.platform.Platform.get().gameDir().resolve("devwalk.flag");
        if (java.nio.file.Files.exists(flag)) {
            try {
                for (String l : java.nio.file.Files.readAllLines(flag, java.nio.charset.StandardCharsets.UTF_8)) {
                    if (!l.isBlank() && !l.trim().startsWith("#")) {
                        script.add(l.trim());
                    }
                }
            } catch (Exception e) {
                System.out.println("DEVWALK flag unreadable: " + e);
            }
            // Without the flag, walks come only from chat and the DEVHURT logging below is not
            // registered.
            ClientEvents.END_TICK.add(DevWalk::script);
            dev.melvalor.platform.Events.AFTER_DAMAGE.add((entity, source, taken) -> {
                if (entity instanceof net.minecraft.class_3222 p) {
                    // name is the latest walk's name, or null before any walk has started.
                    System.out.printf("DEVHURT %s by %s %.1f at %.3f %.4f %.3f fall %.2f ground %b feet %s eye %s%n",
                            name, source.method_5525(), taken, p.method_23317(), p.method_23318(), p.method_23321(),
                            p.field_6017, p.method_24828(),
                            p.method_37908().method_8320(p.method_24515()),
                            p.method_37908().method_8320(net.minecraft.class_2338.method_49638(p.method_33571())));
                }
            });
        }
        ClientEvents.MESSAGE.add(message -> heard(message.getString()));
        ClientEvents.START_TICK.add(DevWalk::press);
        ClientEvents.END_TICK.add(DevWalk::record);
    }

    private static void script(class_310 mc) {
        // A running walk (left >= 0) holds the script, so script lines run one after another.
        if (mc.field_1724 == null || mc.field_1755 != null || ++scriptTick < 100 || left >= 0) {
            return;
        }
        if (pause > 0) {
            pause--;
            return;
        }
        if (line >= script.size()) {
            System.out.println("DEVWALK script done");
            mc.method_1592();
            return;
        }
        String l = script.get(line++);
        if (l.startsWith("/")) {
            mc.field_1724.field_3944.method_45730(l.substring(1));
            pause = 20;
        } else {
            heard("WALK " + l);
        }
    }

    private static void heard(String line) {
        Matcher m = WALK.matcher(line);
        if (m.find()) {
            name = m.group(1);
            yaw = Float.parseFloat(m.group(2));
            // WALK a 90 3 sets left to 3: ticks 1 to 3 hold the keys and count down to 0, then on
            // tick 4 press releases them and record prints 3 ticks.
            left = Integer.parseInt(m.group(3));
            // Counters start fresh for each walk.
            airborne = 0;
            sprintLost = 0;
            stops = 0;
            ticks = 0;
            wasSprinting = false;
            start = null;
        }
    }

    /** Faces the walk's yaw, level, and holds forward and sprint while ticks remain. */
    private static void press(class_310 mc) {
        class_746 player = mc.field_1724;
        if (left < 0 || player == null) {
            return;
        }
        player.method_36456(yaw);
        player.method_36457(0f);
        boolean on = left > 0;
        mc.field_1690.field_1894.method_23481(on);
        mc.field_1690.field_1867.method_23481(on);
    }

    private static void record(class_310 mc) {
        class_746 player = mc.field_1724;
        if (left < 0 || player == null) {
            return;
        }
        net.minecraft.class_243 p = player.method_19538();
        if (start == null) {
            // Start is taken at the end of the first walking tick, after that tick's movement;
            // distance and rise are measured from there.
            start = p;
        }
        if (left == 0) {
            double run = Math.hypot(p.field_1352 - start.field_1352, p.field_1350 - start.field_1350);
            System.out.printf("DEVWALK %s done: %d ticks, %.1f blocks, rose %.1f, %d stops, sprint lost %d times, airborne %d ticks%n",
                    name, ticks, run, p.field_1351 - start.field_1351, stops, sprintLost, airborne);
            left = -1;
            return;
        }
        left--;
        ticks++;
        // A horizontal collision that is not a minor one counts as a stop.
        if (player.field_5976 && !player.field_34927) {
            stops++;
            System.out.printf("DEVWALK %s stop at %.3f %.4f %.3f (ground %b)%n", name, p.field_1352, p.field_1351, p.field_1350, player.method_24828());
        }
        if (!player.method_24828()) {
            airborne++;
        }
        // Only a change from sprinting to not sprinting counts; wasSprinting starts false for each
        // walk, so a walk that never sprints counts none.
        if (wasSprinting && !player.method_5624()) {
            sprintLost++;
        }
        wasSprinting = player.method_5624();
    }
}
