package net.cyrivio.farview;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_364;
import net.minecraft.class_405;
import net.minecraft.class_410;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.slf4j.LoggerFactory;

/**
 * Development runs, driven by system properties. With {@code -Dsprezfarview.devShot=<name>} set, it gets past the
 * questions on the way into the world, sets the world up (creative, noon, clear, no HUD), rises {@code devUp} blocks or
 * stands at {@code -Dsprezfarview.devAt=x,y,z}, looking at {@code devPitch}, and waits for the far view to fill in (or
 * {@code devLimit} seconds). Then it takes {@code devShots} screenshots {@code devShotGap} seconds apart, optionally
 * times frames over a {@code devFrames}-second turn, and quits. {@code devRecord} takes a screenshot every that many
 * ticks until then, every tick for the first {@code devRecordFast} seconds.
 */
public final class FarDev {
    /**
     * Without this property register adds no tick listener and FRAMES is 0, so the run never
     * starts.
     */
    private static final String SHOT = System.getProperty("sprezfarview.devShot");

    /**
     * Integer.getInteger falls back to the default when the property is missing or not a whole
     * number.
     */
    private static final int UP = Integer.getInteger("sprezfarview.devUp", 80);
    private static final int PITCH = Integer.getInteger("sprezfarview.devPitch", 10);
    private static final int LIMIT = Integer.getInteger("sprezfarview.devLimit", 300);
    private static final int RECORD = Integer.getInteger("sprezfarview.devRecord", 0);

    // Seconds after the world opens during which every tick is recorded.
    private static final int RECORD_FAST = Integer.getInteger("sprezfarview.devRecordFast", 0);
    // A place to stand, as x,y,z, instead of rising from where the world opens.
    private static final String AT = System.getProperty("sprezfarview.devAt");
    /**
     * At least one shot: a devShots of 0 or less still takes one.
     */
    private static final int SHOTS = Math.max(1, Integer.getInteger("sprezfarview.devShots", 1));
    /**
     * Seconds, turned into ticks by times 20 below: 30 is 600 ticks between shots.
     */
    private static final int GAP = Integer.getInteger("sprezfarview.devShotGap", 30);
    private static int shotAt;
    private static int taken;
    /** A dev run is on: it has shots to take. */
    static boolean driving() {
        return SHOT != null;
    }
    /**
     * Zero with no dev run. The turn never starts then, so frame() never divides by it.
     */
    public static final int FRAMES = SHOT == null ? 0 : Integer.getInteger("sprezfarview.devFrames", 0);
    private static final int IDLE = Integer.getInteger("sprezfarview.devIdle", 20);

    private static long panStart;
    private static long lastFrame;
    private static float panYaw;
    private static final List<Long> FRAME_NANOS = new ArrayList<>();

    private FarDev() {
    }

    static void register() {
        if (SHOT != null) {
            FarEvents.CLIENT_TICK.add(FarDev::tick);
        }
    }

    /**
     * Called once a frame. While a turn runs, it notes how long the last frame took and turns the player on.
     */
    public static void frame() {
        long now = System.nanoTime();
        // panStart is non-zero only from the turn's start in tick() until frames() clears it.
        if (panStart != 0) {
            // lastFrame is zero only before the first frame ever, which has nothing to be measured
            // from.
            if (lastFrame != 0) {
                FRAME_NANOS.add(now - lastFrame);
            }
            // One full circle over the turn's FRAMES seconds.
            class_310 mc = class_310.method_1551();
            if (mc.field_1724 != null) {
                // The share of the turn gone, held at 1 so frames past its end stay at a full
                // circle. FRAMES is above 0 here, since panStart is set only then. With FRAMES 10,
                // 5 s in gives 0.5, so 180 degrees.
                float t = Math.min(1.0F, (now - panStart) / (FRAMES * 1.0e9F));
                mc.field_1724.method_36456(panYaw + 360.0F * t);
                mc.field_1724.field_5982 = mc.field_1724.method_36454();
            }
        }
        lastFrame = now;
    }

    /**
     * How many seconds after the world opened the view filled in, or NaN while it hasn't. With another far view
     * installed, it counts as filled once sections have arrived and none has for {@code devIdle} seconds.
     */
    private static double filled() {
        // Without another far view, FarView.filledSeconds() decides.
        if (OtherFarViews.installed() == null) {
            return FarView.filledSeconds();
        }
        // The feed's own stats, read by name: how many sections have come in and when the last one did.
        try {
            Class<?> stats = Class.forName("dev.melvalor.compat.LodFeedStats");
            long sections = (long) stats.getMethod("sections").invoke(null);
            long last = (long) stats.getMethod("last").invoke(null);
            // IDLE seconds become nanoseconds in long arithmetic: 20 s is 20,000,000,000 ns, past
            // the int range.
            if (sections <= 0 || System.nanoTime() - last <= IDLE * 1_000_000_000L) {
                return Double.NaN;
            }
            // Time from the first counted tick to the last section, never negative.
            return Math.max(0L, last - openNanos) / 1.0e9D;
        } catch (ReflectiveOperationException | RuntimeException e) {
            return Double.NaN;
        }
    }

    private static void pastQuestion(class_310 mc) {
        class_437 screen = mc.field_1755;
        // The loading error screen stops the run on a question: press its Proceed button.
        if (screen != null && screen != answered && screen.getClass().getSimpleName().equals("LoadingErrorScreen")) {
            for (class_364 child : screen.method_25396()) {
                // The match uses the button text in lower case under Locale.ROOT, so it does not
                // follow the default locale.
                if (child instanceof class_4185 b && b.method_25369().getString().toLowerCase(Locale.ROOT).contains("proceed")) {
                    answered = screen;
                    LoggerFactory.getLogger("sprezfarview").info("Far view: dev run: past the mods' warnings");
                    // Run the button's press action, found among its fields by type.
                    try {
                        for (Field f : class_4185.class.getDeclaredFields()) {
                            // Every field of that type is run, not only the first.
                            if (f.getType() == class_4185.class_4241.class) {
                                f.setAccessible(true);
                                ((class_4185.class_4241) f.get(b)).onPress(b);
                            }
                        }
                    } catch (ReflectiveOperationException e) {
                        LoggerFactory.getLogger("sprezfarview").warn("Far view: dev run: couldn't proceed", e);
                    }
                    // Returning here skips the listener check below for this screen.
                    return;
                }
            }
        }
        // Other questions are answered through the listener the screen holds.
        if (screen != answered && (screen instanceof class_405 || screen instanceof class_410)) {
            answered = screen;
            try {
                // The listener's field name is the obfuscated one's, so find it by the type it is rather than a name.
                for (Class<?> c = screen.getClass(); c != null; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        f.setAccessible(true);
                        if (f.get(screen) instanceof class_405.class_406 l) {
                            LoggerFactory.getLogger("sprezfarview").info("Far view: dev run: past \"{}\"",
                                    screen.method_25440().getString());
                            l.proceed(false, false);
                            return;
                        }
                        if (f.get(screen) instanceof BooleanConsumer l) {
                            LoggerFactory.getLogger("sprezfarview").info("Far view: dev run: past \"{}\"",
                                    screen.method_25440().getString());
                            l.accept(true);
                            return;
                        }
                    }
                }
            } catch (ReflectiveOperationException | RuntimeException e) {
                // answered is already set, so a screen that couldn't be answered is not tried
                // again.
                LoggerFactory.getLogger("sprezfarview").warn("Far view: dev run: couldn't answer {}",
                        screen.getClass().getName(), e);
            }
        }
    }

    /**
     * Ends the turn and logs how its frames came out.
     */
    private static void frames() {
        // Sorted so the median, 99th percentile and max can be read by index.
        long[] f = FRAME_NANOS.stream().mapToLong(Long::longValue).sorted().toArray();
        panStart = 0L;
        // The turn ends even when no frame was timed, and nothing is logged then.
        if (f.length == 0) {
            return;
        }
        double mean = Arrays.stream(f).average().orElse(0) / 1.0e6;
        // The spread, because the mean alone says nothing about how steady the turn was.
        double sd = 0;
        for (long n : f) {
            sd += (n / 1.0e6 - mean) * (n / 1.0e6 - mean);
        }
        // The spread divides by the count, not by the count minus one.
        sd = Math.sqrt(sd / f.length);
        // p50 is the upper middle for an even count: with 4 frames it is index 2. p99 of 100
        // frames is index 99, held inside the array. fps comes from the mean: 16.67 ms gives 60.
        LoggerFactory.getLogger("sprezfarview").info(String.format(
                "Far view: dev frames %d over %d s: mean %.2f ms, sd %.2f ms, p50 %.2f ms, p99 %.2f ms, max %.1f ms, %.0f fps",
                f.length,
                FRAMES,
                mean,
                sd,
                f[f.length / 2] / 1.0e6,
                f[Math.min(f.length - 1, (int) (f.length * 0.99))] / 1.0e6,
                f[f.length - 1] / 1.0e6,
                1000.0 / mean));
    }

    private static int tick;
    private static Object answered;
    private static long openNanos;
    private static boolean filledNoted;

    private static void tick(class_310 mc) {
        if (mc.field_1724 == null) {
            // No world yet: get past any question on the way to it.
            pastQuestion(mc);
            return;
        }
        // While field_1755 is set the count stands still, so every tick-based time below counts
        // only ticks with it empty.
        if (mc.field_1755 != null) {
            return;
        }
        tick++;
        if (tick == 1) {
            // Every millisecond time in the run is measured from this first counted tick.
            openNanos = System.nanoTime();
        }
        // Set up two ticks in when standing at a given place, two seconds in otherwise.
        int setup = AT != null ? 2 : 40;
        if (tick == setup) {
            mc.field_1690.field_1842 = true;
            mc.field_1724.field_3944.method_45730("gamemode creative");
            mc.field_1724.field_3944.method_45730("gamerule doDaylightCycle false");
            mc.field_1724.field_3944.method_45730("gamerule doWeatherCycle false");
            mc.field_1724.field_3944.method_45730("time set noon");
            mc.field_1724.field_3944.method_45730("weather clear");
            // With devAt, x,y,z becomes the absolute tp target. Otherwise the player rises UP
            // blocks. Both face yaw -90 at PITCH.
            mc.field_1724.field_3944.method_45730(AT != null
                    ? String.format("tp @s %s -90 %d", AT.replace(',', ' '), PITCH)
                    : String.format("tp @s ~ ~%d ~ -90 %d", UP, PITCH));
        }

        // Keep flying for ten seconds after setup, so the player stays where it was put.
        if (tick >= setup + 2 && tick < setup + 200 && !mc.field_1724.method_31549().field_7479
                && mc.field_1724.method_31549().field_7478) {
            mc.field_1724.method_31549().field_7479 = true;
            mc.field_1724.method_7355();
        }

        // Recording needs RECORD above 0, which also keeps every from being 0 in the modulo once
        // the fast seconds are over. Frames start four ticks after setup: with RECORD 10 they fall
        // at setup+4, +14, +24.
        long ms = (System.nanoTime() - openNanos) / 1_000_000;
        // Every tick for the first devRecordFast seconds, every devRecord ticks after.
        int every = ms < RECORD_FAST * 1000L ? 1 : RECORD;
        // Recorded screenshots until the first of the closing shots.
        if (RECORD > 0 && tick >= setup + 4 && (tick - setup - 4) % every == 0
                && (shotAt == 0 || tick < shotAt)) {
            // The recorded screenshots go in a directory of their own, named for the shot.
            File dir = new File(new File(mc.field_1697, "screenshots"), SHOT);
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
            // Each is named by the milliseconds since the world opened.
            class_318.method_22690(mc.field_1697, SHOT + "/" + String.format("%09d", ms) + ".png", mc.method_1522(),
                    c -> { });
        }

        // Checked every counted tick. It is NaN until the view has filled in.
        double filled = filled();
        if (!filledNoted && !Double.isNaN(filled)) {
            filledNoted = true;
            LoggerFactory.getLogger("sprezfarview").info("Far view: dev record: whole at {} ms after the world opened", Math.round(filled * 1000));
        }
        // No shot comes before three seconds in. LIMIT * 20 is devLimit in ticks: 300 s is 6000.
        if (shotAt == 0 && tick > 60 && (!Double.isNaN(filled) || tick > LIMIT * 20)) {
            // The first shot three seconds after the view has filled in, or after devLimit seconds.
            shotAt = tick + 60;
        }
        // Each shot devShotGap seconds after the one before.
        if (shotAt != 0 && taken < SHOTS && tick == shotAt + taken * GAP * 20) {
            // The first shot takes the bare name, later ones -2, -3 and on.
            String name = taken == 0 ? SHOT : SHOT + "-" + (taken + 1);
            class_318.method_22690(mc.field_1697, name + ".png", mc.method_1522(), c -> { });
            LoggerFactory.getLogger("sprezfarview").info("Far view: dev shot {} (filled in {} s; {})", name,
                    String.format("%.1f", filled),
                    OtherFarViews.installed() == null ? FarKeys.devStatus()
                            : OtherFarViews.installed().name() + " drawing");
            taken++;
        }
        // With 3 shots 30 s apart, the last is at shotAt + 1200.
        int lastShot = shotAt + (SHOTS - 1) * GAP * 20;
        // The turn starts a second after the last shot.
        if (FRAMES > 0 && shotAt != 0 && tick == lastShot + 20) {
            panYaw = mc.field_1724.method_36454();
            panStart = System.nanoTime();
        }
        // Quits a second after the turn ends, or two seconds after the last shot when there is no
        // turn. FRAMES 10 quits at lastShot + 240.
        if (shotAt != 0 && tick == lastShot + 40 + (FRAMES > 0 ? FRAMES * 20 : 0)) {
            if (FRAMES > 0) {
                frames();
            }
            mc.method_1592();
        }
    }
}
