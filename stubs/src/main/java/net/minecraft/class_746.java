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

    /**
     * One tick of the local player: the held movement keys steer it (faster while sprinting), it
     * moves in the client's world, and its new place goes to its player on the server.
     */
    @Override
    public void method_5773() {
        class_315 keys = field_3937.field_1690;
        float forward = keys.field_1894.method_1434() ? 1.0F : 0.0F;
        sprinting = forward > 0 && (sprinting || keys.field_1867.method_1434());
        method_5930(forward * 0.98F);
        method_6125(sprinting ? 0.13F : 0.1F);
        super.method_5773();
        net.fabricmc.fabric.impl.networking.LocalConnections.Link link = net.fabricmc.fabric.impl.networking.LocalConnections.local();
        if (link != null) {
            link.player().method_5808(method_23317(), method_23318(), method_23321(), method_36454(), method_36455());
            link.player().method_24830(method_24828());
            link.player().method_5852();
        }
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
