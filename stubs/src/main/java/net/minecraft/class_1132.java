// Stand-in for Minecraft's IntegratedServer (class_1132): the server a singleplayer client runs in its own process.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import net.minecraft.server.MinecraftServer;

public class class_1132 extends MinecraftServer {
    private final GameProfile host;

    public class_1132(Path saveRoot, class_5455 registries, GameProfile host) {
        super(saveRoot, registries);
        this.host = host;
    }

    /** Only the player who runs the game hosts it. */
    @Override
    public boolean method_19466(GameProfile profile) {
        return host != null && profile.getName().equalsIgnoreCase(host.getName());
    }
}
