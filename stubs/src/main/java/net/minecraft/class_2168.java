// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a command, where, and whether quietly.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    final class_3218 world;
    final boolean silent;
    /** Permission level: the server and a singleplayer host with cheats have 4. */
    final int level = 4;

    public class_2168(MinecraftServer server, class_3218 world, boolean silent) {
        this.server = server;
        this.world = world;
        this.silent = silent;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_2168 method_9227(class_3218 world) {
        return new class_2168(server, world, silent);
    }

    public class_2168 method_9217() {
        return new class_2168(server, world, true);
    }
}
