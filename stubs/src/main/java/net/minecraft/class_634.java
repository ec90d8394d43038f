// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): only what the mods use.
package net.minecraft;

import java.util.function.Consumer;

public class class_634 {
    private final Consumer<String> commands;

    /** Commands typed by the player go to this sink (the integrated server in the stand-in game). */
    public class_634(Consumer<String> commands) {
        this.commands = commands;
    }

    /** Sends a chat command, given without its leading slash. */
    public void method_45730(String command) {
        commands.accept(command);
    }
}
