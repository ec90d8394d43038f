// Stand-in for looking at the game's window: what the open screen draws (text, pictures, buttons), in rows, found by label.
package net.fabricmc.loader.impl.launch;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import net.minecraft.class_1043;
import net.minecraft.class_1044;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_5481;

/**
 * Draws the open screen into a class_332, reads back what it drew, and turns each drawn item into
 * a labelled Seen. Items inside a shown widget, button textures and a title drawn above y 20 are
 * dropped. Text lying inside a button texture prints as [text], or as (text) when that button's v
 * is 46. The checkbox texture prints as [x] or [ ], and other textures as <id>. Items are grouped
 * into rows by their vertical middles, and items under the same clip become rows of their own,
 * slotted in by their top edge. describe prints the shown widgets, then these rows, then any
 * tooltip. find matches a label exactly, then by prefix. picture draws a texture as at most 64
 * columns of characters.
 */
final class ScreenView {
    private static final class_2960 CHECKBOX = new class_2960("textures/gui/checkbox.png");

    /** One thing seen: how it prints and the box a click aims at. */
    record Seen(String token, String text, int x, int y, int w, int h, int clip) {
        double cx() { return x + w / 2.0; }
        double cy() { return y + h / 2.0; }
    }

    private ScreenView() {}

    /** The rows of things the screen draws itself (its widgets and title aside), top to bottom. */
    static List<List<Seen>> rows(class_310 client, class_437 screen) {
        class_332 g = new class_332(client);
        screen.method_25394(g, (int) client.field_1729.method_1603(), (int) client.field_1729.method_1604(), 0);
        List<class_332.Item> items = new ArrayList<>(g.drawn());
        List<class_332.Item> buttons = items.stream().filter(i -> class_339.field_22757.equals(i.texture())).toList();
        List<Seen> seen = new ArrayList<>();
        for (class_332.Item i : items) {
            if (inWidget(screen, i) || i.texture() != null && class_339.field_22757.equals(i.texture())) continue;
            if (i.text() != null && i.text().equals(screen.method_25440().getString()) && i.y() < 20) continue;
            String token = i.text();
            if (i.texture() == null) {
                for (class_332.Item b : buttons) {
                    if (i.x() >= b.x() && i.x() + i.w() <= b.x() + b.w() && i.y() >= b.y() && i.y() + i.h() <= b.y() + b.h()) {
                        token = b.v() == 46 ? "(" + token + ")" : "[" + token + "]";
                    }
                }
            } else {
                token = CHECKBOX.equals(i.texture()) ? i.v() >= 20 ? "[x]" : "[ ]" : "<" + i.texture() + ">";
            }
            seen.add(new Seen(token, i.texture() == null ? i.text() : i.texture().toString(), i.x(), i.y(), i.w(), i.h(), i.clip()));
        }
        // Small things whose middles are level share a row; a tall picture stands alone. What one scissor
        // clipped (a scrolled list) stays together, placed where its top is.
        seen.sort(Comparator.comparingDouble(Seen::cy).thenComparingInt(Seen::x));
        List<List<Seen>> rows = new ArrayList<>();
        java.util.Map<Integer, List<List<Seen>>> panels = new java.util.LinkedHashMap<>();
        for (Seen s : seen) {
            List<List<Seen>> into = s.clip() == 0 ? rows : panels.computeIfAbsent(s.clip(), k -> new ArrayList<>());
            List<Seen> last = into.isEmpty() ? null : into.get(into.size() - 1);
            if (last != null && s.h() <= 40 && last.get(0).h() <= 40 && Math.abs(last.get(0).cy() - s.cy()) <= 4) last.add(s);
            else into.add(new ArrayList<>(List.of(s)));
        }
        for (List<List<Seen>> panel : panels.values()) {
            double top = panel.get(0).get(0).y();
            int at = 0;
            while (at < rows.size() && rows.get(at).get(0).cy() <= top) at++;
            rows.addAll(at, panel);
        }
        rows.forEach(r -> r.sort(Comparator.comparingInt(Seen::x)));
        return rows;
    }

    private static boolean inWidget(class_437 screen, class_332.Item i) {
        for (class_364 c : net.minecraft.class_4069.shown(screen.method_25396())) {
            if (c instanceof class_339 w && w.field_22764 && i.x() >= w.method_46426() && i.y() >= w.method_46427()
                    && i.x() + i.w() <= w.method_46426() + w.method_25368() && i.y() + i.h() <= w.method_46427() + w.method_25364()) return true;
        }
        return false;
    }

    /** The screen as printed after each line: widgets, then what it draws, then its tooltip. */
    static String describe(class_310 client, class_437 screen) {
        StringBuilder sb = new StringBuilder();
        for (class_364 c : net.minecraft.class_4069.shown(screen.method_25396())) {
            if (c instanceof class_339 w) {
                if (!w.field_22764) continue;
                String l = w.method_25369() == null ? "" : w.method_25369().getString();
                if (w instanceof class_342 field) l += ": " + field.method_1882();
                sb.append("  ").append(w.field_22763 ? "[" + l + "]" : "(" + l + ")").append('\n');
            } else {
                sb.append("  {").append(c.getClass().getSimpleName()).append("}\n");
            }
        }
        for (List<Seen> row : rows(client, screen)) {
            sb.append("  |");
            row.forEach(s -> sb.append(' ').append(s.token()));
            sb.append('\n');
        }
        List<class_5481> tip = screen.tooltip();
        if (tip != null && !tip.isEmpty()) {
            sb.append("  tooltip:");
            for (class_5481 line : tip) {
                StringBuilder l = new StringBuilder();
                line.accept((i, st, cp) -> { l.appendCodePoint(cp); return true; });
                sb.append(' ').append(l);
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /** The drawn thing a label names: "TEXT", or "ROW | THING" for a thing in the row that has TEXT. */
    static Seen find(class_310 client, class_437 screen, String label) {
        List<List<Seen>> rows = rows(client, screen);
        int bar = label.lastIndexOf(" | ");
        if (bar < 0) {
            return best(rows.stream().flatMap(List::stream).toList(), label);
        }
        String row = label.substring(0, bar).strip(), thing = label.substring(bar + 3).strip();
        for (List<Seen> r : rows) {
            if (best(r, row) != null) {
                Seen s = best(r, thing);
                if (s != null) return s;
            }
        }
        return null;
    }

    private static Seen best(List<Seen> seen, String label) {
        String l = label.toLowerCase(Locale.ROOT);
        for (Seen s : seen) if (s.token().equalsIgnoreCase(label) || s.text().equalsIgnoreCase(label)) return s;
        for (Seen s : seen) {
            if (s.token().toLowerCase(Locale.ROOT).startsWith(l) || s.text().toLowerCase(Locale.ROOT).startsWith(l)) return s;
        }
        return null;
    }

    /** A texture in the texture manager drawn in characters: ~ water, ^ snow and ice, # other land, space for nothing. */
    static String picture(class_310 client, String id) {
        class_1044 t = client.method_1531().method_4619(new class_2960(id));
        if (!(t instanceof class_1043 tex) || tex.method_4525() == null) return "no picture " + id + "\n";
        var img = tex.method_4525();
        int cols = Math.min(64, img.method_4307()), rows = Math.max(1, cols * img.method_4323() / img.method_4307() / 2);
        StringBuilder sb = new StringBuilder(id + " (" + img.method_4307() + "x" + img.method_4323() + ")\n");
        for (int r = 0; r < rows; r++) {
            sb.append("  ");
            for (int c = 0; c < cols; c++) {
                int p = img.method_4315(c * img.method_4307() / cols, r * img.method_4323() / rows);
                int red = p & 0xFF, green = p >> 8 & 0xFF, blue = p >> 16 & 0xFF;
                sb.append((p >>> 24) == 0 ? ' ' : blue > red + 24 && blue > green ? '~' : red > 190 && green > 190 && blue > 190 ? '^' : '#');
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
