// Stand-in for Minecraft's AnimalEntity (class_1429): only what the mods use.
package net.minecraft;

public abstract class class_1429 extends class_1296 {
    protected class_1429(class_1299<? extends class_1429> type, class_1937 world) {
        super(type, world);
    }

    private int loveTicks;

    public boolean method_6481(class_1799 stack) {
        return stack.method_31574(class_1802.field_8861);
    }

    public boolean method_6479() {
        return loveTicks > 0;
    }

    /** Ready to breed for 600 ticks. */
    public void method_6480(class_1657 player) {
        loveTicks = 600;
    }

    public boolean method_6474(class_1429 other) {
        return other != this && other.getClass() == getClass() && method_6479() && other.method_6479();
    }

    /** Breeds with the mate: their young (a baby) appears here and both wait 6000 ticks to breed again. */
    public void method_24650(class_3218 world, class_1429 mate) {
        class_1296 child = method_5613(world, mate);
        loveTicks = 0;
        mate.loveTicks = 0;
        if (child == null) return;
        method_5614(6000);
        mate.method_5614(6000);
        child.method_5614(-24000);
        child.method_5808(method_23317(), method_23318(), method_23321(), 0.0F, 0.0F);
        world.method_8649(child);
    }

    @Override
    public void method_6007() {
        super.method_6007();
        if (method_5618() != 0) loveTicks = 0;
        if (loveTicks > 0) loveTicks--;
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10569("InLove", loveTicks);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        loveTicks = nbt.method_10571("InLove");
    }
}
