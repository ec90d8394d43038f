// Stand-in for Minecraft's OrderedText (class_5481): styled text visited code point by code point.
package net.minecraft;

@FunctionalInterface
public interface class_5481 {
    class_5481 field_26385 = visitor -> true;

    /** Feeds each code point in order to the visitor; false when the visitor stopped early. */
    boolean accept(class_5224 visitor);

    /** The string, each code point in the given style. */
    static class_5481 method_30747(String string, class_2583 style) {
        return visitor -> {
            for (int i = 0; i < string.length(); ) {
                int cp = string.codePointAt(i);
                if (!visitor.accept(i, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }

    /** The plain string of an ordered text (stand-in helper for printing and measuring). */
    static String plain(class_5481 text) {
        StringBuilder sb = new StringBuilder();
        text.accept((i, s, cp) -> { sb.appendCodePoint(cp); return true; });
        return sb.toString();
    }
}
