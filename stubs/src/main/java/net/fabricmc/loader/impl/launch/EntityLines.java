// Stand-in for the game's summon command and entity inspection: an entity spawned by id, the entities around the
// player with what they are doing, an entity's saved data, and an entity drawn by its client renderer.
package net.fabricmc.loader.impl.launch;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.*;

/**
 * Prints entity facts for input lines. spawn makes an entity from its registry id at the given
 * coordinates in the first player's server world, sets up mobs, then adds the entity. list keeps
 * the non-player entities whose squared distance to the first player is within the radius squared,
 * and sorts them by that distance. nbt and render find an entity by numeric id in the server
 * world; render then takes the client's tracked copy and counts the vertices its renderer emits.
 * describe builds the summary line these print, naming running goals from GOALS or from the
 * nearest class outside the game's packages.
 */
final class EntityLines {
    private EntityLines() {}

    private static final Map<Class<?>, String> GOALS = Map.ofEntries(Map.entry(class_1347.class, "swim"), Map.entry(class_1374.class, "panic"),
            Map.entry(class_1341.class, "mate"), Map.entry(class_1391.class, "tempted"), Map.entry(class_1353.class, "follow parent"),
            Map.entry(class_1379.class, "wander"), Map.entry(class_1361.class, "look at"), Map.entry(class_1376.class, "look around"),
            Map.entry(class_1393.class, "into water"), Map.entry(class_1366.class, "attack"), Map.entry(class_1399.class, "revenge"),
            Map.entry(class_1400.class, "seek target"));

    /** "ENTITY X Y Z": the entity (minecraft: unless named) made there as a summon command makes it, in the player's world. */
    static void spawn(class_310 client, String arg) {
        String[] a = arg.split("\\s+");
        class_3218 world = world(client);
        class_1299<?> type = class_7923.field_41177.method_10223(new class_2960(a[0]));
        class_1297 e = type == null ? null : type.method_5883(world);
        if (e == null) {
            System.out.println("no entity " + a[0]);
            return;
        }
        e.method_5808(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]), world.method_8409().method_43057() * 360.0F, 0.0F);
        if (e instanceof class_1308 mob) mob.method_5943(world, world.method_8404(e.method_24515()), class_3730.field_16462, null, null);
        world.method_8649(e);
        System.out.println("spawned " + describe(e));
    }

    /** "[RADIUS]": the entities within RADIUS (32 if not given) of the player, nearest first, with their health, target and running goals. */
    static void list(class_310 client, String arg) {
        class_3218 world = world(client);
        class_1297 player = world.method_18456().get(0);
        double r = arg.isEmpty() ? 32 : Double.parseDouble(arg);
        List<class_1297> near = new ArrayList<>();
        for (class_1297 e : world.method_27909()) if (!(e instanceof class_1657) && e.method_5858(player) <= r * r) near.add(e);
        near.sort(Comparator.comparingDouble(e -> e.method_5858(player)));
        System.out.println(near.size() + " entities within " + (int) r + " blocks");
        near.forEach(e -> System.out.println("  " + describe(e)));
    }

    /** "ID": the entity's data as a save keeps it. */
    static void nbt(class_310 client, String arg) {
        class_1297 e = byId(client, arg);
        class_2487 tag = new class_2487();
        if (e != null) System.out.println("#" + e.method_5628() + " " + (e.method_5662(tag) ? tag : "(not saved)"));
    }

    /** "ID": the client's copy of the entity drawn by its renderer (into a counter, as the frame would take it). */
    static void render(class_310 client, String arg) {
        class_1297 server = byId(client, arg);
        if (server == null) return;
        class_1297 e = client.field_1687 == null ? null : client.field_1687.tracked(server.method_5628());
        if (e == null) {
            System.out.println("the client doesn't hold #" + server.method_5628() + " yet");
            return;
        }
        class_897<? super class_1297> renderer = client.method_1561().method_3953(e);
        if (renderer == null) {
            System.out.println("no renderer for " + class_7923.field_41177.method_10221(e.method_5864()));
            return;
        }
        int[] vertices = {0};
        renderer.method_3936(e, e.method_36454(), 0.0F, new class_4587(), (x, y, z, r, g, b, al, u, v, o, l, nx, ny, nz) -> vertices[0]++, 0xF000F0);
        System.out.println("#" + server.method_5628() + " " + class_7923.field_41177.method_10221(e.method_5864()) + " drawn by "
                + renderer.getClass().getSimpleName() + (renderer instanceof class_922<?, ?> living ? " with " + living.method_4038().getClass().getSimpleName() : "")
                + ": " + vertices[0] / 24 + " boxes (" + vertices[0] + " vertices), texture " + renderer.method_3931(e));
    }

    /** The registered entity renderers and model layers. */
    static void renderers(class_310 client) {
        class_898 dispatcher = client.method_1561();
        System.out.println(dispatcher.renderers().size() + " entity renderers, " + dispatcher.layers() + " model layers");
        List<String> lines = new ArrayList<>();
        dispatcher.renderers().forEach((type, r) -> lines.add("  " + class_7923.field_41177.method_10221(type) + ": " + r.getClass().getSimpleName()
                + (r instanceof class_922<?, ?> living ? " with " + living.method_4038().getClass().getSimpleName() : "")));
        lines.stream().sorted().forEach(System.out::println);
    }

    private static String describe(class_1297 e) {
        StringBuilder b = new StringBuilder(String.format(Locale.ROOT, "#%d %s at %.1f %.1f %.1f", e.method_5628(),
                class_7923.field_41177.method_10221(e.method_5864()), e.method_23317(), e.method_23318(), e.method_23321()));
        if (e instanceof class_1309 l) b.append(String.format(Locale.ROOT, ", health %.1f/%.0f", l.method_6032(), l.method_6063()));
        if (e instanceof class_1296 p && p.method_6109()) b.append(", baby");
        if (e instanceof class_1309 l && l.method_29504()) return b.append(", dying").toString();
        if (e instanceof class_1308 mob) {
            if (mob.method_5968() != null) b.append(", target #").append(mob.method_5968().method_5628());
            List<String> doing = new ArrayList<>();
            for (class_1352 g : mob.runningGoals()) doing.add(goal(g));
            if (!doing.isEmpty()) b.append(", doing: ").append(String.join(", ", doing));
        }
        return b.toString();
    }

    private static String goal(class_1352 g) {
        String own = g.toString();
        if (!own.contains("@")) return own;
        for (Class<?> c = g.getClass(); c != null; c = c.getSuperclass()) {
            if (GOALS.containsKey(c)) return GOALS.get(c);
            if (!c.getSimpleName().isEmpty() && !c.getName().startsWith("net.minecraft.")) return c.getSimpleName();
        }
        return g.getClass().getName();
    }

    private static class_1297 byId(class_310 client, String arg) {
        int id = Integer.parseInt(arg.replace("#", "").strip());
        for (class_1297 e : world(client).method_27909()) if (e.method_5628() == id) return e;
        System.out.println("no entity #" + id);
        return null;
    }

    private static class_3218 world(class_310 client) {
        class_1132 server = client.method_1576();
        if (server == null || server.method_3760().method_14571().isEmpty()) throw new IllegalStateException("no world: this needs one");
        return (class_3218) server.method_3760().method_14571().get(0).method_37908();
    }
}
