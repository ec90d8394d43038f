// Stand-in for Minecraft's CommandManager (class_2170): runs the few commands the stand-in game knows.
package net.minecraft;

public class class_2170 {
    /** Runs a command line, with or without its leading slash; returns the command's result. */
    public int method_44252(class_2168 source, String command) {
        String[] a = (command.startsWith("/") ? command.substring(1) : command).trim().split("\\s+");
        if (a.length == 3 && a[0].equals("gamerule") && a[1].equals("randomTickSpeed")) {
            int speed = Integer.parseInt(a[2]);
            for (class_3218 world : source.method_9211().method_3738()) world.randomTickSpeed = speed;
            System.out.println("[server] Gamerule randomTickSpeed is now set to: " + speed);
            return speed;
        }
        throw new UnsupportedOperationException("stand-in: of the commands, only /gamerule randomTickSpeed N runs");
    }
}
