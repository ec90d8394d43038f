// Stand-in for Minecraft's CommandManager (class_2170): running commands is not stood in for.
package net.minecraft;

public class class_2170 {
    /** Runs a command line, with or without its leading slash; returns the command's result. */
    public int method_44252(class_2168 source, String command) {
        throw new UnsupportedOperationException("stand-in");
    }
}
