/*
 * Hosts a seed-1234 world of continents with far-view streaming switched on, joins it as a remote
 * player, and compares what the remote far view gets with what the server's own source makes. The
 * tests run in @Order and share the static game. The first compares a tile's ground heights and
 * checks that the client stored the tile. The second builds on a chunk and waits for the edit to
 * reach the client. The third rejoins and checks that kept tiles survive a same-fingerprint rejoin
 * and are dropped after a changed one. waitFor runs the game between polls, because the client
 * thread takes the server's messages.
 */
package net.cyrivio.farview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.cyrivio.farview.api.FarColumns;
import net.cyrivio.farview.api.FarSource;
import net.fabricmc.loader.impl.launch.Game;
import net.fabricmc.loader.impl.launch.RemoteHost;
import net.minecraft.class_1132;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2818;
import net.minecraft.class_2902;
import net.minecraft.class_3218;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** A world of continents opened through the start to a remote player, whose far view is streamed from the server. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FarViewStreamTest {
    static Game game;

    @BeforeAll
    static void hostAndJoin() throws Exception {
        game = Game.start(Path.of("run"));
        Assumptions.assumeTrue(OtherFarViews.installed() == null);
        if (game.client.field_1687 != null) game.input("leave");
        Path settings = FarPlatform.get().configDir().resolve("sprezfarview-stream.properties");
        Files.createDirectories(settings.getParent());
        // Written before the world is made, so its creation already reports streaming; leave()
        // removes the file again.
        Files.writeString(settings, "stream=true\nthreads=2\n");
        game.client.method_1507(null);
        game.input("click Singleplayer");
        game.input("click Create New World");
        game.input("click World");
        for (int i = 0; i < 8 && !game.input("screen").contains("[World Type: Continents]"); i++) game.input("click World Type");
        game.input("click Seed");
        game.input("type 1234");
        game.input("click Create New World");
        assertTrue(game.input("click Yes").contains("streaming the far land of the world of continents"));
        if (game.input("tick 2").contains("[Keep it on]")) game.input("click Keep it on");
        assertTrue(game.input("host").contains("the world is open to a remote player"));
        assertTrue(game.input("join").contains("Guest joined the hosted world as a remote player"));
        // waitFor treats null as not yet, so the supplier gives true or null.
        waitFor(() -> StreamClient.ready() != null ? true : null);
    }

    @AfterAll
    static void leave() throws Exception {
        game.input("leave");
        game.input("tick 1");
        Files.deleteIfExists(FarPlatform.get().configDir().resolve("sprezfarview-stream.properties"));
    }

    /** Runs the game (its client thread takes the server's messages) until the value comes, at most 60 s. */
    static <T> T waitFor(Supplier<T> value) throws Exception {
        // The value is asked before each wait, so one that is already there returns without
        // running the game.
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; ) {
            T v = value.get();
            if (v != null) return v;
            game.input("wait 50");
        }
        throw new AssertionError("nothing came in 60 s");
    }

    /** Asks the remote far view's source on a thread of its own, as the far view's samplers do, while the game runs. */
    static FarColumns remote(int x0, int z0, int n, int stride) throws Exception {
        FarSource source = StreamClient.ready().source();
        // lod blocks on a pool thread; the game must keep running meanwhile, through waitFor, or
        // the server's reply is never taken.
        CompletableFuture<FarColumns> got = CompletableFuture.supplyAsync(() -> source.lod(x0, z0, n, stride));
        return waitFor(() -> got.isDone() ? got.join() : null);
    }

    static FarSource serverSource() {
        return FarSources.find(RemoteHost.server().method_30002()).source();
    }

    @Test
    @Order(1)
    void theRemoteFarViewGetsTheServersTileThroughTheMessageBytes() throws Exception {
        assertTrue(game.client.method_1576() == null, "the client has no server of its own");
        class_2338 spawn = RemoteHost.server().method_30002().method_43126();
        // Rounds spawn down to a multiple of 128 and moves 512 blocks further along x: spawn x
        // 300, z -5 gives x0 768, z0 -128. 32 columns at stride 4 span 128 blocks each way.
        int x0 = (spawn.method_10263() >> 7) * 128 + 512, z0 = (spawn.method_10260() >> 7) * 128;
        FarColumns got = remote(x0, z0, 32, 4), made = serverSource().lod(x0, z0, 32, 4);
        // Each column takes 16 ints and the first is its ground, so only the ground is compared.
        for (int k = 0; k < 32 * 32; k++) assertEquals(made.columns()[k * 16], got.columns()[k * 16], "ground of column " + k);
        assertTrue(Files.size(FarPlatform.get().gameDir().resolve("sprezfarview/servers")
                .resolve(StreamClient.ready().world.toString()).resolve("tiles.dat")) > 0, "the client keeps the tile");
    }

    @Test
    @Order(2)
    void aChunkBuiltOnIsFoundWhenItUnloadsAndPushedToTheRemoteView() throws Exception {
        class_1132 server = RemoteHost.server();
        class_3218 world = server.method_30002();
        int cx = (world.method_43126().method_10263() >> 4) + 20, cz = world.method_43126().method_10260() >> 4;
        // Three columns built four blocks up, in a chunk worked at for ten minutes; then nobody is near and it unloads.
        CompletableFuture<int[]> built = new CompletableFuture<>();
        // The edits run on the server thread; the future hands the new tops back to the test
        // thread.
        server.execute(() -> {
            class_2818 chunk = world.method_14178().chunk(cx, cz);
            int[] tops = new int[3];
            for (int i = 0; i < 3; i++) {
                int x = cx * 16 + 4 + i, z = cz * 16 + 8;
                // Four stone blocks go in from the heightmap top upward, so each column's new top
                // is top + 4.
                int top = chunk.method_12005(class_2902.class_2903.field_13197, x & 15, z & 15);
                for (int y = top; y < top + 4; y++) world.method_8652(new class_2338(x, y, z), class_2246.field_10340.method_9564(), 3);
                tops[i] = top + 4;
            }
            chunk.method_12028(12_000);
            built.complete(tops);
        });
        int[] tops = waitFor(() -> built.isDone() ? built.join() : null);
        // Waits until the client's edit record holds this chunk, that is, until the push has
        // arrived.
        waitFor(() -> StreamClient.ready().edits.get(cx, cz));
        FarColumns seen = remote(cx * 16, cz * 16, 16, 1), made = serverSource().lod(cx * 16, cz * 16, 16, 1);
        for (int i = 0; i < 3; i++) {
            // Row 8, columns 4 to 6 of the 16-wide stride-1 grid: the placed x 4 + i, z 8 within
            // the chunk.
            int k = 8 * 16 + 4 + i;
            assertEquals(tops[i], top(seen, k), "the built column " + i + " as the remote view draws it");
            assertTrue(top(made, k) < tops[i], "the generator's ground there is lower");
        }
    }

    /** A column's top: its ground, or the top of the highest run standing on it. */
    static int top(FarColumns c, int k) {
        // Ints 14 and 15 of a column give its first run and its run count; runs take 3 ints each,
        // and the second is the run's top. A column whose runs start at 10 with a count of 2 reads
        // runs[31] and runs[34].
        int top = c.columns()[k * 16];
        for (int r = 0; r < c.columns()[k * 16 + 15]; r++) top = Math.max(top, c.runs()[(c.columns()[k * 16 + 14] + r) * 3 + 1]);
        return top;
    }

    @Test
    @Order(3)
    void aRejoinKeepsWhatWasSentAndAChangedFingerprintClearsIt() throws Exception {
        StreamClient.Session before = StreamClient.ready();
        // kept must be positive, or an equal count after the rejoin would prove nothing.
        int kept = before.tiles.count();
        assertTrue(kept > 0);
        // The same world again: Welcome says keep, and the tiles stay.
        StreamClient.Session again = rejoin(false);
        assertEquals(before.world, again.world);
        assertEquals(kept, again.tiles.count());
        // The server's fingerprint changed (another generator, version or seed): a new world id, nothing kept.
        StreamClient.Session fresh = rejoin(true);
        assertFalse(before.world.equals(fresh.world));
        assertEquals(0, fresh.tiles.count());
    }

    /** Leaves, opens the saved world again (its fingerprint changed first, if asked), hosts it and joins it. */
    static StreamClient.Session rejoin(boolean otherFingerprint) throws Exception {
        // Taken before leaving, while the server is still there to give it.
        Path save = RemoteHost.server().method_27050(net.minecraft.class_5218.field_24188);
        game.input("leave");
        Path props = save.resolve("sprezfarview/stream/world.properties");
        // Prefixing the stored value with other; changes the fingerprint and keeps the rest of the
        // file.
        if (otherFingerprint) Files.writeString(props, Files.readString(props).replace("fingerprint=", "fingerprint=other;"));
        net.minecraft.class_7196.host.load(game.client, null, save.getFileName().toString());
        game.input("click I know what I'm doing!");
        game.input("tick 1");
        game.input("host");
        game.input("join");
        return waitFor(StreamClient::ready);
    }
}
