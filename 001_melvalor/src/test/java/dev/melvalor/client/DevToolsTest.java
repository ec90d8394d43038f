/*
 * Checks that the client entrypoint registers the dev tools only when the melvalor.devshots
 * property is set. The test counts the listeners added to each public static list in ClientEvents
 * and Events, then runs each tool's first steps in a world through chat and tick input lines. Each
 * listener list's size is snapshotted before init, and stop() cuts every list back to that size,
 * deletes the flag files and turns the HUD back on. This way the class leaves no tools registered
 * for tests that run after it.
 */
package dev.melvalor.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melvalor.platform.ClientEvents;
import dev.melvalor.platform.Events;
import dev.melvalor.platform.Platform;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.impl.launch.Game;
import net.minecraft.class_3218;
import net.minecraft.class_7745;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** The world mod's dev tools as the client entrypoint registers them under -Dmelvalor.devshots and their flag files. */
class DevToolsTest {
    static final Game GAME = Game.start(Path.of("run"));
    /**
     * Keyed by identity, because two lists with equal contents, such as two empty ones, count as
     * the same key in an ordinary map and only one size would be kept.
     */
    static final Map<List<?>, Integer> BEFORE = new IdentityHashMap<>();
    static final List<String> FLAGS = List.of("devtour.flag", "devfauna.flag", "devfly.flag", "devchop.flag");

    @Test
    void toolsRegisterOnlyWithTheSwitchAndTheirFirstStepsRun() throws Exception {
        for (Class<?> c : List.of(ClientEvents.class, Events.class)) {
            // Records every static list field's current size before any init, so both the checks
            // and stop() use the same starting counts.
            for (Field f : c.getFields()) if (Modifier.isStatic(f.getModifiers()) && f.get(null) instanceof List<?> l) BEFORE.put(l, l.size());
        }
        Path dir = Platform.get().gameDir();
        // Gives one flag file per listed tool; the tour file mixes a plain line, a comment, a
        // command and a command led by "!", and the tour's output below is checked against it.
        Files.writeString(dir.resolve("devtour.flag"), "keepmode\n# a note\n/weather rain\n!/time set day\n");
        Files.writeString(dir.resolve("devfauna.flag"), "9\n");
        Files.writeString(dir.resolve("devfly.flag"), "");
        Files.writeString(dir.resolve("devchop.flag"), "1 vanilla place\n");
        System.clearProperty("melvalor.devshots");
        // Called without the property first: it must leave every snapshotted list at its size, so
        // the second call's increases can be counted from the snapshot alone.
        MelvaLorClient.init();
        BEFORE.forEach((l, n) -> assertEquals(n, l.size(), "nothing registers without the switch"));

        System.setProperty("melvalor.devshots", "true");
        MelvaLorClient.init();
        assertEquals(BEFORE.get(ClientEvents.MESSAGE) + 2, ClientEvents.MESSAGE.size(), "DevShots and DevWalk hear chat");
        assertEquals(BEFORE.get(Events.END_SERVER_TICK) + 2, Events.END_SERVER_TICK.size(), "DevFauna and DevChop from their flags");
        assertEquals(BEFORE.get(ClientEvents.END_TICK) + 5, ClientEvents.END_TICK.size(), "DevShots, DevWalk, DevTour, DevFly and DevChop");

        if (GAME.client.method_1576() == null) {
            GAME.client.method_1507(null);
            GAME.input("click Singleplayer");
            GAME.input("click Create New World");
            GAME.input("click Create New World");
        }
        class_3218 world = GAME.client.method_1576().method_30002();
        // The reply to the chat line may only come on the next tick, so the output of both input
        // lines is searched.
        assertTrue((GAME.input("chat MOBS 40") + GAME.input("tick 1")).contains("DEVMOBS"));
        GAME.input("chat WALK w1 90 10");
        assertTrue(GAME.input("tick 12").contains("DEVWALK w1 done: 10 ticks"));
        // Checked again in stop(), which sets the flag back to false for later tests.
        assertTrue(GAME.client.field_1690.field_1842, "the HUD is kept off");

        boolean[] proceeded = {false};
        // The callback records whether the warning was passed and closes the screen itself; one
        // tick must be enough for a tool to answer it.
        GAME.client.method_1507(new class_7745(b -> {
            proceeded[0] = b;
            GAME.client.method_1507(null);
        }));
        GAME.input("tick 1");
        assertTrue(proceeded[0], "the experimental-settings warning is clicked through");

        StringBuilder out = new StringBuilder();
        boolean spectator = false;
        // Ticks up to 70 times until the tour's weather command has run. Meanwhile it records
        // whether the first player was ever in spectator mode, since that state is only seen
        // during this stretch.
        for (int i = 0; i < 70 && !world.weather.equals("rain"); i++) {
            out.append(GAME.input("tick 1"));
            spectator |= GAME.client.method_1576().method_3760().method_14571().get(0).method_7325();
        }
        assertTrue(out.toString().contains("DEVFAUNA start at") && out.toString().contains("for 9 s"), out::toString);
        assertTrue(out.toString().contains("Set the time to 6000"), out::toString);
        assertEquals("rain", world.weather, "then the flag's own command");
        assertEquals("false", world.method_8450().named.get("doDaylightCycle"));
        assertTrue(spectator, "DevFauna's spectator mode");
        // Up to 150 more ticks, until the fly tool's switch to Creative Mode shows in the output.
        for (int i = 0; i < 150 && !out.toString().contains("Creative Mode"); i++) out.append(GAME.input("tick 1"));
        assertTrue(out.toString().contains("DEVCHOP place against a stone, into a loose layer: Block{melvalor:grass_layer}"), out::toString);
        assertTrue(out.toString().contains("[chat] Set own game mode to Creative Mode"), "DevFly's first step");
        assertTrue(out.toString().contains("There is no configured feature named minecraft:oak"), "DevChop's vanilla trees are asked for");
    }

    @AfterAll
    static void stop() throws Exception {
        System.clearProperty("melvalor.devshots");
        // subList(n, size).clear() removes only what was added after the snapshot, leaving the
        // entries that were there before.
        BEFORE.forEach((l, n) -> l.subList(n, l.size()).clear());
        for (String f : FLAGS) Files.deleteIfExists(Platform.get().gameDir().resolve(f));
        GAME.client.field_1690.field_1842 = false;
    }
}
