package net.cyrivio.farview;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_3222;

/** A platform over a folder of its own, with no other mods, for the tests. */
class TestPlatform extends FarPlatform {
    private final Path dir;

    TestPlatform(Path dir) {
        this.dir = dir;
    }

    /** Sets a platform over the given folder and returns it. */
    static TestPlatform install(Path dir) {
        TestPlatform p = new TestPlatform(dir);
        FarPlatform.set(p);
        return p;
    }

    @Override public Path configDir() { return dir.resolve("config"); }
    @Override public Path gameDir() { return dir; }
    @Override public boolean loaded(String mod) { return false; }
    @Override public String version(String mod) { return "?"; }
    @Override public List<Provider> providers() { return List.of(); }
    @Override public boolean serverTakes(FarPayloads.Type<?> type) { return false; }
    @Override public void toServer(FarPayloads.Message payload) {}
    @Override public void toPlayer(class_3222 player, FarPayloads.Message payload) {}
}
