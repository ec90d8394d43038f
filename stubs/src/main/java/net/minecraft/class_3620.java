// Stand-in for Minecraft's MapColor (class_3620): only what the mods use.
package net.minecraft;

public final class class_3620 {
    public static final class_3620 field_16008 = new class_3620(0);
    public static final class_3620 field_15999 = new class_3620(0x7FB238);
    public static final class_3620 field_15986 = new class_3620(0xF7E9A3);
    public static final class_3620 field_16004 = new class_3620(0x007C00);
    public static final class_3620 field_16022 = new class_3620(0xFFFFFF);
    public static final class_3620 field_16000 = new class_3620(0x976D4D);
    public static final class_3620 field_16023 = new class_3620(0x707070);
    public static final class_3620 field_16025 = new class_3620(0xFFFCF5);
    public static final class_3620 field_15987 = new class_3620(0xD87F33);
    public static final class_3620 field_16010 = new class_3620(0xE5E533);
    public static final class_3620 field_15997 = new class_3620(0x7FCC19);
    public static final class_3620 field_16030 = new class_3620(0xF27FA5);
    public static final class_3620 field_16003 = new class_3620(0x999999);
    public static final class_3620 field_16014 = new class_3620(0x7F3FB2);
    public static final class_3620 field_15984 = new class_3620(0x334CB2);
    public static final class_3620 field_15977 = new class_3620(0x664C33);
    public static final class_3620 field_15995 = new class_3620(0x667F33);
    public static final class_3620 field_16020 = new class_3620(0x993333);
    public static final class_3620 field_16009 = new class_3620(0x191919);
    public static final class_3620 field_16017 = new class_3620(0x815631);
    public static final class_3620 field_15988 = new class_3620(0xD1B1A1);
    public static final class_3620 field_16027 = new class_3620(0x392923);
    public static final class_3620 field_15990 = new class_3620(0x575C5C);

    public final int field_16011;

    /**
     * The game's constructor also takes an index and records the color in a table; this stub keeps
     * only the color.
     */
    private class_3620(int color) {
        this.field_16011 = color;
    }
}
