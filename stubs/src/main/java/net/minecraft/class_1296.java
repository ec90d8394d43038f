// Stand-in for Minecraft's PassiveEntity (class_1296): only what the mods use.
package net.minecraft;

public abstract class class_1296 extends class_1314 {
    private int breedingAge;

    protected class_1296(class_1299<? extends class_1296> type, class_1937 world) {
        super(type, world);
    }

    public abstract class_1296 method_5613(class_3218 world, class_1296 mate);

    public boolean method_6109() {
        return breedingAge < 0;
    }

    public int method_5618() {
        return breedingAge;
    }

    /** Negative: a baby growing up; positive: an adult that may not breed yet. */
    public void method_5614(int age) {
        this.breedingAge = age;
    }

    @Override
    public void method_6007() {
        super.method_6007();
        if (method_5805() && breedingAge != 0) breedingAge += breedingAge < 0 ? 1 : -1;
    }

    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        nbt.method_10569("Age", breedingAge);
    }

    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        breedingAge = nbt.method_10571("Age");
    }
}
