package net.cyrivio.farview;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_3218;
import net.cyrivio.farview.api.FarSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** When the far view asks, on joining a world, whether to keep it on. */
class FarAskTest {

    @TempDir
    Path dir;

    private static boolean asks(Object world) throws Exception {
        Method m = FarView.class.getDeclaredMethod("shouldAsk", Object.class);
        m.setAccessible(true);
        return (boolean) m.invoke(null, world);
    }

    @Test
    void asksOnlyUnansweredInAWorldTheWorldModDrawsWithNoOtherFarView() throws Exception {
        // Two worlds, only told apart by the provider, which looks at nothing inside them.
        Field unsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        sun.misc.Unsafe u = (sun.misc.Unsafe) unsafe.get(null);
        class_3218 continents = (class_3218) u.allocateInstance(class_3218.class);
        class_3218 vanilla = (class_3218) u.allocateInstance(class_3218.class);
        FarSource source = StepSource.open(dir.toFile());
        Set<String> mods = new HashSet<>(Set.of("melvalor"));
        FarPlatform.set(new TestPlatform(dir) {
            @Override public boolean loaded(String mod) { return mods.contains(mod); }
            @Override public List<Provider> providers() {
                return List.of(new Provider("melvalor", level -> level == continents ? source : null));
            }
        });
        Field read = FarSettings.class.getDeclaredField("settings");
        read.setAccessible(true);
        read.set(null, null);
        FarSettings s = FarSettings.get();

        assertTrue(asks(continents));
        // No mod offers this world's far land, so there is nothing to ask about.
        assertFalse(asks(vanilla));

        // Answered, or switched off, it never asks again.
        s.asked = true;
        assertFalse(asks(continents));
        s.asked = false;
        s.enabled = false;
        assertFalse(asks(continents));
        s.enabled = true;

        // Only when it comes with the world mod, and while no other far view is installed.
        mods.add("voxy");
        assertFalse(asks(continents));
        mods.remove("voxy");
        mods.remove("melvalor");
        assertFalse(asks(continents));
        mods.add("melvalor");

        // A measuring run skips the question unless the ask property lets it through; that
        // property alone decides.
        System.setProperty("sprezfarview", "measure");
        try {
            assertFalse(asks(continents));
            System.setProperty("sprezfarview.ask", "true");
            assertTrue(asks(continents));
            System.setProperty("sprezfarview.ask", "false");
            System.clearProperty("sprezfarview");
            assertFalse(asks(continents));
        } finally {
            System.clearProperty("sprezfarview");
            System.clearProperty("sprezfarview.ask");
        }
        assertTrue(asks(continents));
    }
}
