// Stand-in for the game's hands and feet: what the local player does in its world, as the input lines ask
// (an item given to its hand, the item used on a block face, a block broken, a walk with the keys held).
package net.fabricmc.loader.impl.launch;

import java.util.Locale;
import net.minecraft.*;

final class PlayerActions {
    private PlayerActions() {}

    /** "ITEM [COUNT]": the item, by id (minecraft: unless named), goes into the player's main hand. */
    static void give(class_310 client, String arg) {
        String[] a = arg.split("\\s+");
        class_1792 item = class_7923.field_41178.method_10223(new class_2960(a[0]));
        if (item == null) {
            System.out.println("no item " + a[0]);
            return;
        }
        class_1799 stack = new class_1799(item, a.length > 1 ? Integer.parseInt(a[1]) : 1);
        server(client).method_5673(class_1304.field_6173, stack);
        client.field_1724.method_5673(class_1304.field_6173, stack);
        // The hand's item as the game's item renderer would tint its first layer, through the registered colour provider.
        class_326 tint = net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry.ITEM.get(item);
        System.out.println("Player holds " + stack.method_7947() + " " + a[0] + (tint == null ? "" : String.format(", drawn tinted #%06X", tint.getColor(stack, 0) & 0xFFFFFF)));
    }

    /** "X Y Z FACE": the player looks at the middle of that face of the block and uses the held item on it. */
    static void use(class_310 client, String arg) {
        String[] a = arg.split("\\s+");
        class_2338 pos = new class_2338(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
        class_2350 face = null;
        for (class_2350 d : class_2350.values()) if (d.method_15434().equals(a[3].toLowerCase(Locale.ROOT))) face = d;
        if (face == null) {
            System.out.println("no face " + a[3] + " (up, down, north, south, east, west)");
            return;
        }
        class_3222 player = server(client);
        class_243 at = new class_243(pos.method_10263() + 0.5 + face.method_10148() * 0.5, pos.method_10264() + 0.5 + face.method_10164() * 0.5,
                pos.method_10260() + 0.5 + face.method_10165() * 0.5);
        look(client, player, at);
        class_1799 stack = player.method_6047();
        String held = stack.method_7960() ? "an empty hand" : String.valueOf(class_7923.field_41178.method_10221(stack.method_7909()));
        class_1269 result = player.field_13974.method_14262(player, player.method_37908(), stack, class_1268.field_5808,
                new class_3965(at, face, pos, false));
        System.out.println("used " + held + " on the " + face.method_15434() + " face of " + pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260()
                + ": " + (result.method_23665() ? "done" : result == class_1269.field_5814 ? "refused" : "nothing happened")
                + (held.startsWith("an ") ? "" : ", " + Math.max(0, stack.method_7947()) + " left"));
        block(client, pos);
        block(client, pos.method_10093(face));
    }

    /** "X Y Z": the player breaks the block. */
    static void breakBlock(class_310 client, String arg) {
        class_2338 pos = pos(arg);
        boolean broke = server(client).field_13974.method_14266(pos);
        System.out.println(broke ? "broke it" : "nothing to break");
        block(client, pos);
    }

    private static void block(class_310 client, class_2338 pos) {
        System.out.println(WorldHost.describe((class_3218) server(client).method_37908(), pos.method_10263(), pos.method_10264(), pos.method_10260()));
    }

    /** "YAW TICKS [sprint]": the player turns to the yaw (0 south, 90 west) and holds forward (and sprint) for that many ticks. */
    static void walk(Game game, String arg) {
        class_310 client = game.client;
        String[] a = arg.split("\\s+");
        class_746 me = client.field_1724;
        if (me == null) {
            System.out.println("no world: walking needs one");
            return;
        }
        class_243 from = me.method_19538();
        me.method_36456(Float.parseFloat(a[0]));
        me.method_36457(0.0F);
        boolean sprint = a.length > 2 && a[2].equalsIgnoreCase("sprint");
        client.field_1690.field_1894.method_23481(true);
        client.field_1690.field_1867.method_23481(sprint);
        game.tick(Integer.parseInt(a[1]));
        client.field_1690.field_1894.method_23481(false);
        client.field_1690.field_1867.method_23481(false);
        class_243 to = me.method_19538();
        System.out.printf(Locale.ROOT, "walked %.2f blocks, rose %.3f, at %.3f %.4f %.3f, %s%n",
                Math.hypot(to.field_1352 - from.field_1352, to.field_1350 - from.field_1350), to.field_1351 - from.field_1351,
                to.field_1352, to.field_1351, to.field_1350, me.method_24828() ? "on the ground" : "in the air");
    }

    /** Turns the player (on the server and in its client) to look from its eyes at the point. */
    private static void look(class_310 client, class_3222 player, class_243 at) {
        class_243 eye = player.method_33571();
        double dx = at.field_1352 - eye.field_1352, dy = at.field_1351 - eye.field_1351, dz = at.field_1350 - eye.field_1350;
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float pitch = (float) Math.toDegrees(-Math.atan2(dy, Math.hypot(dx, dz)));
        player.method_36456(yaw);
        player.method_36457(pitch);
        client.field_1724.method_36456(yaw);
        client.field_1724.method_36457(pitch);
    }

    private static class_2338 pos(String arg) {
        String[] a = arg.split("\\s+");
        return new class_2338(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
    }

    private static class_3222 server(class_310 client) {
        class_1132 server = client.method_1576();
        if (server == null || server.method_3760().method_14571().isEmpty()) throw new IllegalStateException("no world: this needs one");
        return server.method_3760().method_14571().get(0);
    }
}
