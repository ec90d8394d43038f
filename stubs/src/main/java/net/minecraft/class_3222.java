// Stand-in for Minecraft's ServerPlayerEntity (class_3222): only what the mods use.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.Set;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final class_3225 field_13974;
    public final MinecraftServer field_13995;
    private final GameProfile profile;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.field_13995 = server;
        this.profile = profile;
        this.field_13974 = new class_3225(this);
    }

    @Override
    public boolean method_7325() {
        return field_13974.method_14257() == class_1934.field_9219;
    }

    @Override
    public boolean method_7337() {
        return field_13974.method_14257() == class_1934.field_9220;
    }

    /** A player is called by its profile's name. */
    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }

    public GameProfile method_7334() {
        return profile;
    }

    public boolean method_7336(class_1934 mode) {
        return field_13974.method_30118(mode);
    }

    /** Moves the player within its world; another world is not stood in for. */
    public boolean method_48105(class_3218 world, double x, double y, double z, Set<class_2709> flags, float yaw, float pitch) {
        if (world != method_37908()) throw new UnsupportedOperationException("stand-in");
        method_5808(x, y, z, yaw, pitch);
        return true;
    }
}
