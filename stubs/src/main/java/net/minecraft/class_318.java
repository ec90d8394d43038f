// Stand-in for Minecraft's ScreenshotRecorder (class_318): saving the framebuffer as a picture.
package net.minecraft;

import java.io.File;
import java.util.function.Consumer;

public final class class_318 {
    private class_318() {}

    /** The headless game has no framebuffer to read, so it reports the failure as vanilla does. */
    public static void method_22690(File gameDirectory, String fileName, class_276 framebuffer, Consumer<class_2561> messageReceiver) {
        messageReceiver.accept(class_2561.method_43470("Couldn't save screenshot: no framebuffer to read"));
    }
}
