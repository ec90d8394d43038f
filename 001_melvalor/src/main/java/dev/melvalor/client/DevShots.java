/*
 * Turns chat text into developer diagnostics and screenshots for a client that runs its own
 * server. register hooks three client events. Each incoming message goes to heard, which checks it
 * against every command pattern and dispatches each match. The end-tick handler counts down and
 * takes the pending screenshots. Screen initialisation logs each screen, arms the named-screen
 * shot and presses through experimental warnings. Commands that read server state capture what
 * they need first, then hand the rest to server.execute, so their output appears later and comes
 * from the server thread.
 */
package dev.melvalor.client;

import dev.melvalor.platform.ClientEvents;

import java.util.Comparator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1944;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_3726;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4185;
import net.minecraft.class_6335;
import net.minecraft.class_7745;
import net.minecraft.class_7923;

/**
 * Developer hooks driven by chat messages: delayed screenshots, light, Distant Horizons column,
 * mob count, line of sight and ray cast dumps, and world saves.
 */
final class DevShots {
    /**
     * Every pattern is used with find, so a command is recognised anywhere in a message; a chat
     * line such as "<name> LIGHT 10 64 -3" still triggers LIGHT.
     */
    private static final Pattern VIEW = Pattern.compile("VIEW ([A-Za-z0-9_]+)");
    private static final Pattern LIGHT = Pattern.compile("LIGHT (-?[0-9]+) (-?[0-9]+) (-?[0-9]+)");
    private static final Pattern DHCOL = Pattern.compile("DHCOL (-?[0-9]+) (-?[0-9]+)");
    private static final Pattern MOBS = Pattern.compile("MOBS ([0-9]+)");
    /**
     * Word boundaries let a standalone SAVE match, while a longer word such as SAVED does not.
     */
    private static final Pattern SAVE = Pattern.compile("\\bSAVE\\b");
    private static final Pattern SIGHT = Pattern.compile("SIGHT ([0-9]+)");
    private static final Pattern CLIP = Pattern.compile(
            "CLIP (-?[0-9.]+) (-?[0-9.]+) (-?[0-9.]+) (-?[0-9.]+) (-?[0-9.]+) (-?[0-9.]+)");

    /**
     * End ticks between a VIEW command and its screenshot.
     */
    private static final int DELAY = 100;
    /**
     * Name from the latest VIEW command; it becomes the file view_<name>.png.
     */
    private static String pending;
    /**
     * -1 while no view shot is waiting; otherwise the ticks left, decremented once per end tick.
     */
    private static int countdown = -1;

    /** Simple class name of a screen to screenshot shortly after it opens and then close, set by -Dmelvalor.devshots.screen. */
    private static final String SCREEN = System.getProperty("melvalor.devshots.screen");
    /**
     * -1 while idle; set to 40 when the named screen opens, but only if not already counting, so
     * reopening the screen during the count does not restart it.
     */
    private static int screenCountdown = -1;

    private DevShots() {
    }

    static void register() {
        ClientEvents.MESSAGE.add(message -> heard(message.getString()));
        ClientEvents.END_TICK.add(DevShots::tick);

        ClientEvents.SCREEN_INIT.add((mc, screen) -> {
            String title = screen.method_25440().getString();
            System.out.println("DEVSHOT screen " + screen.getClass().getSimpleName() + ": " + title);
            // With no system property SCREEN is null and equals never matches, so the shot is
            // never armed, though every screen is still logged above.
            if (screen.getClass().getSimpleName().equals(SCREEN) && screenCountdown < 0) {
                screenCountdown = 40;
            }
            // Click through experimental-settings warnings so an unattended session does not stall on them.
            if (screen instanceof class_7745 || title.toLowerCase().contains("experimental")) {
                // Only the first button whose label matches one of the listed phrases, ignoring
                // case, is pressed; a screen without one is left as it is.
                Widgets.of(screen).stream()
                        .filter(w -> w instanceof class_4185
                                && w.method_25369().getString().matches("(?i)proceed|yes|continue|i know what i'm doing!?"))
                        .findFirst()
                        .ifPresent(w -> {
                            System.out.println("DEVSHOT proceeding past " + title);
                            mc.method_18858(((class_4185) w)::method_25306);
                        });
            }
        });
    }

    /** Answer any command that arrives as a message. */
    private static void heard(String line) {
        // Each pattern is checked independently and in this order, so one message carrying several
        // commands runs all of them.
        Matcher l = LIGHT.matcher(line);
        if (l.find()) {
            light(new net.minecraft.class_2338(
                    Integer.parseInt(l.group(1)), Integer.parseInt(l.group(2)), Integer.parseInt(l.group(3))));
        }
        Matcher d = DHCOL.matcher(line);
        if (d.find()) {
            dhColumn(Integer.parseInt(d.group(1)), Integer.parseInt(d.group(2)));
        }
        if (SAVE.matcher(line).find()) {
            var server = class_310.method_1551().method_1576();
            System.out.println("DEVSAVE asked, server " + (server != null));
            if (server != null) {
                // The server thread saves: its managers belong to it and are not safe to touch
                // from the client thread, where this handler runs.
                server.execute(() -> {
                    try {
                        System.out.println("DEVSAVE " + server.method_39218(false, true, true));
                    } catch (RuntimeException e) {
                        System.out.println("DEVSAVE failed: " + e);
                    }
                });
            }
        }
        Matcher sight = SIGHT.matcher(line);
        if (sight.find()) {
            sight(Integer.parseInt(sight.group(1)));
        }
        // CLIP ax ay az bx by bz: a collider-shape ray cast through the integrated server's overworld.
        Matcher clip = CLIP.matcher(line);
        if (clip.find()) {
            double[] v = new double[6];
            for (int i = 0; i < 6; i++) {
                v[i] = Double.parseDouble(clip.group(i + 1));
            }
            clip(new class_243(v[0], v[1], v[2]), new class_243(v[3], v[4], v[5]));
        }
        Matcher mobs = MOBS.matcher(line);
        if (mobs.find()) {
            mobs(Integer.parseInt(mobs.group(1)));
        }

        // VIEW is handled last; a second VIEW before the shot replaces the name and restarts the
        // 100-tick count.
        Matcher m = VIEW.matcher(line);
        if (m.find()) {
            pending = m.group(1);
            countdown = DELAY;
        }
    }

    /** What Distant Horizons hands back for a column of the singleplayer level. */
    private static void dhColumn(int x, int z) {
        try {
            // Distant Horizons is reached only by reflection, so when it is absent Class.forName
            // throws and the catch below prints the failure instead of a column.
            Class<?> delayed = Class.forName("com.seibel.distanthorizons.api.DhApi$Delayed");
            Object repo = delayed.getField("terrainRepo").get(null);
            Object proxy = delayed.getField("worldProxy").get(null);
            Class<?> proxyType = Class.forName("com.seibel.distanthorizons.api.interfaces.world.IDhApiWorldProxy");
            Object level = proxyType.getMethod("getSinglePlayerLevel").invoke(proxy);
            Class<?> repoType = Class.forName("com.seibel.distanthorizons.api.interfaces.data.IDhApiTerrainDataRepo");
            java.lang.reflect.Method column = null;
            // If several methods share that name and take four parameters, the last one returned
            // by getMethods is used.
            for (java.lang.reflect.Method m : repoType.getMethods()) {
                if (m.getName().equals("getColumnDataAtBlockPos") && m.getParameterCount() == 4) {
                    column = m;
                }
            }
            // The four-argument getColumnDataAtBlockPos takes a soft cache as its last argument.
            Object cache = repoType.getMethod("createSoftCache").invoke(repo);
            Object result = column.invoke(repo, level, x, z, cache);
            // The result's public fields payload, success and message are read by name; only an
            // array payload is listed, with its entries separated by " | ".
            Object payload = result.getClass().getField("payload").get(result);
            StringBuilder s = new StringBuilder("DEVDH " + x + ", " + z + ": "
                    + result.getClass().getField("success").get(result) + " "
                    + result.getClass().getField("message").get(result));
            if (payload instanceof Object[] points) {
                for (Object p : points) {
                    s.append(" | ").append(p);
                }
            }
            System.out.println(s);
        } catch (ReflectiveOperationException | RuntimeException e) {
            System.out.println("DEVDH " + x + ", " + z + " failed: " + e);
        }
    }

    /**
     * For every skeleton within r blocks of the player, whether it sees each armor stand there,
     * by the server's own canSee, with the positions each judgment was made on.
     */
    private static void sight(int r) {
        var mc = class_310.method_1551();
        var server = mc.method_1576();
        if (server == null || mc.field_1724 == null) {
            return;
        }
        // The player's position is read here, before the hand-off; the server task uses only this
        // captured value.
        var at = mc.field_1724.method_19538();
        server.execute(() -> {
            var eyes = new java.util.ArrayList<class_1309>();
            var stands = new java.util.ArrayList<class_1309>();
            for (var e : server.method_30002().method_27909()) {
                // Distance counts only x and z: an entity 3 blocks east and 4 south is 5 away and
                // is kept for r = 5, whatever its height.
                if (Math.hypot(e.method_23317() - at.field_1352, e.method_23321() - at.field_1350) > r
                        || !(e instanceof class_1309 living)) {
                    continue;
                }
                String kind = class_7923.field_41177.method_10221(e.method_5864()).method_12832();
                if (kind.equals("skeleton")) {
                    eyes.add(living);
                } else if (kind.equals("armor_stand")) {
                    stands.add(living);
                }
            }
            // Sort by position so the output does not depend on entity iteration order.
            Comparator<class_1309> order = Comparator.<class_1309>comparingDouble(o -> o.method_23321())
                    .thenComparingDouble(o -> o.method_23317());
            eyes.sort(order);
            stands.sort(order);
            // Every skeleton is paired with every armor stand, so 2 skeletons and 3 stands print 6
            // lines.
            for (var s : eyes) {
                for (var t : stands) {
                    System.out.printf(java.util.Locale.ROOT,
                            "DEVSIGHT skeleton %.2f %.3f %.2f -> stand %.2f %.3f %.2f: %s%n",
                            s.method_23317(), s.method_23318(), s.method_23321(),
                            t.method_23317(), t.method_23318(), t.method_23321(),
                            s.method_6057(t) ? "SEES" : "blocked");
                }
            }
        });
    }

    /** CLIP ax ay az bx by bz: a collider-shape ray cast through the server's overworld. */
    private static void clip(class_243 from, class_243 to) {
        var server = class_310.method_1551().method_1576();
        if (server == null) {
            return;
        }
        // Server level state belongs to the server thread, so the cast runs there.
        server.execute(() -> {
            net.minecraft.class_3218 level = server.method_30002();
            // The entity made from class_1299.field_33456 fills the context argument of
            // class_3959; the overridden shape lookup below does not take its block shapes from
            // that context.
            class_6335 standIn = class_1299.field_33456.method_5883(level);
            class_3965 hit = level.method_17742(new class_3959(from, to, class_3959.class_3960.field_17558,
                    class_3959.class_242.field_1348, standIn) {
                @Override
                public net.minecraft.class_265 method_17748(class_2680 state, net.minecraft.class_1922 getter,
                        net.minecraft.class_2338 pos) {
                    // Shapes come from field_17558 with class_3726.method_16194() as context, not
                    // from a context built around standIn.
                    return class_3959.class_3960.field_17558.get(state, getter, pos, class_3726.method_16194());
                }
            });
            // The result is MISS when the hit type is field_1333; otherwise the line gives the
            // block state at the hit position, that position and the exact hit point.
            System.out.printf(java.util.Locale.ROOT, "DEVCLIP %s -> %s: %s%n", from, to,
                    hit.method_17783() == class_239.class_240.field_1333 ? "MISS"
                            : "HIT " + level.method_8320(hit.method_17777()) + " at "
                                    + hit.method_17777().method_23854() + " " + hit.method_17784());
        });
    }

    /** Loaded mobs within r blocks of the player, counted by type. */
    private static void mobs(int r) {
        var mc = class_310.method_1551();
        var server = mc.method_1576();
        if (server == null || mc.field_1724 == null) {
            return;
        }
        var at = mc.field_1724.method_19538();
        server.execute(() -> {
            net.minecraft.class_3218 level = server.method_30002();
            // TreeMap keeps the type ids sorted, so the printed order does not depend on entity
            // order; merge adds 1 per matching mob.
            Map<String, Integer> counts = new java.util.TreeMap<>();
            for (var e : level.method_27909()) {
                if (e instanceof net.minecraft.class_1308
                        && Math.hypot(e.method_23317() - at.field_1352, e.method_23321() - at.field_1350) <= r) {
                    counts.merge(class_7923.field_41177.method_10221(e.method_5864()).toString(), 1, Integer::sum);
                }
            }
            // The int cast truncates toward zero, so a player at x = -3.7 is printed as -3.
            System.out.println("DEVMOBS " + (int) at.field_1352 + " " + (int) at.field_1350 + " r " + r +
                    ": " + counts);
        });
    }

    /** What both sides believe about the light at a block. */
    private static void light(net.minecraft.class_2338 pos) {
        var mc = class_310.method_1551();
        StringBuilder s = new StringBuilder("DEVLIGHT " + pos.method_23854());
        // Client values are appended only when a client level exists; otherwise the client part is
        // left out.
        if (mc.field_1687 != null) {
            s.append(" client sky ").append(mc.field_1687.method_8314(class_1944.field_9284, pos))
                    .append(" block ").append(mc.field_1687.method_8314(class_1944.field_9282, pos))
                    .append(" above sky ")
                    .append(mc.field_1687.method_8314(class_1944.field_9284, pos.method_10084()))
                    .append(" state ").append(mc.field_1687.method_8320(pos))
                    .append(" biome ").append(mc.field_1687.method_23753(pos).method_40230()
                            .map(k -> k.method_29177().toString()).orElse("?"));
        }
        var server = mc.method_1576();
        if (server != null) {
            // Read on the server thread, as the other commands do, so no server tick writes under it.
            server.execute(() -> {
                // With a server, the builder is finished and printed inside this task, so the line
                // appears only after it runs; the server side reports sky light only.
                net.minecraft.class_3218 level = server.method_30002();
                s.append(" | server sky ").append(level.method_8314(class_1944.field_9284, pos))
                        .append(" above ").append(level.method_8314(class_1944.field_9284, pos.method_10084()));
                System.out.println(s);
            });
        } else {
            System.out.println(s);
        }
    }

    private static void tick(class_310 mc) {
        // Whenever a level is loaded and option field_1842 is false, it is set to true, so it is
        // kept true on every tick of play.
        if (mc.field_1687 != null && !mc.field_1690.field_1842) {
            mc.field_1690.field_1842 = !mc.field_1690.field_1842;
        }
        // The shot fires on the tick the count reaches 0, 40 end ticks after arming, and is
        // skipped if no screen is open then. The count then sits at 0 and drops to -1 on the next
        // tick, so it can be armed again.
        if (screenCountdown >= 0 && --screenCountdown == 0 && mc.field_1755 != null) {
            class_318.method_22690(mc.field_1697, "screen_" + SCREEN + ".png", mc.method_1522(), c -> { });
            System.out.println("DEVSHOT shot screen " + SCREEN);
            mc.field_1755.method_25419();
        }
        // Starting from 100, the shot comes on the 100th end tick; resetting to -1 stops the
        // decrement until the next VIEW.
        if (countdown >= 0 && --countdown <= 0) {
            countdown = -1;
            String name = "view_" + pending + ".png";
            class_318.method_22690(mc.field_1697, name, mc.method_1522(), c -> { });
            System.out.println("DEVSHOT " + name);
        }
    }
}
