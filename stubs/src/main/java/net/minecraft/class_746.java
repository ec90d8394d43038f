// Stand-in for Minecraft's ClientPlayerEntity (class_746): the local player, with its connection for commands.
package net.minecraft;

public class class_746 extends class_1657 {
    protected final class_310 field_3937;
    public final class_634 field_3944;
    private class_1934 gameMode = class_1934.field_9215;

    public class_746(class_310 client, class_638 world, class_634 networkHandler) {
        super(class_1299.field_6097, world);
        this.field_3937 = client;
        this.field_3944 = networkHandler;
    }

    /** Shows a message to this player: in chat, or above the hotbar when overlay. */
    public void method_7353(class_2561 message, boolean overlay) {
        field_3937.hudLines.add((overlay ? "[action bar] " : "[chat] ") + message.getString());
    }

    /** Sets the game mode the server last gave this player. */
    public void gameMode(class_1934 mode) {
        this.gameMode = mode;
    }

    @Override
    public boolean method_7325() {
        return gameMode == class_1934.field_9219;
    }

    @Override
    public boolean method_7337() {
        return gameMode == class_1934.field_9220;
    }
}
