package dev.melvalor.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The dev tools' flag files: a tool is switched on by its file's presence alone, even one it cannot read. */
class DevFlagsTest {
    @Test
    void aFlagCountsByItsPresenceEvenWhenUnreadable(@TempDir Path dir) throws Exception {
        List<Predicate<Path>> tools = List.of(DevChop::wanted, DevFly::wanted, DevCustomize::wanted, DevTour::wanted, DevFauna::wanted);
        for (Predicate<Path> t : tools) assertFalse(t.test(dir), "no flag file, no tool");
        for (String f : List.of("devchop", "devfly", "devcustomize", "devtour", "devfauna")) Files.createDirectory(dir.resolve(f + ".flag"));
        for (Predicate<Path> t : tools) assertTrue(t.test(dir), "a flag that is a folder cannot be read, yet it switches the tool on");
    }
}
