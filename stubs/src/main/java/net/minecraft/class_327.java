// Stand-in for Minecraft's TextRenderer (class_327): measures, trims and wraps text with vanilla's default glyph widths.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Widths come from a fixed table here, unlike Minecraft, which takes each glyph's advance from the
 * loaded font.
 */
public class class_327 {
    public final int field_2000 = 9;

    /** Advance of one code point in the default font, spacing included. */
    public static int advance(int cp) {
        switch (cp) {
            case '!': case '\'': case ',': case '.': case ':': case ';': case '|': case 'i':
                return 2;
            case '`': case 'l':
                return 3;
            case ' ': case '"': case '(': case ')': case '*': case 'I': case '[': case ']': case 't':
            case '{': case '}': case '\u00A0':
                return 4;
            case '<': case '>': case 'f': case 'k':
                return 5;
            case '@': case '~':
                return 7;
            case '\u2026':
                return 8;
            case '\n':
                return 0;
            default:
                return 6;
        }
    }

    /**
     * Section-sign formatting codes count as glyphs here, while Minecraft reads them as formatting
     * and gives them no width.
     */
    public int method_1727(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            w += advance(cp);
            i += Character.charCount(cp);
        }
        return w;
    }

    public int method_27525(class_2561 text) {
        return method_30880(text.method_30937());
    }

    public int method_30880(class_5481 text) {
        int[] w = {0};
        // The style is ignored here, unlike Minecraft, where each bold glyph advances one pixel
        // more.
        text.accept((i, s, cp) -> { w[0] += advance(cp); return true; });
        return w[0];
    }

    /** The longest start of the text that fits the width. */
    public String method_27523(String text, int width) {
        int w = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            w += advance(cp);
            if (w > width) return text.substring(0, i);
            i += Character.charCount(cp);
        }
        return text;
    }

    /** Lines of at most the width, broken at spaces where it can and at new lines always. */
    public List<class_5481> method_1728(class_2561 text, int width) {
        List<int[]> cps = new ArrayList<>();
        List<class_2583> styles = new ArrayList<>();
        text.method_30937().accept((i, s, cp) -> { cps.add(new int[] {cp}); styles.add(s); return true; });
        List<class_5481> lines = new ArrayList<>();
        int start = 0;
        while (start <= cps.size()) {
            int w = 0, end = start, lastSpace = -1;
            boolean hard = false;
            while (end < cps.size()) {
                int cp = cps.get(end)[0];
                if (cp == '\n') { hard = true; break; }
                int a = advance(cp);
                if (w + a > width && end > start) break;
                if (cp == ' ') lastSpace = end;
                w += a;
                end++;
            }
            int next;
            if (hard) {
                next = end + 1;
            } else if (end >= cps.size()) {
                next = cps.size() + 1;
            } else if (lastSpace > start) {
                end = lastSpace;
                next = lastSpace + 1;
            } else {
                next = end;
            }
            lines.add(line(cps.subList(start, end), styles.subList(start, end)));
            if (!hard && end >= cps.size()) break;
            start = next;
        }
        return lines;
    }

    private static class_5481 line(List<int[]> cps, List<class_2583> styles) {
        int[] points = cps.stream().mapToInt(a -> a[0]).toArray();
        class_2583[] st = styles.toArray(new class_2583[0]);
        return visitor -> {
            for (int i = 0; i < points.length; i++) {
                if (!visitor.accept(i, st[i], points[i])) return false;
            }
            return true;
        };
    }
}
