// Stand-in for Minecraft's CommandManager (class_2170): runs the vanilla commands the mods and their dev tools send.
package net.minecraft;

import java.util.List;
import java.util.Locale;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;

public class class_2170 {
    /** Runs a command line, with or without its leading slash; returns the command's result. */
    public int method_44252(class_2168 source, String command) {
        String[] a = (command.startsWith("/") ? command.substring(1) : command).trim().split("\\s+");
        if (source.level < 2) throw new UnsupportedOperationException("no permission for /" + a[0]);
        var server = source.method_9211();
        class_3218 world = source.world != null ? source.world : server.method_30002();
        switch (a[0] + " " + a.length) {
            case "gamerule 3" -> {
                if (a[1].equals("randomTickSpeed")) {
                    for (class_3218 w : server.method_3738()) w.randomTickSpeed = Integer.parseInt(a[2]);
                } else {
                    for (class_3218 w : server.method_3738()) w.method_8450().set(a[1], a[2]);
                }
                return tell(source, "Gamerule " + a[1] + " is now set to: " + a[2]);
            }
            case "time 3" -> {
                if (!a[1].equals("set")) break;
                long t = switch (a[2]) { case "day" -> 1000; case "noon" -> 6000; case "night" -> 13000; case "midnight" -> 18000; default -> Long.parseLong(a[2]); };
                for (class_3218 w : server.method_3738()) w.dayTime = t;
                return tell(source, "Set the time to " + t);
            }
            case "weather 2", "weather 3" -> {
                if (!List.of("clear", "rain", "thunder").contains(a[1])) break;
                for (class_3218 w : server.method_3738()) w.weather = a[1];
                return tell(source, "Set the weather to " + a[1]);
            }
            case "gamemode 2", "gamemode 3" -> {
                class_1934 mode = null;
                for (class_1934 m : class_1934.values()) if (m.method_8381().equals(a[1])) mode = m;
                if (mode == null) break;
                List<class_3222> targets = targets(server, a.length > 2 ? a[2] : "@s");
                for (class_3222 p : targets) p.method_7336(mode);
                String name = mode.method_8381().substring(0, 1).toUpperCase(Locale.ROOT) + mode.method_8381().substring(1) + " Mode";
                return tell(source, "Set own game mode to " + name) * targets.size();
            }
            case "tp 5", "tp 7" -> {
                List<class_3222> targets = targets(server, a[1]);
                for (class_3222 p : targets) {
                    double x = coord(a[2], p.method_23317()), y = coord(a[3], p.method_23318()), z = coord(a[4], p.method_23321());
                    float yaw = a.length > 5 ? (float) coord(a[5], p.method_36454()) : p.method_36454();
                    float pitch = a.length > 5 ? (float) coord(a[6], p.method_36455()) : p.method_36455();
                    p.method_5808(x, y, z, yaw, pitch);
                    class_310 client = class_310.method_1551();
                    if (client != null && client.field_1724 != null) client.field_1724.method_5808(x, y, z, yaw, pitch);
                    world.method_14178().method_12127(() -> true);
                    tell(source, String.format(Locale.ROOT, "Teleported %s to %.6f, %.6f, %.6f", p.method_7334().getName(), x, y, z));
                }
                return targets.size();
            }
            default -> { }
        }
        throw new UnsupportedOperationException("stand-in: unknown or incomplete command: " + String.join(" ", a));
    }

    private static List<class_3222> targets(net.minecraft.server.MinecraftServer server, String selector) {
        List<class_3222> all = server.method_3760().method_14571();
        if (List.of("@s", "@p", "@a").contains(selector)) return selector.equals("@a") ? all : all.stream().limit(1).toList();
        return all.stream().filter(p -> p.method_7334().getName().equals(selector)).toList();
    }

    /** An absolute coordinate, or one relative to {@code base} when it starts with "~". */
    private static double coord(String s, double base) {
        return s.startsWith("~") ? base + (s.length() > 1 ? Double.parseDouble(s.substring(1)) : 0) : Double.parseDouble(s);
    }

    /** The command's feedback, as a game message to the client, unless the source runs silently. */
    private static int tell(class_2168 source, String text) {
        System.out.println("[server] " + text);
        class_310 client = class_310.method_1551();
        if (!source.silent && client != null) {
            client.hudLines.add("[chat] " + text);
            ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(class_2561.method_43470(text), false);
        }
        return 1;
    }
}
