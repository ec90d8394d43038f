package dev.melvalor.world;

import dev.melvalor.MelvaLor;
import dev.melvalor.platform.Events;
import dev.melvalor.platform.Platform;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

/** Whether the world is blocky, sent to each player as they join. */
public record BlockyTerrain(boolean on) {

    public static final class_2960 ID = MelvaLor.id("blocky_terrain");

    /**
     * The payload is a single boolean, so read must consume exactly what write emits.
     */
    public void write(class_2540 buf) {
        buf.writeBoolean(on);
    }

    public static BlockyTerrain read(class_2540 buf) {
        return new BlockyTerrain(buf.readBoolean());
    }

    /** Call once. Sends the flag to every joining player while a terrain world is running. */
    public static void register() {
        // Each call adds another listener, so calling twice sends the flag twice per join.
        Events.PLAYER_JOIN.add(player -> {
            TerrainWorld w = TerrainWorld.current();
            // While no terrain world is current, no packet is sent.
            if (w != null) Platform.get().sendBlockyTerrain(player, new BlockyTerrain(w.blocky()));
        });
    }
}
