/*
 * Checks that a tile too big for one message is split into parts and rebuilt whole on the client.
 * The wire helper writes each message into a real buffer, copies its bytes out and reads them back
 * with the reader of the client-bound kind whose type id matches. The test registers a client
 * handler that keeps the last Tile it gets, feeds the parts through that helper into
 * FarPayloads.toClient one by one, and checks the handler has nothing until the last part arrives.
 */
package net.cyrivio.farview;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.class_2540;
import org.junit.jupiter.api.Test;

class FarPartsTest {

    /** Writes a message into real bytes and reads it back by its kind's reader. */
    private static FarPayloads.Message wire(FarPayloads.Message m) {
        class_2540 out = new class_2540(Unpooled.buffer());
        m.write(out);
        byte[] bytes = new byte[out.readableBytes()];
        out.readBytes(bytes);
        // The bytes go through the reader of the kind whose type id matches the message's own, so
        // each part is decoded as the wire would decode it.
        for (FarPayloads.Kind<?> k : FarPayloads.toClient()) {
            if (k.type().id().equals(m.type().id())) {
                return k.reader().apply(new class_2540(Unpooled.wrappedBuffer(bytes)));
            }
        }
        throw new AssertionError("no kind for " + m.type().id());
    }

    @Test
    void aLargeTileGoesInPartsAndComesBackWhole() {
        byte[] data = new byte[2_500_000];
        // The pattern shifts every thousand bytes, so a part joined at the wrong offset would fail
        // the array comparison.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7 + i / 1000);
        AtomicReference<FarPayloads.Tile> got = new AtomicReference<>();
        FarPayloads.onClient(FarPayloads.Tile.TYPE, got::set);

        List<FarPayloads.Message> parts = FarParts.split(new FarPayloads.Tile(42, data));
        assertEquals(3, parts.size());
        for (FarPayloads.Message m : parts) {
            // Checked before each part goes in, so it covers every part but the last.
            assertNull(got.get(), "nothing is handed on before the last part");
            FarPayloads.toClient(wire(m));
        }
        assertEquals(42, got.get().id());
        assertArrayEquals(data, got.get().data());

        // A small one goes whole.
        assertEquals(1, FarParts.split(new FarPayloads.Tile(1, new byte[10])).size());
    }
}
