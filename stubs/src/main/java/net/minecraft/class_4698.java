// Stand-in for Minecraft's StorageIoWorker (class_4698): reads and writes saved chunk tags in region files (r.X.Z.mca: a header of 1024 locations and 1024 save times, then each chunk as length, kind 1 and its gzipped tag text).
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class class_4698 {
    private final Path dir;

    /** Keeps the chunks of one dimension in the region files of {@code dir}. */
    public class_4698(Path dir) {
        this.dir = dir;
    }

    private Path region(class_1923 pos) {
        return dir.resolve("r." + (pos.field_9181 >> 5) + "." + (pos.field_9180 >> 5) + ".mca");
    }

    private static long slot(class_1923 pos) {
        return 4L * ((pos.field_9181 & 31) + (pos.field_9180 & 31) * 32);
    }

    /** The header's location of the chunk (first sector << 8 | sectors), 0 when never saved. */
    private static int location(FileChannel ch, class_1923 pos) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(4);
        ch.read(b, slot(pos));
        return b.getInt(0);
    }

    synchronized boolean saved(class_1923 pos) {
        if (!Files.exists(region(pos))) return false;
        try (FileChannel ch = FileChannel.open(region(pos), StandardOpenOption.READ)) {
            return location(ch, pos) != 0;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Feeds the saved tag of a chunk to the scanner (nothing when the chunk was never saved). */
    public CompletableFuture<Void> method_39795(class_1923 pos, class_6836 scanner) {
        return method_23696(pos).thenAccept(tag -> tag.ifPresent(scanner::scan));
    }

    synchronized CompletableFuture<Optional<class_2487>> method_23696(class_1923 pos) {
        if (!saved(pos)) return CompletableFuture.completedFuture(Optional.empty());
        try (FileChannel ch = FileChannel.open(region(pos), StandardOpenOption.READ)) {
            long at = (location(ch, pos) >>> 8) * 4096L;
            ByteBuffer head = ByteBuffer.allocate(5);
            ch.read(head, at);
            byte[] data = new byte[head.getInt(0) - 1];
            ch.read(ByteBuffer.wrap(data), at + 5);
            InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
            return CompletableFuture.completedFuture(Optional.of(class_2522.method_10718(new String(in.readAllBytes(), StandardCharsets.UTF_8))));
        } catch (IOException | CommandSyntaxException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    /** Writes the chunk where it was if it still fits, else at the file's end; then its location and save time (seconds). */
    synchronized void write(class_1923 pos, class_2487 tag) {
        try {
            Files.createDirectories(dir);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (OutputStream out = new GZIPOutputStream(bytes)) {
                out.write(tag.toString().getBytes(StandardCharsets.UTF_8));
            }
            int sectors = (bytes.size() + 5 + 4095) / 4096;
            try (FileChannel ch = FileChannel.open(region(pos), StandardOpenOption.READ, StandardOpenOption.WRITE, StandardOpenOption.CREATE)) {
                int old = location(ch, pos);
                long at = old != 0 && (old & 255) >= sectors ? (old >>> 8) * 4096L : Math.max(8192, (ch.size() + 4095) / 4096 * 4096);
                ByteBuffer out = ByteBuffer.allocate(sectors * 4096).putInt(bytes.size() + 1).put((byte) 1).put(bytes.toByteArray());
                ch.write(out.rewind(), at);
                ch.write(ByteBuffer.allocate(4).putInt(0, (int) (at / 4096) << 8 | sectors), slot(pos));
                ch.write(ByteBuffer.allocate(4).putInt(0, (int) (System.currentTimeMillis() / 1000)), 4096 + slot(pos));
            }
        } catch (IOException e) {
            throw new UncheckedIOException("cannot save chunk " + pos, e);
        }
    }
}
