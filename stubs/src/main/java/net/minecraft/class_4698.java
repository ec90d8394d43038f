// Stand-in for Minecraft's StorageIoWorker (class_4698): reads and writes saved chunk tags (one file a chunk, not region files).
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class class_4698 {
    private final Path dir;

    /** Keeps the chunks of one dimension, each as SNBT text (gzipped) in {@code dir}. */
    public class_4698(Path dir) {
        this.dir = dir;
    }

    private Path file(class_1923 pos) {
        return dir.resolve("c." + pos.field_9181 + "." + pos.field_9180 + ".snbt.gz");
    }

    boolean saved(class_1923 pos) {
        return Files.exists(file(pos));
    }

    /** Feeds the saved tag of a chunk to the scanner (nothing when the chunk was never saved). */
    public CompletableFuture<Void> method_39795(class_1923 pos, class_6836 scanner) {
        return method_23696(pos).thenAccept(tag -> tag.ifPresent(scanner::scan));
    }

    CompletableFuture<Optional<class_2487>> method_23696(class_1923 pos) {
        Path f = file(pos);
        if (!Files.exists(f)) return CompletableFuture.completedFuture(Optional.empty());
        try (InputStream in = new GZIPInputStream(Files.newInputStream(f))) {
            return CompletableFuture.completedFuture(Optional.of(class_2522.method_10718(new String(in.readAllBytes(), StandardCharsets.UTF_8))));
        } catch (IOException | CommandSyntaxException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    void write(class_1923 pos, class_2487 tag) {
        try {
            Files.createDirectories(dir);
            Path tmp = dir.resolve(file(pos).getFileName() + ".tmp");
            try (OutputStream out = new GZIPOutputStream(Files.newOutputStream(tmp))) {
                out.write(tag.toString().getBytes(StandardCharsets.UTF_8));
            }
            Files.move(tmp, file(pos), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot save chunk " + pos, e);
        }
    }
}
