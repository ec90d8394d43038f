/*
 * Drives a scripted client check of flying speed and zoom, keyed to exact counts of client ticks.
 * wanted decides whether to run and in which mode, and register attaches tick to every client
 * tick. In broll mode tick runs three functions, logs the landing spot and view, and closes the
 * client at tick 240. Otherwise it switches to creative, lifts the player 30 blocks and starts
 * flight, then holds the forward key in three 100-tick windows. It measures speed over 60-tick
 * spans, scrolls, tests the zoom key and closes the client at tick 600.
 */
package dev.melvalor.client;

import dev.melvalor.client.mixin.MouseHandlerInvoker;
import dev.melvalor.platform.ClientEvents;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_243;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Development run that flies the player forward, measures the flying
 * speed before and after scrolling, tries the zoom key and logs the
 * field of view and camera settings before closing the client.
 */
final class DevFly {
    /**
     * slot keeps the hotbar selection from tick 120, so the log shows whether the scrolls also
     * moved the selection.
     */
    private static int tick, slot;
    private static class_243 from;
    /**
     * Speed in blocks per second from the first measuring span, kept until tick 400.
     */
    private static double first;
    /**
     * The field of view and camera flag captured at tick 400, compared against the values read
     * while zoom is held.
     */
    private static float fov;
    private static boolean smooth, broll;

    /**
     * Sets the pressed state on each key mapping named key.flyfaster.zoom; nothing happens if none
     * has that name.
     */
    private static void zoomKey(class_310 mc, boolean down) {
        for (class_304 k : mc.field_1690.field_1839)
            if (k.method_1431().equals("key.flyfaster.zoom")) k.method_23481(down);
    }

    private DevFly() {}

    /**
     * Whether the flight run was asked for; a flag file containing
     * "broll" runs the broll functions instead of the flight's sequence.
     */
    static boolean wanted(Path gameDir) {
        // A missing or unreadable file leaves broll false. The method still returns true whenever
        // the file exists, so an unreadable file runs the flight sequence.
        Path flag = gameDir.resolve("devfly.flag");
        try {
            broll = Files.exists(flag) && Files.readString(flag).contains("broll");
        } catch (IOException e) {
            broll = false;
        }
        return Files.exists(flag);
    }

    static void register() {
        ClientEvents.END_TICK.add(DevFly::tick);
    }

    private static void tick(class_310 mc) {
        class_746 p = mc.field_1724;
        // No tick is counted while a screen is open, so a menu delays the whole schedule rather
        // than skipping steps.
        if (p == null || mc.field_1755 != null) return;
        tick++;
        if (broll) {
            // Run the broll functions, log where the player ends up and close the client.
            if (tick == 100) p.field_3944.method_45730("function broll:list");
            if (tick == 140) p.field_3944.method_45730("function broll:dolomites");
            if (tick == 200) {
                System.out.println("DEVFLY broll: landed at " + p.method_24515()
                        + " on the ground " + p.method_24828());
                p.field_3944.method_45730("function broll:dolomites_view");
            }
            if (tick == 240) {
                System.out.println("DEVFLY broll: view at " + p.method_24515()
                        + " yaw " + p.method_36454() + " pitch " + p.method_36455());
                mc.method_1592();
            }
            return;
        }
        if (tick == 100) p.field_3944.method_45730("gamemode creative");
        if (tick == 110) p.field_3944.method_45730("tp @s ~ ~30 ~");
        if (tick == 120) {
            p.method_31549().field_7479 = true;
            p.method_7355();
            p.method_36457(0.0F);
            // The hotbar selection is recorded before any scroll.
            slot = p.method_31548().field_7545;
        }
        // Forward is held for ticks 140–239, 300–399 and 500–599. Each measuring span starts 40
        // ticks into a window, after the player has sped up.
        mc.field_1690.field_1894.method_23481(tick >= 140 && tick < 240 || tick >= 300 && tick < 400 || tick >= 500 && tick < 600);
        // Hold the zoom key from tick 401 and let it go at tick 461.
        if (tick > 400 && tick <= 461) zoomKey(mc, tick < 461);
        if (tick == 180 || tick == 340) from = p.method_19538();
        // 60 ticks are three seconds at 20 per second, so 30 blocks of horizontal travel give 10.0
        // blocks/s.
        if (tick == 240) first = Math.hypot(p.method_23317() - from.field_1352, p.method_23321() - from.field_1350) / 3.0;
        // Four scroll-up events, one on each of ticks 260 to 263, fall between the first and
        // second measuring spans.
        if (tick >= 260 && tick < 264)
            ((MouseHandlerInvoker) mc.field_1729).melvalor$onScroll(mc.method_22683().method_4490(), 0.0, 1.0);
        if (tick == 400) {
            double second = Math.hypot(p.method_23317() - from.field_1352, p.method_23321() - from.field_1350) / 3.0;
            System.out.println("DEVFLY at the start " + String.format("%.1f", first)
                    + " blocks/s, after four scrolls up " + String.format("%.1f", second)
                    + " blocks/s (speed " + p.method_31549().method_7252() + "), hotbar slot " + slot
                    + " -> " + p.method_31548().field_7545);
            // intValue drops the fraction before the value is stored as a float, so the logged
            // starting field of view always ends in .0.
            fov = mc.field_1690.method_41808().method_41753().intValue();
            smooth = mc.field_1690.field_1914;
        }
        if (tick == 430) {
            // Read 29 ticks into holding zoom, against the values captured at tick 400.
            System.out.println("DEVFLY zoom held: fov " + String.format("%.1f", fov) + " -> " + String.format("%.1f", mc.field_1690.method_41808().method_41753().doubleValue())
                    + ", cinematic camera " + smooth + " -> " + mc.field_1690.field_1914);
            // Scroll up twice while the zoom key is held.
            ((MouseHandlerInvoker) mc.field_1729).melvalor$onScroll(mc.method_22683().method_4490(), 0.0, 1.0);
            ((MouseHandlerInvoker) mc.field_1729).melvalor$onScroll(mc.method_22683().method_4490(), 0.0, 1.0);
        }
        // Logs the field of view after the two scrolls at tick 430, and whether the flying speed
        // changed while zoom was held.
        if (tick == 460) System.out.println("DEVFLY zoom scrolled up twice: fov " + String.format("%.1f", mc.field_1690.method_41808().method_41753().doubleValue())
                + ", flying speed still " + p.method_31549().method_7252());
        if (tick == 490) {
            // Logged 29 ticks after the zoom key was released at tick 461.
            System.out.println("DEVFLY zoom let go: fov " + String.format("%.1f", mc.field_1690.method_41808().method_41753().doubleValue())
                    + ", cinematic camera " + mc.field_1690.field_1914);
            // Scroll down six times to reach the slowest flying speed.
            for (int k = 0; k < 6; k++)
                ((MouseHandlerInvoker) mc.field_1729).melvalor$onScroll(mc.method_22683().method_4490(), 0.0, -1.0);
        }
        // The last span, ticks 540 to 600, measures the speed after the six downward scrolls at
        // tick 490.
        if (tick == 540) from = p.method_19538();
        if (tick == 600) {
            System.out.println("DEVFLY slowest: " + String.format("%.1f", Math.hypot(p.method_23317() - from.field_1352, p.method_23321() - from.field_1350) / 3.0)
                    + " blocks/s (speed " + p.method_31549().method_7252() + ")");
            // The client is closed right after the final line, ending the run.
            mc.method_1592();
        }
    }
}
