package net.cyrivio.farview;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import net.minecraft.class_2540;
import net.minecraft.class_2960;

/** Large payloads go out as numbered parts of at most PIECE bytes, and the
 *  receiving side collects them back into the payload they came from before
 *  anything else hears of it. */
public final class FarParts {

    static final int PIECE = 1_000_000;
    private static final AtomicInteger NUMBERS = new AtomicInteger();
    /**
     * Partly received payloads, by id. A set whose parts never all arrive stays here until clear.
     */
    private static final Map<Integer, byte[][]> COMING = new ConcurrentHashMap<>();

    private FarParts() {}

    /** One piece of a payload too big to send whole. Client bound. */
    public record Part(int id, int index, int count, class_2960 kind, byte[] data)
            implements FarPayloads.Message {

        static final FarPayloads.Type<Part> TYPE =
                new FarPayloads.Type<>(new class_2960("sprezfarview", "part"));
        static final Function<class_2540, Part> READER = Part::new;

        Part(class_2540 b) {
            // Java evaluates these arguments left to right, which keeps the reads in write's
            // order. Data is capped a little above PIECE, so no part that split makes is refused.
            this(b.method_10816(), b.method_10816(), b.method_10816(), b.method_10810(),
                    b.method_10803(PIECE + 64));
        }

        @Override public void write(class_2540 b) {
            b.method_10804(id); b.method_10804(index); b.method_10804(count);
            b.method_10812(kind); b.method_10813(data);
        }

        @Override public FarPayloads.Type<Part> type() {
            return TYPE;
        }
    }

    /** The payload itself when it fits, parts of it when it does not. */
    public static List<FarPayloads.Message> split(FarPayloads.Message payload) {
        FarPayloads.Kind<?> kind = kind(payload.type().id());
        // Only client-bound kinds marked large are split; anything else goes whole, whatever its
        // size.
        if (kind == null || !kind.large()) return List.of(payload);
        byte[] bytes = encode(kind, payload);
        if (bytes.length <= PIECE) return List.of(payload);
        int id = NUMBERS.incrementAndGet();
        // Rounds up: 2,500,000 bytes gives 3 parts of 1,000,000, 1,000,000 and 500,000.
        int count = (bytes.length + PIECE - 1) / PIECE;
        List<FarPayloads.Message> out = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            int from = i * PIECE;
            out.add(new Part(id, i, count, payload.type().id(),
                    Arrays.copyOfRange(bytes, from, Math.min(bytes.length, from + PIECE))));
        }
        return out;
    }

    /** A part arrived; hand its payload on when it is the last one. */
    static void received(Part p) {
        // The cap bounds the array allocated from the incoming count.
        if (p.count() <= 0 || p.count() > 4096 || p.index() < 0 || p.index() >= p.count()) {
            return; // out of range
        }
        byte[][] pieces = COMING.computeIfAbsent(p.id(), k -> new byte[p.count()][]);
        if (pieces.length != p.count()) {
            COMING.remove(p.id()); // the same id counted two ways: nothing to trust
            return;
        }
        // A repeated index replaces the earlier piece.
        pieces[p.index()] = p.data();
        for (byte[] piece : pieces) {
            if (piece == null) return;
        }
        // Removed before decoding, so a reader that throws leaves nothing behind.
        COMING.remove(p.id());

        FarPayloads.Kind<?> kind = kind(p.kind());
        if (kind == null) return;
        int length = 0;
        for (byte[] piece : pieces) length += piece.length;
        byte[] whole = new byte[length];
        int at = 0;
        for (byte[] piece : pieces) {
            System.arraycopy(piece, 0, whole, at, piece.length);
            at += piece.length;
        }
        // The rebuilt payload goes through toClient, so handlers cannot tell it from one sent
        // whole.
        FarPayloads.toClient(kind.reader().apply(
                new class_2540(Unpooled.wrappedBuffer(whole))));
    }

    static void clear() {
        COMING.clear();
    }

    private static FarPayloads.Kind<?> kind(class_2960 id) {
        for (FarPayloads.Kind<?> k : FarPayloads.toClient()) {
            if (k.type().id().equals(id)) return k;
        }
        return null;
    }

    /** The bytes a payload writes, fields only. */
    private static <T extends FarPayloads.Message> byte[] encode(
            FarPayloads.Kind<T> kind, FarPayloads.Message payload) {
        class_2540 b = new class_2540(Unpooled.buffer());
        try {
            payload.write(b);
            byte[] out = new byte[b.readableBytes()];
            b.readBytes(out);
            return out;
        } finally {
            b.release();
        }
    }
}
