package dev.melvalor.block;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Path;

import net.fabricmc.loader.impl.launch.Game;
import net.minecraft.class_2246;
import net.minecraft.class_2259;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_7923;

/**
 * A test site in the start's world: the game booted as the README starts it, a world made through its
 * screens (Singleplayer, Create New World) unless one is open, and a cleared 10 x 10 patch of stone
 * floor in the open air near the spawn, for each test. Input lines run as a player types them.
 */
final class Site {
    static final Game GAME = Game.start(Path.of("run"));
    private static int made;

    /** The floor's lowest corner (x, z) at the height of the first open block above it. */
    final class_2338 at;
    final class_3218 world;

    Site() {
        if (GAME.client.method_1576() == null) {
            GAME.client.method_1507(null);
            GAME.input("click Singleplayer");
            GAME.input("click Create New World");
            GAME.input("click Create New World");
        }
        world = GAME.client.method_1576().method_30002();
        assertNotNull(world, "a world was made through the start");
        class_2338 spawn = world.method_43126();
        int n = made++, x0 = spawn.method_10263() - 30 + (n % 6) * 11, z0 = spawn.method_10260() - 30 + (n / 6) * 11, top = spawn.method_10264();
        for (int x = 0; x < 10; x++) for (int z = 0; z < 10; z++) top = Math.max(top, world.method_8624(class_2902.class_2903.field_13197, x0 + x, z0 + z));
        at = new class_2338(x0, Math.min(top + 20, world.method_31607() + world.method_31605() - 16), z0);
        for (int x = 0; x < 10; x++) for (int z = 0; z < 10; z++) for (int y = -1; y < 12; y++) {
            set(x, y, z, y < 0 ? class_2246.field_10340.method_9564() : class_2246.field_10124.method_9564());
        }
    }

    /** Runs an input line in the game; returns what it printed. */
    static String in(String line) {
        return GAME.input(line);
    }

    /** Runs an input line at site coordinates ({@code %s} stands for "x y z" of the offset given after it). */
    String in(String line, int x, int y, int z) {
        return in(line.replace("%s", (at.method_10263() + x) + " " + (at.method_10264() + y) + " " + (at.method_10260() + z)));
    }

    class_2338 pos(int x, int y, int z) {
        return at.method_10069(x, y, z);
    }

    class_2680 get(int x, int y, int z) {
        return world.method_8320(pos(x, y, z));
    }

    /** Sets a block as /setblock does, e.g. {@code "melvalor:oak_foliage[persistent=false]"}. */
    void set(int x, int y, int z, String state) {
        try {
            set(x, y, z, class_2259.method_41957(class_7923.field_41175.method_46771(), state, false).comp_622());
        } catch (Exception e) {
            throw new IllegalArgumentException(state, e);
        }
    }

    void set(int x, int y, int z, class_2680 state) {
        world.method_8652(pos(x, y, z), state, 3);
    }
}
