package net.cyrivio.farview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

/** Every message between client and server: its type, how it is written
 *  and read, and the handlers that receive it on each side. */
public final class FarPayloads {

    /** Version of the message layout, sent in Hi and Hello. */
    public static final int PROTOCOL = 1;

    /** Most bytes a tile or edit payload may carry. */
    public static final int LARGE = 64 << 20;

    private FarPayloads() {}

    /**
     * Every type shares the sprezfarview namespace, so only the path tells messages apart.
     */
    private static <T extends Message> Type<T> named(String path) {
        return new Type<>(new class_2960("sprezfarview", path));
    }

    public interface Message {
        Type<?> type();
        void write(class_2540 buf);
    }

    /** A message's channel; equal ids are the same type. */
    public record Type<T extends Message>(class_2960 id) {}

    /** One message shape: its type, its reader, and whether it may be large
     *  enough to go out in parts. */
    public record Kind<T extends Message>(Type<T> type, Function<class_2540, T> reader, boolean large) {}

    /** Messages a client sends to a server. */
    public static List<Kind<?>> toServer() {
        return List.of(
                new Kind<>(Hi.TYPE, Hi.READER, false),
                new Kind<>(Join.TYPE, Join.READER, false),
                new Kind<>(Ask.TYPE, Ask.READER, false),
                new Kind<>(AskEdits.TYPE, AskEdits.READER, false));
    }

    /** Messages a server sends to a client. */
    public static List<Kind<?>> toClient() {
        // Part must be listed here for its reader to be found. It is not large, so split never
        // splits a part. FarParts.kind searches this list too, so only kinds listed here can be
        // rebuilt from parts.
        return List.of(
                new Kind<>(Hello.TYPE, Hello.READER, false),
                new Kind<>(Welcome.TYPE, Welcome.READER, false),
                new Kind<>(Palette.TYPE, Palette.READER, true),
                new Kind<>(Tile.TYPE, Tile.READER, true),
                new Kind<>(EditIndex.TYPE, EditIndex.READER, true),
                new Kind<>(Edit.TYPE, Edit.READER, true),
                new Kind<>(FarParts.Part.TYPE, FarParts.Part.READER, false));
    }

    // Handlers for arriving messages, by type; a message with no handler is
    // dropped.
    private static final Map<Type<?>, BiConsumer<Message, class_3222>> SERVER =
            new ConcurrentHashMap<>();
    private static final Map<Type<?>, Consumer<Message>> CLIENT =
            new ConcurrentHashMap<>();

    static <T extends Message> void onServer(Type<T> type, BiConsumer<T, class_3222> handler) {
        // The casts through a wildcard drop T so one map can hold every handler. This works
        // because dispatch looks handlers up by payload.type(), so a handler stored under Type<T>
        // is only ever given a T.
        SERVER.put(type, (BiConsumer<Message, class_3222>) (BiConsumer<?, ?>)
                (BiConsumer<T, class_3222>) handler::accept);
    }

    static <T extends Message> void onClient(Type<T> type, Consumer<T> handler) {
        CLIENT.put(type, (Consumer<Message>) (Consumer<?>)
                (Consumer<T>) handler::accept);
    }

    public static void toServer(Message payload, class_3222 by) {
        var h = SERVER.get(payload.type());
        if (h != null) h.accept(payload, by);
    }

    public static void toClient(Message payload) {
        // Parts never reach a handler. They are collected, and the rebuilt payload comes back
        // through here.
        if (payload instanceof FarParts.Part part) { // a piece of something bigger
            FarParts.received(part);
            return;
        }
        var h = CLIENT.get(payload.type());
        if (h != null) h.accept(payload);
    }

    /** The client is here, and speaks this protocol. */
    record Hi(int protocol) implements Message {
        static final Type<Hi> TYPE = named("hi");
        static final Function<class_2540, Hi> READER = Hi::new;
        Hi(class_2540 b) { this(b.method_10816()); }
        @Override public void write(class_2540 b) { b.method_10804(protocol); }
        @Override public Type<Hi> type() { return TYPE; }
    }

    /** The server is here: its protocol, its world id and a description. */
    record Hello(int protocol, UUID world, String describe) implements Message {
        static final Type<Hello> TYPE = named("hello");
        static final Function<class_2540, Hello> READER = Hello::new;
        Hello(class_2540 b) { this(b.method_10816(), b.method_10790(), b.method_19772()); }
        @Override public void write(class_2540 b) {
            b.method_10804(protocol); b.method_10797(world); b.method_10814(describe);
        }
        @Override public Type<Hello> type() { return TYPE; }
    }

    /** The client's world id, its state and biome counts, and a hash. */
    record Join(UUID world, int states, int biomes, long hash) implements Message {
        static final Type<Join> TYPE = named("join");
        static final Function<class_2540, Join> READER = Join::new;
        Join(class_2540 b) { this(b.method_10790(), b.method_10816(), b.method_10816(), b.readLong()); }
        @Override public void write(class_2540 b) {
            b.method_10797(world); b.method_10804(states); b.method_10804(biomes); b.writeLong(hash);
        }
        @Override public Type<Join> type() { return TYPE; }
    }

    /** You are here; whether to keep what you hold for this world. */
    record Welcome(boolean keep) implements Message {
        static final Type<Welcome> TYPE = named("welcome");
        static final Function<class_2540, Welcome> READER = Welcome::new;
        Welcome(class_2540 b) { this(b.readBoolean()); }
        @Override public void write(class_2540 b) { b.writeBoolean(keep); }
        @Override public Type<Welcome> type() { return TYPE; }
    }

    /** State and biome registry names, numbered from {@code statesFrom} and
     *  {@code biomesFrom}. Large. */
    record Palette(int statesFrom, List<String> states,
                   int biomesFrom, List<String> biomes) implements Message {
        static final Type<Palette> TYPE = named("palette");
        static final Function<class_2540, Palette> READER = Palette::new;
        /**
         * Java evaluates constructor arguments left to right, so these reads run in the order
         * write puts the fields.
         */
        Palette(class_2540 b) { this(b.method_10816(), strings(b), b.method_10816(), strings(b)); }
        @Override public void write(class_2540 b) {
            b.method_10804(statesFrom); strings(b, states);
            b.method_10804(biomesFrom); strings(b, biomes);
        }
        @Override public Type<Palette> type() { return TYPE; }
    }


    /** A request for the tile at this key, with its rank. */
    record Ask(int id, byte kind, int x0, int z0, int n, int stride, float rank)
            implements Message {
        static final Type<Ask> TYPE = named("ask");
        static final Function<class_2540, Ask> READER = Ask::new;
        Ask(class_2540 b) {
            this(b.method_10816(), b.readByte(), b.readInt(), b.readInt(),
                    b.method_10816(), b.method_10816(), b.readFloat());
        }
        @Override public void write(class_2540 b) {
            b.method_10804(id); b.writeByte(kind); b.writeInt(x0); b.writeInt(z0);
            b.method_10804(n); b.method_10804(stride); b.writeFloat(rank);
        }
        /**
         * The key leaves out id and rank, so asks that differ only in those name the same tile.
         */
        TileStore.Key key() { return new TileStore.Key(kind, x0, z0, n, stride); }
        @Override public Type<Ask> type() { return TYPE; }
    }

    /** A tile's data. Large. */
    record Tile(int id, byte[] data) implements Message {
        static final Type<Tile> TYPE = named("tile");
        static final Function<class_2540, Tile> READER = Tile::new;
        /**
         * Reads refuse data longer than LARGE, which is 64 << 20 = 67,108,864 bytes.
         */
        Tile(class_2540 b) { this(b.method_10816(), b.method_10803(LARGE)); }
        @Override public void write(class_2540 b) { b.method_10804(id); b.method_10813(data); }
        @Override public Type<Tile> type() { return TYPE; }
    }

    /** What has been edited, and which edit; ask for any you lack. Large. */
    record EditIndex(long[] keys, int[] stamps) implements Message {
        static final Type<EditIndex> TYPE = named("edit_index");
        static final Function<class_2540, EditIndex> READER = EditIndex::new;
        /**
         * Keys and stamps are written as two arrays; nothing here checks that their lengths match.
         */
        EditIndex(class_2540 b) { this(b.method_33134(), b.method_10787()); }
        @Override public void write(class_2540 b) { b.method_10789(keys); b.method_10806(stamps); }
        @Override public Type<EditIndex> type() { return TYPE; }
    }

    /** Send these edits; MOST is the most keys to ask for at a time. */
    record AskEdits(long[] keys) implements Message {
        static final Type<AskEdits> TYPE = named("ask_edits");
        static final Function<class_2540, AskEdits> READER = AskEdits::new;
        /**
         * Nothing in this record enforces it; the reader takes any length.
         */
        static final int MOST = 3000;
        AskEdits(class_2540 b) { this(b.method_33134()); }
        @Override public void write(class_2540 b) { b.method_10789(keys); }
        @Override public Type<AskEdits> type() { return TYPE; }
    }

    /** One edit's data, with its key and stamp. Large. */
    record Edit(long key, int stamp, byte[] data) implements Message {
        static final Type<Edit> TYPE = named("edit");
        static final Function<class_2540, Edit> READER = Edit::new;
        Edit(class_2540 b) { this(b.readLong(), b.readInt(), b.method_10803(LARGE)); }
        @Override public void write(class_2540 b) {
            b.writeLong(key); b.writeInt(stamp); b.method_10813(data);
        }
        @Override public Type<Edit> type() { return TYPE; }
    }

    private static List<String> strings(class_2540 b) {
        int n = b.method_10816();
        // Capacity is capped so a large incoming count does not allocate up front; the list still
        // grows to n entries.
        List<String> list = new ArrayList<>(Math.min(n, 4096));
        for (int i = 0; i < n; i++) list.add(b.method_19772());
        return list;
    }

    private static void strings(class_2540 b, List<String> list) {
        // The count goes first; strings(b) reads it back to know how many follow.
        b.method_10804(list.size());
        for (String s : list) b.method_10814(s);
    }
}
