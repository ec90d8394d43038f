package dev.melvalor.client;

import dev.melvalor.util.Java17;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_5481;
import net.minecraft.class_7919;

/**
 * A list where every row is on or off and, while on, set to a rate.
 *
 * <p>An optional master button above the list can take over from the rows.
 * Row text is drawn where it will fit, and the full description is shown in a
 * tooltip under the cursor.
 */
final class ChoiceListScreen extends class_437 {

    /** The width of one row's rate button. */
    private static final int RATE_W = 72;

    /** Padding to the right of the rate button. */
    private static final int PAD = 8;

    /** One thing that can be on, off, or at a rate. */
    static class Row {
        final String id;
        final String note;
        final String tip;
        String name;
        /** A sub-title between groups, not a thing that can be on or off. */
        final boolean header;
        boolean on;
        /**
         * Index into CustomizeContinentsScreen.RATES and RATE_NAMES. It starts at 2 and stays
         * between 0 and RATES.length - 1.
         */
        int rate = 2;
        class_2960 thumb;

        Row(String id, String name, String note, String tip, boolean on) {
            this(id, name, note, tip, on, false);
        }

        private Row(String id, String name, String note, String tip, boolean on, boolean header) {
            this.id = id;
            this.name = name;
            this.note = note;
            this.tip = tip;
            this.on = on;
            this.header = header;
        }

        /** A label that does nothing, for grouping the rows that do. */
        static Row header(String text) {
            // The empty id and the header flag keep this row out of hover, tooltips and clicks.
            return new Row("", text, "", "", false, true);
        }

        double weight() {
            // A row that is off weighs nothing, whatever its rate.
            return on ? CustomizeContinentsScreen.RATES[rate] : 0.0;
        }
    }

    /** Whatever turns the whole list on or off at once. */
    interface Master {

        class_2561 label();

        String tip();

        void click();

        /** Whether the rows pick their own amounts. False greys every rate out. */
        boolean rowsCount();

        /** What the rows read as while {@code rowsCount} is false. */
        default boolean allOn() {
            return false;
        }
    }

    private final class_437 parent;
    private final List<Row> rows;
    private final String intro;
    private final String empty;
    private final Master master;
    private final Runnable changed;
    private final int rowH;

    private class_4185 masterButton;
    private int listX;
    private int listY;
    private int listW;
    private int listH;
    private double scroll;

    ChoiceListScreen(
            class_437 parent, String title, String intro, List<Row> rows, Master master,
            String empty, Runnable changed
    ) {
        super(class_2561.method_43470(title));
        this.parent = parent;
        this.intro = intro;
        this.rows = rows;
        this.master = master;
        this.empty = empty;
        this.changed = changed;
        // A row with a thumbnail is taller.
        this.rowH = rows.stream().anyMatch(r -> r.thumb != null) ? 36 : 20;
    }

    @Override
    protected void method_25426() {
        int top = 22;
        if (master != null) {
            this.masterButton = this.method_37063(
                    class_4185.method_46430(master.label(), b -> {
                        master.click();
                        b.method_25355(master.label());
                        b.method_47400(class_7919.method_47407(class_2561.method_43470(master.tip())));
                        this.changed.run();
                    }).method_46434(this.field_22789 / 2 - 110, top, 220, 20).method_46431()
            );
            this.masterButton.method_47400(class_7919.method_47407(class_2561.method_43470(master.tip())));
            // 20 for the master button plus a 4 pixel gap.
            top += 24;
        }

        // Wrapped to the same width as listW below, so the line count matches the intro lines that
        // are drawn.
        List<class_5481> lines = this.intro.isEmpty() ? List.of()
                : this.field_22793.method_1728(class_2561.method_43470(this.intro), Math.min(this.field_22789 - 16, 440));
        this.listX = Math.max(8, this.field_22789 / 2 - 220);
        this.listW = Math.min(this.field_22789 - 16, 440);
        this.listY = top + 4 + 10 * lines.size();
        // Leaves 34 pixels at the bottom for the Done button, which sits at height - 26.
        this.listH = this.field_22790 - 34 - this.listY;

        this.method_37063(class_4185.method_46430(class_5244.field_24334, b -> this.method_25419())
                .method_46434(this.field_22789 / 2 - 100, this.field_22790 - 26, 200, 20).method_46431());
        // listH changes with the window size, so a saved scroll may now be past the end.
        this.scroll = Java17.clamp(this.scroll, 0.0, maxScroll());
    }

    private int maxScroll() {
        // For example, 12 rows of 20 in a 200 tall box gives 240 - 200 = 40. A list that fits
        // gives 0.
        return Math.max(0, this.rows.size() * this.rowH - this.listH);
    }

    /** Whether the rows set the amounts, or the master button sets them all. */
    private boolean counts() {
        // With no master, the rows always set their own amounts.
        return this.master == null || this.master.rowsCount();
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(this.parent);
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
        this.method_25420(g);
        super.method_25394(g, mx, my, pt);
        g.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 8, 0xFFFFFFFF);

        // The header sits above the box it describes.
        int iy = this.listY - 4 - (this.intro.isEmpty() ? 0
                : this.field_22793.method_1728(class_2561.method_43470(this.intro), this.listW).size() * 10);
        for (class_5481 line : this.intro.isEmpty() ? List.<class_5481>of()
                : this.field_22793.method_1728(class_2561.method_43470(this.intro), this.listW)) {
            g.method_35720(this.field_22793, line, this.listX, iy, 0xFFB8B8B8);
            iy += 10;
        }

        g.method_25294(this.listX, this.listY, this.listX + this.listW, this.listY + this.listH, 0x60000000);
        if (this.rows.isEmpty()) {
            g.method_25300(this.field_22793, this.empty, this.field_22789 / 2, this.listY + 10, 0xFFA0A0A0);
            return;
        }

        boolean counts = counts();
        // Clips drawing to the list box, so rows that are partly scrolled out get cut at its
        // edges. It is undone after the loop.
        g.method_44379(this.listX, this.listY, this.listX + this.listW, this.listY + this.listH);
        boolean inList = mx >= this.listX && mx < this.listX + this.listW && my >= this.listY && my < this.listY + this.listH;
        Row tipRow = null;
        int tipPart = -1;

        for (int k = 0; k < this.rows.size(); k++) {
            Row r = this.rows.get(k);
            int y = this.listY + k * this.rowH - (int) this.scroll;
            // Skips rows entirely above or below the box.
            if (y + this.rowH <= this.listY || y >= this.listY + this.listH) continue;

            if (r.header) {
                g.method_25303(this.field_22793, r.name, this.listX + 4,
                        y + (this.rowH - 8) / 2 + 1, 0xFFFFD27F);
                continue;
            }

            // No hover, and so no tooltip, while the master sets the amounts.
            boolean hover = inList && my >= y && my < y + this.rowH && counts;
            int part = hover ? part(mx) : -1;
            if (hover) {
                g.method_25294(this.listX, y, this.listX + this.listW, y + this.rowH, 0x28FFFFFF);
                tipRow = r;
                tipPart = part;
            }

            // While the master decides, every row shows the master's state, not its own flag.
            boolean on = counts ? r.on : this.master.allOn();

            int cbx = this.listX + 4;
            int cby = y + (this.rowH - 12) / 2;
            CustomizeContinentsScreen.sprite(g,
                    on
                            ? (part == 0 ? CustomizeContinentsScreen.CHECKBOX_SELECTED_HIGHLIGHTED
                            : CustomizeContinentsScreen.CHECKBOX_SELECTED)
                            : (part == 0 ? CustomizeContinentsScreen.CHECKBOX_HIGHLIGHTED
                            : CustomizeContinentsScreen.CHECKBOX),
                    cbx, cby, 12, 12);

            int nx = cbx + 18;
            // The rate button sits at the right edge of the row.
            int rx = this.listX + this.listW - PAD - RATE_W;
            if (r.thumb != null) {
                int ty = y + (this.rowH - 32) / 2;
                CustomizeContinentsScreen.picture(g, r.thumb, nx, ty, nx + 48, ty + 32);
                nx += 54;
            }

            int nameW = rx - 6 - nx;
            String name = fit(r.name, nameW);
            // Full colour only when the rows count and this row is on.
            boolean bright = counts && r.on;
            g.method_25303(this.field_22793, name, nx, y + (this.rowH - 8) / 2, bright ? 0xFFFFFFFF : 0xFF808080);
            int used = this.field_22793.method_1727(name);
            // Only what fits, and a muted colour so it is not read as the name.
            if (used + 8 < nameW && !r.note.isEmpty()) {
                g.method_25303(this.field_22793, fit("  " + r.note, nameW - used),
                        nx + used, y + (this.rowH - 8) / 2, 0xFF909090);
            }

            // The rate, drawn on a button. It goes grey when the row is off or
            // the master sets the amounts.
            int ry = y + (this.rowH - 14) / 2;
            CustomizeContinentsScreen.sprite(g,
                    !bright ? CustomizeContinentsScreen.BUTTON_DISABLED
                            : (part == 2 ? CustomizeContinentsScreen.BUTTON_HIGHLIGHTED
                            : CustomizeContinentsScreen.BUTTON),
                    rx, ry, RATE_W, 14);
            String rate = !counts ? (this.master.allOn() ? "Normal" : "None")
                    : r.on ? CustomizeContinentsScreen.RATE_NAMES[r.rate] : "None";
            g.method_25300(this.field_22793, rate, rx + RATE_W / 2, ry + 3,
                    bright ? 0xFFFFFFFF : 0xFFA0A0A0);
        }
        g.method_44380();

        int max = maxScroll();
        if (max > 0) {
            int track = this.listX + this.listW - 4;
            // The thumb is sized by the visible share of the list. A 200 tall box over 400 of rows
            // gives 100, and it is never below 12.
            int thumbH = Math.max(12, this.listH * this.listH / (this.rows.size() * this.rowH));
            // Moves from listY at scroll 0 to the bottom of the track at maxScroll.
            int thumbY = this.listY + (int) ((this.listH - thumbH) * (this.scroll / max));
            g.method_25294(track, this.listY, track + 4, this.listY + this.listH, 0x60000000);
            g.method_25294(track, thumbY, track + 4, thumbY + thumbH, 0xFFC0C0C0);
        }

        // The full description, always: a row can only show so much on its line.
        if (tipRow != null) {
            List<class_5481> tip = new ArrayList<>();
            int w = Math.min(240, this.field_22789 / 2);
            // The text depends on where the cursor is: the checkbox, the rate button, or anywhere
            // else on the row.
            switch (tipPart) {
                case 0 -> tip.addAll(this.field_22793.method_1728(class_2561.method_43470(tipRow.on
                        ? "In: click to leave " + tipRow.name + " out"
                        : "Out: click to have " + tipRow.name), w));
                case 2 -> tip.addAll(this.field_22793.method_1728(class_2561.method_43470(!tipRow.on
                        ? "None: click to have " + tipRow.name
                        : "How many: "
                        + CustomizeContinentsScreen.RATE_NAMES[tipRow.rate].toLowerCase(Locale.ROOT)
                        + CustomizeContinentsScreen.rateNote(tipRow.rate)
                        + ". Click for more, right-click for fewer."), w));
                default -> {
                    tip.add(class_2561.method_43470(tipRow.name).method_30937());
                    if (!tipRow.tip.isEmpty()) {
                        tip.addAll(this.field_22793.method_1728(
                                class_2561.method_43470(tipRow.tip).method_27694(st -> st.method_36139(0xFFC8C8C8)), w));
                    }
                }
            }
            this.method_47414(tip);
        }
    }

    /** The longest prefix of a name that fits its column, cut rather than shrunk. */
    private String fit(String s, int w) {
        // Returns an empty string when the column has no room left.
        if (w <= 0) return "";
        return this.field_22793.method_1727(s) <= w ? s
                : this.field_22793.method_27523(s, Math.max(0, w - this.field_22793.method_1727("…"))) + "…";
    }

    /** The box for a click: 0 the checkbox, 1 the text, 2 the rate button. */
    private int part(double mx) {
        // Only x is checked. The caller has already placed the cursor inside a row.
        if (mx < this.listX + 18) return 0;
        int rx = this.listX + this.listW - PAD - RATE_W;
        return mx >= rx && mx < rx + RATE_W ? 2 : 1;
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Buttons get the click first, so the master and Done buttons work over the list.
        if (super.method_25402(mx, my, button)) return true;
        // While the master sets the amounts, clicks on rows do nothing.
        if (counts() && mx >= this.listX && mx < this.listX + this.listW && my >= this.listY && my < this.listY + this.listH) {
            // For example, a click 45 below listY with scroll 20 and rows 20 tall gives (45 + 20)
            // / 20 = row 3.
            int k = (int) ((my - this.listY + this.scroll) / this.rowH);
            // Returns false for a header or for empty space below the last row, so nothing
            // changes.
            if (k < 0 || k >= this.rows.size() || this.rows.get(k).header) return false;
            Row r = this.rows.get(k);
            // The rate, cycling: left steps up, right steps down, wrapping
            // around. A row that is off turns on first.
            if (part(mx) == 2 && r.on) {
                // Button 1 steps down. floorMod wraps 0 down to the last rate, and the last rate
                // up to 0.
                r.rate = Math.floorMod(r.rate + (button == 1 ? -1 : 1), CustomizeContinentsScreen.RATES.length);
            } else if (part(mx) == 2) {
                // Turning a row on keeps the rate it had before.
                r.on = true;
            } else {
                r.on = !r.on;
            }
            // Runs after every change, so the owner sees each toggle and rate step.
            this.changed.run();
            this.field_22787.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f));
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25401(double mx, double my, double sy) {
        if (mx >= this.listX && mx < this.listX + this.listW && my >= this.listY && my < this.listY + this.listH) {
            // One wheel notch moves the list by one row height, kept between 0 and maxScroll.
            this.scroll = Java17.clamp(this.scroll - sy * this.rowH, 0.0, maxScroll());
            return true;
        }
        return super.method_25401(mx, my, sy);
    }
}
