// Stand-in for Minecraft's ItemPlacementContext (class_1750): only what the mods use.
package net.minecraft;

public class class_1750 extends class_1838 {
    private final class_2338 placementPos;
    /** True while the clicked block is asked whether it may be replaced, then its answer. */
    protected boolean field_7904 = true;

    public class_1750(class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
        this(player.method_37908(), player, hand, stack, hit);
    }

    protected class_1750(class_1937 world, class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
        super(world, player, hand, stack, hit);
        this.field_7904 = world.method_8320(hit.method_17777()).method_26166(this);
        this.placementPos = field_7904 ? hit.method_17777() : hit.method_17777().method_10093(hit.method_17780());
    }

    /** Where the block goes: the clicked block when it can be replaced, else the block in front of the clicked side. */
    @Override
    public class_2338 method_8037() {
        return placementPos;
    }

    /** Whether the clicked block itself is being replaced. */
    public boolean method_7717() {
        return field_7904;
    }

    /** Whether the block may go where {@link #method_8037} points. */
    public boolean method_7716() {
        return field_7904 || method_8045().method_8320(method_8037()).method_26166(this);
    }
}
