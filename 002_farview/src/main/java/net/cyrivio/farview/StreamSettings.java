package net.cyrivio.farview;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.slf4j.LoggerFactory;

/**
 * A server's settings for streaming the far land to its players, kept beside the far view's own
 * settings in sprezfarview-stream.properties. Streaming is off until the file turns it on; the
 * file is written with its defaults when there is none, so there is one to edit.
 */
final class StreamSettings {

    private static final String FILE = "sprezfarview-stream.properties";

    /** Whether the far land is streamed at all. */
    boolean stream = false;
    /** The most the tiles kept on disk may take. */
    int diskMegabytes = 4096;
    /** The most the tiles kept in memory may take. */
    int memoryMegabytes = 256;
    /** The most sent to each player a second; 0 or less sends as fast as it comes. */
    long bytesPerSecond = 2_000_000;
    /** The threads sampling tiles; 0 picks half the processors. */
    private int threads = 0;

    private StreamSettings() {}

    /** The settings in the file, or the defaults where it says nothing. */
    static StreamSettings read() {
        StreamSettings s = new StreamSettings();
        Path file = FarPlatform.get().configDir().resolve(FILE);
        Properties p = new Properties();
        try {
            if (Files.isRegularFile(file)) {
                try (Reader r = Files.newBufferedReader(file)) {
                    p.load(r);
                }
            } else {
                s.write(file);
            }
        } catch (IOException e) {
            LoggerFactory.getLogger("sprezfarview").warn("Far view: couldn't read {}", file, e);
        }
        s.stream = Boolean.parseBoolean(p.getProperty("stream", String.valueOf(s.stream)).trim());
        s.diskMegabytes = (int) number(p, "diskMegabytes", s.diskMegabytes);
        s.memoryMegabytes = (int) number(p, "memoryMegabytes", s.memoryMegabytes);
        s.bytesPerSecond = number(p, "bytesPerSecond", s.bytesPerSecond);
        s.threads = (int) number(p, "threads", s.threads);
        return s;
    }

    /** How many threads sample tiles, at least one. */
    int threadCount() {
        return threads > 0 ? threads : Math.max(1, Runtime.getRuntime().availableProcessors() / 2);
    }

    private static long number(Properties p, String name, long otherwise) {
        String v = p.getProperty(name);
        if (v == null) return otherwise;
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            LoggerFactory.getLogger("sprezfarview").warn("Far view: {} = {} is not a number", name, v);
            return otherwise;
        }
    }

    private void write(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        try (Writer w = Files.newBufferedWriter(file)) {
            w.write("# Sprez's Far View: streaming the far land from this server to players who have the mod.\n");
            w.write("# stream: true to stream it.\n");
            w.write("stream=" + stream + "\n");
            w.write("# The most the tiles kept on disk and in memory may take, in megabytes.\n");
            w.write("diskMegabytes=" + diskMegabytes + "\n");
            w.write("memoryMegabytes=" + memoryMegabytes + "\n");
            w.write("# The most sent to each player a second, in bytes; 0 sends as fast as it comes.\n");
            w.write("bytesPerSecond=" + bytesPerSecond + "\n");
            w.write("# The threads sampling the far land; 0 picks half the processors.\n");
            w.write("threads=" + threads + "\n");
        }
    }
}
