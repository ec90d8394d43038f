// Stand-in for Minecraft's LevelStorage (class_32): the saves folder, and a session that holds one save open.
package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class class_32 {
    private final Path savesDirectory;

    public class_32(Path savesDirectory) {
        this.savesDirectory = savesDirectory;
    }

    /** The folder names of the saves, sorted. */
    public java.util.List<String> levelNames() {
        try (var dirs = Files.list(savesDirectory)) {
            return dirs.filter(Files::isDirectory).map(d -> d.getFileName().toString()).sorted().toList();
        } catch (IOException e) {
            return java.util.List.of();
        }
    }

    /** Opens the save with that folder name, making the folder when it is new. */
    public class_5143 method_27002(String directoryName) throws IOException {
        Path dir = savesDirectory.resolve(directoryName);
        Files.createDirectories(dir);
        return new class_5143(directoryName, dir);
    }

    public class class_5143 implements AutoCloseable {
        private final String directoryName;
        private final Path directory;
        private boolean open = true;

        class_5143(String directoryName, Path directory) {
            this.directoryName = directoryName;
            this.directory = directory;
        }

        public String method_27005() {
            return directoryName;
        }

        public Path directory() {
            return directory;
        }

        @Override
        public void close() throws IOException {
            if (!open) throw new IOException("Session already closed: " + directoryName);
            open = false;
        }
    }
}
