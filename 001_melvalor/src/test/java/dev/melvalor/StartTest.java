/*
 * Boots the game once for the whole class and checks what both mods set up at start: the world
 * mod's registry entries and creative tab contents, the far view's payload ids on each local
 * connection side, its tick and screen hooks, a mixin's effect, and the error text for input lines
 * the game can't run. The tests share that one game, so whatever one leaves open is what the next
 * one sees.
 */
package dev.melvalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.melvalor.block.ModBlocks;
import dev.melvalor.fauna.Wildlife;
import dev.melvalor.world.BlockyTerrain;
import dev.melvalor.world.ContinentsBiomeSource;
import dev.melvalor.world.ContinentsChunkGenerator;
import dev.melvalor.world.SeededRandomState;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.cyrivio.farview.FarEvents;
import net.cyrivio.farview.FarPayloads;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.impl.networking.LocalConnections;
import net.fabricmc.loader.impl.launch.Game;
import net.minecraft.class_1935;
import net.minecraft.class_2248;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_7138;
import net.minecraft.class_7706;
import net.minecraft.class_7923;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The start as the README runs it: both mods booted with their mixins, then driven by input lines. */
class StartTest {
    static Game game;

    @BeforeAll
    static void start() {
        game = Game.start(Path.of("run"));
    }

    @Test
    void worldModRegisteredItsContent() {
        for (var e : ModBlocks.LAYERS.entrySet()) {
            // assertSame asks for the very instance held in LAYERS under the same id, not an equal
            // one.
            class_2248 block = class_7923.field_41175.method_10223(MelvaLor.id(e.getKey()));
            assertSame(e.getValue(), block, e.getKey());
            // The block's item must likewise be the same object that is registered under that id.
            assertSame(block.method_8389(), class_7923.field_41178.method_10223(MelvaLor.id(e.getKey())), e.getKey());
        }
        assertSame(ContinentsChunkGenerator.CODEC, class_7923.field_41157.method_10223(MelvaLor.id("continents")));
        assertSame(ContinentsBiomeSource.CODEC, class_7923.field_41156.method_10223(MelvaLor.id("continents")));
        assertFalse(Wildlife.SPECIES.isEmpty());
        Wildlife.SPECIES.forEach((id, s) -> assertSame(s.type(), class_7923.field_41177.method_10223(MelvaLor.id(id)), id));
        // This is list equality, so the entries added to the tab must be the eggs exactly, in the
        // same order.
        assertEquals(Wildlife.EGGS, tab(class_7706.field_40205));
        List<class_1935> natural = tab(class_7706.field_40743);
        assertTrue(natural.containsAll(ModBlocks.LAYERS.values()) && natural.containsAll(ModBlocks.SAPLINGS.values()));
        assertTrue(natural.contains(ModBlocks.SAGUARO));
    }

    @Test
    void farViewReceivesItsPayloadsAndHearsTheGame() {
        FarPayloads.toServer().forEach(k -> assertTrue(LocalConnections.SERVER.containsKey(k.type().id()), k.type().id().toString()));
        FarPayloads.toClient().forEach(k -> assertTrue(LocalConnections.CLIENT.containsKey(k.type().id()), k.type().id().toString()));
        assertTrue(LocalConnections.CLIENT.containsKey(BlockyTerrain.ID));
        // Ticks and opened screens reach the far view's hooks through Fabric's events.
        List<Object> heard = new ArrayList<>();
        Consumer<class_310> tick = heard::add;
        Consumer<class_437> opened = heard::add;
        FarEvents.CLIENT_TICK.add(tick);
        FarEvents.SCREEN_OPENED.add(opened);
        try {
            game.input("tick 3");
            // Three ticks give exactly three tick events, each carrying the client, and no screen
            // event.
            assertEquals(List.of(game.client, game.client, game.client), heard);
            heard.clear();
            String out = game.input("click Singleplayer");
            // The click opens one screen, and it is the one the client holds afterwards.
            assertEquals(List.of(game.client.field_1755), heard);
            assertFalse(out.contains("screen: Title Screen"), out);
            out = game.input("key ESCAPE");
            assertTrue(out.contains("screen: Title Screen") && out.contains("[Singleplayer]"), out);
        } finally {
            // Removing the hooks keeps later input from filling a list that no one reads.
            FarEvents.CLIENT_TICK.remove(tick);
            FarEvents.SCREEN_OPENED.remove(opened);
        }
    }

    @Test
    void mixinsAreInForce() {
        // The seed the state was built with, -4242, must come back unchanged from of.
        assertEquals(-4242L, SeededRandomState.of(new class_7138(null, null, -4242L)));
    }

    @Test
    void linesItCannotRunSaySo() {
        assertTrue(game.input("click Nowhere").startsWith("no widget Nowhere\n"));
        assertTrue(game.input("key NOKEY").startsWith("unknown key NOKEY\n"));
        // No world is open in the shared game here, so chat is refused rather than sent.
        assertTrue(game.input("chat hello").startsWith("no world: chat needs one\n"));
        assertTrue(game.input("fly").startsWith("unknown line: fly"));
    }

    private static List<class_1935> tab(net.minecraft.class_5321<net.minecraft.class_1761> key) {
        List<class_1935> out = new ArrayList<>();
        // Only the entries that the registered hooks add to this tab reach the list.
        ItemGroupEvents.modifyEntriesEvent(key).invoker().modifyEntries(out::add);
        return out;
    }
}
