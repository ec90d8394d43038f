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
                // Only plain numbers of ticks parse here. The game's time argument also takes
                // units such as 1d or 20s, which throw NumberFormatException in this code.
                long t = switch (a[2]) { case "day" -> 1000; case "noon" -> 6000; case "night" -> 13000; case "midnight" -> 18000; default -> Long.parseLong(a[2]); };
                for (class_3218 w : server.method_3738()) w.dayTime = t;
                return tell(source, "Set the time to " + t);
            }
            case "weather 2", "weather 3" -> {
                if (!List.of("clear", "rain", "thunder").contains(a[1])) break;
                // A duration in a[2] is ignored, while the game's weather command uses it for how
                // long the weather lasts.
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
                // Every target counts and the feedback always says own. The game counts only
                // players whose mode changed and names a target that isn't the source.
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
            case "fill 8", "fill 9", "fill 10", "setblock 5" -> {
                boolean fill = a[0].equals("fill");
                String mode = a.length > 8 ? a[8] : "replace";
                class_2680 only = a.length > 9 ? state(a[9]) : null;
                if (!(mode.equals("keep") && a.length == 9 || mode.equals("replace") && (a.length < 10 || only != null))) break;
                class_2338 p0 = pos(a, 1, world), p1 = fill ? pos(a, 4, world) : p0;
                class_2680 state = state(a[fill ? 7 : 4]);
                if (state == null) return fail(source, "Unknown block type '" + a[fill ? 7 : 4] + "'");
                int x0 = Math.min(p0.method_10263(), p1.method_10263()), y0 = Math.min(p0.method_10264(), p1.method_10264()), z0 = Math.min(p0.method_10260(), p1.method_10260());
                int x1 = Math.max(p0.method_10263(), p1.method_10263()), y1 = Math.max(p0.method_10264(), p1.method_10264()), z1 = Math.max(p0.method_10260(), p1.method_10260());
                long n = (long) (x1 - x0 + 1) * (y1 - y0 + 1) * (z1 - z0 + 1);
                if (n > 32768) return fail(source, "Too many blocks in the specified area (maximum 32768, specified " + n + ")");
                if (y0 < world.method_31607() || y1 > world.method_31600() - 1) return fail(source, "That position is out of this world");
                int changed = 0;
                // Blocks are set with flag 2 and no neighbour update follows, whereas the game's
                // fill and setblock update the neighbours of each changed block afterwards.
                for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++)
                    if (keeps(world.method_8320(new class_2338(x, y, z)), mode, only, a.length > 9 && a[9].contains("[")) && world.method_8652(new class_2338(x, y, z), state, 2)) changed++;
                if (changed == 0) return fail(source, fill ? "No blocks were filled" : "Could not set the block");
                return fill ? tell(source, "Successfully filled " + changed + " block(s)") * changed
                        : tell(source, "Changed the block at " + x0 + ", " + y0 + ", " + z0);
            }
            case "kill 2" -> {
                // Players are never picked, though the game's @e selects them too, and any
                // selector text is read as an @e one.
                List<class_1297> killed = entities(world, a[1]);
                killed.forEach(class_1297::method_31472);
                if (killed.isEmpty()) return fail(source, "No entity was found");
                return tell(source, "Killed " + killed.size() + " entities") * killed.size();
            }
            case "place 6" -> {
                if (!a[1].equals("feature")) break;
                // The stand-in's worlds are made with no configured-feature registry: every feature id is unknown.
                return fail(source, "There is no configured feature named " + a[2]);
            }
            case "function 2" -> {
                class_2960 id = new class_2960(a[1]);
                String file = "data/" + id.method_12836() + "/functions/" + id.method_12832() + ".mcfunction";
                List<String> lines = null;
                try (var packs = java.nio.file.Files.list(server.method_27050(class_5218.field_24188).resolve("datapacks"))) {
                    for (var pack : packs.toList()) if (lines == null && java.nio.file.Files.isRegularFile(pack.resolve(file))) lines = java.nio.file.Files.readAllLines(pack.resolve(file));
                } catch (java.io.IOException | RuntimeException e) { /* no world data packs */ }
                var res = lines == null ? class_2170.class.getClassLoader().getResourceAsStream(file) : null;
                if (res != null) lines = new String(readAll(res)).lines().toList();
                if (lines == null) return fail(source, "Unknown function " + id);
                int n = 0;
                for (String line : lines) if (!line.isBlank() && !line.strip().startsWith("#")) { method_44252(source, line.strip()); n++; }
                return tell(source, "Executed " + n + " commands from function " + id) * n;
            }
            default -> { }
        }
        // The game's command manager sends an unknown or incomplete command back to the source as
        // an error and returns 0 instead of throwing.
        throw new UnsupportedOperationException("stand-in: unknown or incomplete command: " + String.join(" ", a));
    }

    private static List<class_3222> targets(net.minecraft.server.MinecraftServer server, String selector) {
        List<class_3222> all = server.method_3760().method_14571();
        // @s and @p take the first listed player rather than the source or the nearest one, and
        // names must match case exactly, while the game ignores case.
        if (List.of("@s", "@p", "@a").contains(selector)) return selector.equals("@a") ? all : all.stream().limit(1).toList();
        return all.stream().filter(p -> p.method_7334().getName().equals(selector)).toList();
    }

    /** The block position at a[i..i+2]; "~" is relative to the source, which stands at the world's spawn. */
    private static class_2338 pos(String[] a, int i, class_3218 world) {
        class_2338 at = world.method_43126();
        return new class_2338((int) Math.floor(coord(a[i], at.method_10263())), (int) Math.floor(coord(a[i + 1], at.method_10264())), (int) Math.floor(coord(a[i + 2], at.method_10260())));
    }

    /** A block state argument: {@code [ns:]block[name=value,...]}; null for an unknown block. */
    private static class_2680 state(String arg) {
        int b = arg.indexOf('[');
        var json = new com.google.gson.JsonObject();
        json.addProperty("Name", new class_2960(b < 0 ? arg : arg.substring(0, b)).toString());
        var props = new com.google.gson.JsonObject();
        if (b >= 0) for (String kv : arg.substring(b + 1, arg.length() - 1).split(",")) if (kv.contains("=")) props.addProperty(kv.split("=")[0].trim(), kv.split("=")[1].trim());
        json.add("Properties", props);
        return class_2680.field_24734.parse(com.mojang.serialization.JsonOps.INSTANCE, json).result().orElse(null);
    }

    /** Entities (not players) an @e selector picks, with type= (with or without namespace) and distance= (..R, A.., A..B) from x=, y=, z= or else the spawn. */
    private static List<class_1297> entities(class_3218 world, String selector) {
        var out = new java.util.ArrayList<class_1297>();
        java.util.Map<String, String> f = new java.util.HashMap<>();
        int b = selector.indexOf('[');
        if (b >= 0) for (String kv : selector.substring(b + 1, selector.length() - 1).split(",")) f.put(kv.split("=")[0], kv.split("=", 2)[1]);
        String d = f.getOrDefault("distance", "..");
        double lo = d.startsWith("..") ? 0 : Double.parseDouble(d.split("\\.\\.")[0]);
        double hi = !d.contains("..") ? lo : d.endsWith("..") ? Double.MAX_VALUE : Double.parseDouble(d.substring(d.indexOf("..") + 2));
        class_2338 at = world.method_43126();
        double ax = f.containsKey("x") ? Double.parseDouble(f.get("x")) : at.method_10263() + 0.5, ay = f.containsKey("y") ? Double.parseDouble(f.get("y")) : at.method_10264(),
                az = f.containsKey("z") ? Double.parseDouble(f.get("z")) : at.method_10260() + 0.5;
        for (class_1297 e : world.method_27909()) {
            double r = Math.sqrt(Math.pow(e.method_23317() - ax, 2) + Math.pow(e.method_23318() - ay, 2) + Math.pow(e.method_23321() - az, 2));
            boolean type = !f.containsKey("type") || new class_2960(f.get("type")).equals(class_7923.field_41177.method_10221(e.method_5864()));
            if (type && r >= lo && r <= hi && e.method_5805() && !(e instanceof class_3222)) out.add(e);
        }
        return out;
    }

    /** Whether fill's mode lets a block be replaced: keep only air, replace all or only the filter's block (or exact state, when it names properties). */
    private static boolean keeps(class_2680 old, String mode, class_2680 only, boolean exact) {
        // Given properties, the whole state must match, with unnamed properties at their defaults;
        // the game's block predicate tests only the properties written.
        return mode.equals("keep") ? old.method_26215() : only == null || (exact ? old == only : old.method_26204() == only.method_26204());
    }

    private static byte[] readAll(java.io.InputStream in) {
        try (in) { return in.readAllBytes(); } catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
    }

    /** A failed command: its error goes to the source as feedback, and it counts for nothing. */
    private static int fail(class_2168 source, String text) {
        tell(source, text);
        return 0;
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
