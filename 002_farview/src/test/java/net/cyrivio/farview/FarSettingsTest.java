/*
 * Drives one settings object through save, reload, slot flip and slot copy, and checks that each
 * change survives a fresh read from the properties file in the temp config folder. reread clears
 * the static settings field of FarSettings by reflection, so the next get() loads from disk again.
 * viewTold reads FarView's static relayout flag and then clears it, so each check sees only the
 * saves made since its last call. The steps run in order, and each one depends on what the step
 * before it saved.
 */
package net.cyrivio.farview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FarSettingsTest {

    @TempDir
    Path dir;

    /** Forgets the settings read, so the next get() reads the file again. */
    private static FarSettings reread() throws Exception {
        Field f = FarSettings.class.getDeclaredField("settings");
        f.setAccessible(true);
        // On a static field the first argument is ignored, so setting null here empties the cached
        // settings.
        f.set(null, null);
        return FarSettings.get();
    }

    private static boolean viewTold() throws Exception {
        Field f = FarView.class.getDeclaredField("relayout");
        f.setAccessible(true);
        boolean told = f.getBoolean(null);
        f.setBoolean(null, false);
        return told;
    }

    @Test
    void savedReadBackAndFlipped() throws Exception {
        TestPlatform p = TestPlatform.install(dir);
        FarSettings s = reread();
        assertTrue(s.on());
        assertFalse(s.asked);
        assertEquals("A", s.slot);
        // Clears any flag raised while loading, so the check after save() is about that save
        // alone.
        viewTold();

        // Slot A made custom: a slider's move, as the tuning screen does it.
        s.customize(3000, 1500);
        s.distanceChunks = 640;
        s.asked = true;
        s.noticesDismissed.add("voxy");
        s.save();
        assertTrue(viewTold(), "saving tells a running view");
        assertTrue(Files.isRegularFile(p.configDir().resolve("sprezfarview.properties")));

        s = reread();
        assertTrue(s.asked);
        assertEquals(FarSettings.Preset.CUSTOM, s.preset);
        assertEquals(640, s.distance());
        assertEquals(3000, s.band());
        assertEquals(1500, s.trees());
        assertEquals(FarSettings.Preset.HIGH.coarse, s.coarse());
        assertTrue(s.noticesDismissed.contains("voxy"));

        // B still holds the preset; flipping saves by itself.
        s.flip();
        assertTrue(viewTold());
        assertEquals("B", s.slot);
        assertEquals(FarSettings.Preset.HIGH, s.preset);
        assertEquals(FarSettings.Preset.HIGH.distance, s.distance());

        s = reread();
        assertEquals("B", s.slot);
        s.flip();
        assertEquals("A", s.slot);
        // Slot A kept its customized 640 through two flips and a reread from disk.
        assertEquals(640, s.distance());

        // A copied over B: both slots alike.
        s.copyToOther();
        s.flip();
        assertEquals("B", s.slot);
        assertEquals(640, s.distance());
        assertEquals(3000, s.band());
    }
}
