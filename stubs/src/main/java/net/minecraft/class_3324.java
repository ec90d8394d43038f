// Stand-in for Minecraft's PlayerManager (class_3324): the players on a server.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new CopyOnWriteArrayList<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    /** The live list of players; joining and leaving add to it and remove from it. */
    public List<class_3222> method_14571() {
        return players;
    }
}
