// Stand-in for Minecraft's ServerPlayerInteractionManager (class_3225): a player's game mode and block actions.
package net.minecraft;

public class class_3225 {
    protected final class_3222 field_14008;
    private class_1934 gameMode = class_1934.field_9215;

    public class_3225(class_3222 player) {
        this.field_14008 = player;
    }

    public class_1934 method_14257() {
        return gameMode;
    }

    /** Sets the game mode; returns false when it already was that mode. */
    public boolean method_30118(class_1934 mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        return true;
    }

    public boolean method_14266(class_2338 pos) {
        throw new UnsupportedOperationException("stand-in");
    }

    public class_1269 method_14262(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand, class_3965 hit) {
        throw new UnsupportedOperationException("stand-in");
    }
}
