/*
 * Launches the game as a child JVM on the test's classpath, feeds it input lines from a file and
 * checks its merged output. One test checks the order of the far view's dev run, from passing the
 * warning screen to quitting after its shots. The other checks the profiler's chunk report and
 * that no multi-thread warning appears.
 */
package dev.melvalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Dev switches read once at start, each run as the start runs the game: a process of its own with the switches set. */
class DevRunsTest {
    @Test
    void farViewDevRunSetsUpTeleportsShootsAndQuits() throws Exception {
        String out = run("click Singleplayer\nclick Create New World\nclick World\nclick World Type\nclick Seed\ntype 1234\nclick Create New World\ntick 400\n",
                "-Dsprezfarview.devShot=far", "-Dsprezfarview.devAt=8,40,8", "-Dsprezfarview.devLimit=3", "-Dsprezfarview.devShots=2", "-Dsprezfarview.devShotGap=1",
                "-Dsprezfarview.ask=true", "-Dsprezfarview.devAnswer=off");
        // indexOf gives -1 for a missing line, so the chained comparisons below check both that
        // each line appeared and that the lines came in this order.
        int setup = out.indexOf("Set own game mode to Creative Mode"), tp = out.indexOf("Teleported Player to 8.000000, 40.000000, 8.000000");
        int first = out.indexOf("Far view: dev shot far "), second = out.indexOf("Far view: dev shot far-2 ");
        // The question opens on joining and answers itself; the dev run waits while it is open.
        int answered = out.indexOf("Far view: the player chose to turn it off");
        int past = out.indexOf("Far view: dev run: past \"Warning! These settings are using experimental features\"");
        assertTrue(past >= 0 && answered > past && setup > answered && out.contains("Gamerule doDaylightCycle is now set to: false") && out.contains("Set the time to 6000")
                && out.contains("Set the weather to clear") && tp > setup && first > tp && second > first, out);
        // Only the output after the second shot is searched for the stop, and with two shots asked
        // for, a third must never be taken.
        assertTrue(out.substring(second).contains("stopped") && !out.contains("Far view: dev shot far-3"), "it quits after its shots");
    }

    @Test
    void chunkGenerationProfileWithThreadingDetectorsOn() throws Exception {
        // The three far teleports bring the player to new ground, so chunk generation runs long
        // enough to pass the profiler's first report at 256 chunks.
        String out = run("click Singleplayer\nclick Create New World\nclick World\nclick World Type\nclick Seed\ntype 1234\nclick Create New World\nclick Yes\nclick Keep it on\n"
                + "tp 2000 3000\ntp 4000 3000\ntp 6000 3000\ntick 20\n", "-Dmelvalor.profile=true", "-Dmelvalor.threadingDetectors=true");
        // The (?s) flag lets the dots cross line breaks, and the phase names must stay in the
        // profiler's order for the pattern to match.
        assertTrue(out.matches("(?s).*Chunk generation, 256 chunks, ms per chunk: biomes [0-9.]+ terrain library [0-9.]+ fill [0-9.]+.*"), out);
        assertTrue(!out.contains("from multiple threads"), out);
    }

    /** Runs the game with these input lines and switches; returns what it printed. */
    private static String run(String input, String... switches) throws Exception {
        Path dir = Files.createTempDirectory(Path.of("").toAbsolutePath(), "devrun");
        Path in = Files.writeString(dir.resolve("in.txt"), input);
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        // Any -javaagent flag of this test's own JVM is passed on, so an agent attached here also
        // runs in the child.
        ManagementFactory.getRuntimeMXBean().getInputArguments().stream().filter(a -> a.startsWith("-javaagent:")).forEach(cmd::add);
        cmd.add("-Dlauncher.gameDir=" + dir.resolve("run"));
        cmd.addAll(List.of(switches));
        cmd.addAll(List.of("-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.impl.launch.Launcher", in.toString()));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The output is read to its end before waiting, so the child never stalls on a full pipe,
        // and stderr is merged into it above.
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue(), out);
        return out;
    }
}
