// Stand-in for Minecraft's BlockSoundGroup (class_2498): only what the mods use.
package net.minecraft;

public class class_2498 {
    public static final class_2498 field_11544 = new class_2498("stone");
    public static final class_2498 field_11547 = new class_2498("wood");
    public static final class_2498 field_11529 = new class_2498("gravel");
    public static final class_2498 field_11535 = new class_2498("grass");
    public static final class_2498 field_11526 = new class_2498("sand");
    public static final class_2498 field_11543 = new class_2498("wool");
    public static final class_2498 field_22143 = new class_2498("basalt");
    public static final class_2498 field_25183 = new class_2498("lily_pad");
    public static final class_2498 field_27202 = new class_2498("tuff");
    public static final class_2498 field_28696 = new class_2498("moss_carpet");
    public static final class_2498 field_28697 = new class_2498("moss");
    public static final class_2498 field_28702 = new class_2498("azalea_leaves");
    public static final class_2498 field_37640 = new class_2498("mud");
    public static final class_2498 field_42768 = new class_2498("cherry_leaves");

    /**
     * Only a name is kept; the game's groups also hold a volume and a pitch, and their constructor
     * is public.
     */
    private final String name;

    // The game's groups carry the break, step, place, hit and fall sounds; nothing here plays them.
    private class_2498(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "BlockSoundGroup{" + name + "}";
    }
}
