// Stand-in for Minecraft's StringNbtReader (class_2522): reads SNBT text into tags.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class class_2522 {
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");

    private final String text;
    private int at;

    private class_2522(String text) {
        this.text = text;
    }

    /** Parses a whole compound, such as {@code {id:"minecraft:chest",Items:[]}}. */
    public static class_2487 method_10718(String snbt) throws CommandSyntaxException {
        class_2522 r = new class_2522(snbt);
        class_2487 tag = r.compound();
        r.skip();
        if (r.at < r.text.length()) throw r.error("Unexpected trailing data");
        return tag;
    }

    private CommandSyntaxException error(String what) {
        return new CommandSyntaxException(what + " at position " + at + ": " + text);
    }

    private void skip() {
        while (at < text.length() && Character.isWhitespace(text.charAt(at))) at++;
    }

    private boolean peek(char c) {
        skip();
        return at < text.length() && text.charAt(at) == c;
    }

    private void expect(char c) throws CommandSyntaxException {
        if (!peek(c)) throw error("Expected '" + c + "'");
        at++;
    }

    private class_2487 compound() throws CommandSyntaxException {
        expect('{');
        class_2487 tag = new class_2487();
        if (peek('}')) {
            at++;
            return tag;
        }
        do {
            skip();
            String key = peekQuote() ? quoted() : unquoted();
            if (key.isEmpty()) throw error("Expected key");
            expect(':');
            tag.method_10566(key, value());
        } while (comma());
        expect('}');
        return tag;
    }

    private boolean comma() {
        if (peek(',')) {
            at++;
            return true;
        }
        return false;
    }

    private boolean peekQuote() {
        return peek('"') || peek('\'');
    }

    private class_2520 value() throws CommandSyntaxException {
        skip();
        if (peek('{')) return compound();
        if (peek('[')) return listOrArray();
        if (peekQuote()) return new class_2519(quoted());
        String s = unquoted();
        if (s.isEmpty()) throw error("Expected value");
        return typed(s);
    }

    private class_2520 listOrArray() throws CommandSyntaxException {
        expect('[');
        skip();
        if (at + 1 < text.length() && text.charAt(at + 1) == ';' && "BIL".indexOf(text.charAt(at)) >= 0) {
            char kind = text.charAt(at);
            at += 2;
            List<Number> values = new ArrayList<>();
            if (!peek(']')) {
                do {
                    class_2520 v = value();
                    // Narrows any number tag to the array's kind, so [B;300] holds 44 here;
                    // Minecraft's reader refuses such an element instead of wrapping it.
                    if (!(v instanceof class_2514 n)) throw error("Expected a number in the array");
                    values.add(n.method_10702());
                } while (comma());
            }
            expect(']');
            int n = values.size();
            if (kind == 'B') {
                byte[] a = new byte[n];
                for (int i = 0; i < n; i++) a[i] = values.get(i).byteValue();
                return new class_2479(a);
            }
            if (kind == 'I') {
                int[] a = new int[n];
                for (int i = 0; i < n; i++) a[i] = values.get(i).intValue();
                return new class_2495(a);
            }
            long[] a = new long[n];
            for (int i = 0; i < n; i++) a[i] = values.get(i).longValue();
            return new class_2501(a);
        }
        class_2499 list = new class_2499();
        if (!peek(']')) {
            do {
                class_2520 v = value();
                try {
                    list.add(v);
                } catch (UnsupportedOperationException e) {
                    throw error("Can't mix tag types in a list");
                }
            } while (comma());
        }
        expect(']');
        return list;
    }

    private String quoted() throws CommandSyntaxException {
        char q = text.charAt(at++);
        StringBuilder b = new StringBuilder();
        while (at < text.length()) {
            char c = text.charAt(at++);
            // Keeps any character after a backslash as itself, so \n gives n; Minecraft's reader
            // does not, and refuses or decodes such escapes.
            if (c == '\\') {
                if (at >= text.length()) break;
                b.append(text.charAt(at++));
            } else if (c == q) {
                return b.toString();
            } else {
                b.append(c);
            }
        }
        throw error("Unclosed quoted string");
    }

    private String unquoted() {
        skip();
        int start = at;
        while (at < text.length()) {
            char c = text.charAt(at);
            if (!(c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c == '_' || c == '-' || c == '.' || c == '+')) break;
            at++;
        }
        return text.substring(start, at);
    }

    /** An unquoted value: a number with its suffix, true or false, or else a string. */
    private static class_2520 typed(String s) {
        try {
            char last = Character.toLowerCase(s.charAt(s.length() - 1));
            String body = s.substring(0, s.length() - 1);
            switch (last) {
                case 'b': if (INT.matcher(body).matches()) return new class_2481(Byte.parseByte(body)); break;
                case 's': if (INT.matcher(body).matches()) return new class_2516(Short.parseShort(body)); break;
                case 'l': if (INT.matcher(body).matches()) return new class_2503(Long.parseLong(body)); break;
                case 'f': if (DOUBLE.matcher(body).matches()) return new class_2494(Float.parseFloat(body)); break;
                case 'd': if (DOUBLE.matcher(body).matches()) return new class_2489(Double.parseDouble(body)); break;
                default: break;
            }
            if (INT.matcher(s).matches()) return new class_2497(Integer.parseInt(s));
            if (DOUBLE.matcher(s).matches()) return new class_2489(Double.parseDouble(s));
        } catch (NumberFormatException outOfRange) {
            // read as a string, as an out-of-range number is
        }
        if (s.equalsIgnoreCase("true")) return new class_2481((byte) 1);
        if (s.equalsIgnoreCase("false")) return new class_2481((byte) 0);
        return new class_2519(s);
    }
}
