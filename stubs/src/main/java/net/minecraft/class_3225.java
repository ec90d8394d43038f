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

    /** Breaks the block (nothing drops: the stand-in has no loot tables); false when there is none or the player only watches. */
    public boolean method_14266(class_2338 pos) {
        class_1937 world = field_14008.method_37908();
        if (gameMode == class_1934.field_9219 || world.method_8320(pos).method_26215()) return false;
        return world.method_22352(pos, gameMode != class_1934.field_9220);
    }

    /**
     * A right click on a block face: the block's own use first (unless the player sneaks with
     * something in hand), then the held item's use on the block; in creative the stack stays whole.
     */
    public class_1269 method_14262(class_3222 player, class_1937 world, class_1799 stack, class_1268 hand, class_3965 hit) {
        if (gameMode == class_1934.field_9219) return class_1269.field_5811;
        class_2680 state = world.method_8320(hit.method_17777());
        if (!(player.method_5715() && !stack.method_7960())) {
            class_1269 used = state.method_26204().method_9534(state, world, hit.method_17777(), player, hand, hit);
            if (used.method_23665()) return used;
        }
        if (stack.method_7960()) return class_1269.field_5811;
        int count = stack.method_7947();
        class_1269 result = stack.method_7909().method_7884(new class_1838(player, hand, hit));
        if (gameMode == class_1934.field_9220) stack.method_7939(count);
        return result;
    }
}
