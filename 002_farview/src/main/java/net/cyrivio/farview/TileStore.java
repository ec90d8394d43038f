package net.cyrivio.farview;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.zip.CRC32;

import org.slf4j.LoggerFactory;

/**
 * Packed tiles kept in one file, by key, and read back on the next opening. New tiles are
 * appended; once the file outgrows its cap, the tiles used least lately are dropped and the file
 * is written again. Any thread may use it; once closed it keeps nothing and finds nothing.
 * <p>
 * The file: an int "SFVT" and an int version, then one record per tile: the key (byte kind, ints
 * x0, z0, n and stride), an int length, an int CRC32 of the data, and the data.
 */
final class TileStore {

    private static final int MAGIC = 0x53465654; // "SFVT"
    private static final int VERSION = 1;
    private static final int HEAD = 8;
    private static final int RECORD = 1 + 4 * 4 + 4 + 4;

    /** Which tile: its kind (0 columns, 1 trees), its corner, its size and its stride. */
    record Key(byte kind, int x0, int z0, int n, int stride) {}

    /** Where a tile's record lies, and when it was last used. */
    private static final class Entry {
        final long at;
        final int length;
        final int crc;
        volatile long used;

        Entry(long at, int length, int crc, long used) {
            this.at = at;
            this.length = length;
            this.crc = crc;
            this.used = used;
        }

        long bytes() {
            return RECORD + (long) length;
        }
    }

    private final Path file;
    private final long cap;
    private final Map<Key, Entry> index = new ConcurrentHashMap<>();
    private final AtomicLong clock = new AtomicLong();
    private final AtomicLong size = new AtomicLong();
    // Reads share the file; writes, dropping and closing have it alone.
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private FileChannel channel;
    private long end;
    private boolean closed;

    TileStore(Path file, long cap) throws IOException {
        this.file = file;
        this.cap = cap;
        this.channel = FileChannel.open(file, StandardOpenOption.CREATE, StandardOpenOption.READ,
                StandardOpenOption.WRITE);
        load();
    }

    /** The tile kept under this key, or null. */
    byte[] get(Key k) {
        lock.readLock().lock();
        try {
            Entry e = index.get(k);
            if (closed || e == null) return null;
            ByteBuffer b = ByteBuffer.allocate(e.length);
            long at = e.at + RECORD;
            while (b.hasRemaining()) {
                int n = channel.read(b, at + b.position());
                if (n < 0) return null;
            }
            byte[] data = b.array();
            // A record the disk spoiled is not handed out.
            if (crc(data) != e.crc) return null;
            e.used = clock.incrementAndGet();
            return data;
        } catch (IOException e) {
            LoggerFactory.getLogger("sprezfarview").warn("Far view: couldn't read a tile from {}", file, e);
            return null;
        } finally {
            lock.readLock().unlock();
        }
    }

    /** Keeps a tile under its key, in place of any kept before. */
    void put(Key k, byte[] data) {
        lock.writeLock().lock();
        try {
            if (closed) return;
            ByteBuffer b = ByteBuffer.allocate(RECORD + data.length);
            int crc = crc(data);
            key(b, k).putInt(data.length).putInt(crc).put(data).flip();
            write(channel, b, end);
            Entry was = index.put(k, new Entry(end, data.length, crc, clock.incrementAndGet()));
            size.addAndGet(RECORD + data.length - (was == null ? 0 : was.bytes()));
            end += RECORD + data.length;
            if (end > cap) shrink();
        } catch (IOException e) {
            LoggerFactory.getLogger("sprezfarview").warn("Far view: couldn't keep a tile in {}", file, e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /** How many tiles are kept. */
    int count() {
        return index.size();
    }

    /** The bytes the kept tiles take. */
    long size() {
        return size.get();
    }

    /** Keeps nothing any more. */
    void clear() {
        lock.writeLock().lock();
        try {
            if (closed) return;
            index.clear();
            size.set(0);
            channel.truncate(HEAD);
            end = HEAD;
        } catch (IOException e) {
            LoggerFactory.getLogger("sprezfarview").warn("Far view: couldn't empty {}", file, e);
        } finally {
            lock.writeLock().unlock();
        }
    }

    void close() {
        lock.writeLock().lock();
        try {
            if (closed) return;
            closed = true;
            index.clear();
            channel.close();
        } catch (IOException ignored) {
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Reads the records' heads back into the index. A foreign file is emptied; a record cut
     * short (the game stopped while writing it) ends the file.
     */
    private void load() throws IOException {
        ByteBuffer head = ByteBuffer.allocate(HEAD);
        read(channel, head, 0);
        if (head.position() < HEAD || head.getInt(0) != MAGIC || head.getInt(4) != VERSION) {
            channel.truncate(0);
            write(channel, ByteBuffer.allocate(HEAD).putInt(MAGIC).putInt(VERSION).flip(), 0);
            end = HEAD;
            return;
        }
        long length = channel.size();
        long at = HEAD;
        ByteBuffer r = ByteBuffer.allocate(RECORD);
        while (at + RECORD <= length) {
            r.clear();
            read(channel, r, at);
            r.flip();
            Key k = new Key(r.get(), r.getInt(), r.getInt(), r.getInt(), r.getInt());
            int n = r.getInt();
            int crc = r.getInt();
            if (n < 0 || at + RECORD + n > length) break;
            // A later record of the same key stands in place of the earlier one.
            Entry was = index.put(k, new Entry(at, n, crc, clock.incrementAndGet()));
            size.addAndGet(RECORD + n - (was == null ? 0 : was.bytes()));
            at += RECORD + n;
        }
        if (at < length) channel.truncate(at);
        end = at;
        if (end > cap) shrink();
    }

    /**
     * Writes the file again with the tiles used most lately, up to three quarters of the cap,
     * so it has room to grow before it is shrunk again. Runs under the write lock.
     */
    private void shrink() throws IOException {
        List<Map.Entry<Key, Entry>> all = new ArrayList<>(index.entrySet());
        all.sort(Comparator.comparingLong((Map.Entry<Key, Entry> e) -> e.getValue().used).reversed());
        long room = cap / 4 * 3 - HEAD;
        Path next = file.resolveSibling(file.getFileName() + ".new");
        Map<Key, Entry> kept = new ConcurrentHashMap<>();
        long at = HEAD;
        try (FileChannel out = FileChannel.open(next, StandardOpenOption.CREATE,
                StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE)) {
            write(out, ByteBuffer.allocate(HEAD).putInt(MAGIC).putInt(VERSION).flip(), 0);
            for (Map.Entry<Key, Entry> m : all) {
                Entry e = m.getValue();
                if (at - HEAD + e.bytes() > room) continue;
                ByteBuffer b = ByteBuffer.allocate((int) e.bytes());
                read(channel, b, e.at);
                b.flip();
                write(out, b, at);
                kept.put(m.getKey(), new Entry(at, e.length, e.crc, e.used));
                at += e.bytes();
            }
        }
        channel.close();
        try {
            Files.move(next, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } finally {
            // Should the move fail, the old file and its index still stand.
            channel = FileChannel.open(file, StandardOpenOption.READ, StandardOpenOption.WRITE);
        }
        index.clear();
        index.putAll(kept);
        size.set(at - HEAD);
        end = at;
    }

    private static ByteBuffer key(ByteBuffer b, Key k) {
        return b.put(k.kind()).putInt(k.x0()).putInt(k.z0()).putInt(k.n()).putInt(k.stride());
    }

    private static int crc(byte[] data) {
        CRC32 c = new CRC32();
        c.update(data);
        return (int) c.getValue();
    }

    private static void read(FileChannel c, ByteBuffer b, long at) throws IOException {
        while (b.hasRemaining()) {
            if (c.read(b, at + b.position()) < 0) return;
        }
    }

    private static void write(FileChannel c, ByteBuffer b, long at) throws IOException {
        while (b.hasRemaining()) c.write(b, at + b.position());
    }
}
