// Stand-in for opening a world to other players and joining it from another game: the running world's server goes on alone on its own thread, and this game's client joins it as a remote player.
package net.fabricmc.loader.impl.launch;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.impl.networking.LocalConnections;
import net.minecraft.*;

public final class RemoteHost {
    public static final GameProfile GUEST = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Guest".getBytes(StandardCharsets.UTF_8)), "Guest");
    private static class_1132 server;
    private static Thread thread;
    private static volatile boolean running;
    private static class_3222 guest;

    private RemoteHost() {}

    /** The server running on its own, or null. */
    public static class_1132 server() {
        return server;
    }

    /** The local player steps out of the running world; its server goes on, ticking 20 times a second on the server thread. */
    public static void host(class_310 client) {
        class_1132 s = client.method_1576();
        if (s == null || server != null) {
            System.out.println(server != null ? "already hosting" : "no world: host needs one");
            return;
        }
        class_3222 host = s.method_3760().method_14571().get(0);
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(host), s);
        LocalConnections.close(host);
        s.method_3760().method_14571().remove(host);
        host.method_31472();
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.field_1724.field_3944, client);
        client.method_18096(new class_442());
        server = s;
        running = true;
        thread = new Thread(() -> {
            while (running) {
                long next = System.nanoTime() + 50_000_000L;
                s.method_3748(() -> System.nanoTime() < next);
                try {
                    Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000));
                } catch (InterruptedException e) {
                    return;
                }
            }
            s.runTasks();
        }, "Server thread");
        thread.start();
        System.out.println("[game] the world is open to a remote player; its server runs on the server thread");
    }

    /** This game's client joins the hosted server as a remote player (no integrated server): a link of bytes, then both join events. */
    public static void join(class_310 client) {
        if (server == null || guest != null) {
            System.out.println(server == null ? "nothing hosted: host first" : "already joined");
            return;
        }
        class_1132 s = server;
        class_3218 world = s.method_30002();
        class_3222 player = onServer(s, () -> {
            class_3222 p = new class_3222(s, world, GUEST);
            class_2338 spawn = world.method_43126();
            p.method_5808(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5, 0.0F, 0.0F);
            world.method_8649(p);
            s.method_3760().method_14571().add(p);
            return p;
        });
        class_3244 handler = new class_3244(player);
        class_638 clientWorld = new class_638(world.method_27983(), world.method_30349(), world.method_31607(), world.method_31605());
        class_634 connection = new class_634(command -> s.execute(() -> s.method_3734().method_44252(s.method_3739(), command)));
        class_746 me = new class_746(client, clientWorld, connection);
        me.method_5808(player.method_23317(), player.method_23318(), player.method_23321(), 0.0F, 0.0F);
        clientWorld.addEntity(me);
        client.field_1687 = clientWorld;
        client.field_1724 = me;
        guest = player;
        LocalConnections.open(new LocalConnections.Link(s, player, handler, client, connection));
        onServer(s, () -> {
            ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, (c, b) -> LocalConnections.toClient(player, c, b), s);
            return null;
        });
        System.out.println("[game] Guest joined the hosted world as a remote player at " + String.format("%.1f %.1f %.1f",
                player.method_23317(), player.method_23318(), player.method_23321()));
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, LocalConnections::toServer, client);
        client.method_1507(null);
    }

    /** The server thread ends, the remote player leaves, and the world is saved and left as the host leaves it. */
    public static void stop(class_310 client) {
        if (server == null) return;
        running = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (guest != null) {
            ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(guest), server);
            LocalConnections.close(guest);
            server.method_3760().method_14571().remove(guest);
            guest.method_31472();
            System.out.println("[game] Guest left the hosted world");
        }
        class_1132 s = server;
        server = null;
        guest = null;
        WorldHost.leave(client, s);
    }

    /** Runs a task on the server thread and waits for it. */
    private static <T> T onServer(class_1132 s, java.util.function.Supplier<T> task) {
        CompletableFuture<T> done = new CompletableFuture<>();
        s.execute(() -> {
            try {
                done.complete(task.get());
            } catch (RuntimeException e) {
                done.completeExceptionally(e);
            }
        });
        return done.join();
    }
}
