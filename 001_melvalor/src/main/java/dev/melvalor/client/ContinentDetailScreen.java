/*
 * Shows one continent in detail: a picture slideshow on the left, and on the right its
 * description, its size and walking time at the parent's scale, and a square map made from its
 * recipe. Every button acts through the parent screen and then calls update() so the labels follow
 * the changed entry. The map's pixels come from the parent's preview worker into a volatile field;
 * the render pass turns them into a texture once, under a fixed id, and closing the screen frees
 * that texture before returning to the parent.
 */
package dev.melvalor.client;

import java.util.List;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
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

/** One continent close up: its pictures, its plants and animals, its size and how long it takes
 *  to walk across, with a map of one from above. */
final class ContinentDetailScreen extends class_437 {
    /**
     * A fixed id, so a later upload under it takes the place of an earlier one, and closing this
     * screen frees it.
     */
    private static final class_2960 THUMB = new class_2960("melvalor", "customize_continent");
    /**
     * How long each picture stays before the slideshow moves on, in milliseconds.
     */
    private static final long SHOT_MS = 6000;
    /**
     * Side of the requested map in pixels; upload reads THUMB_PX * THUMB_PX * 4 bytes from what
     * the worker returns.
     */
    private static final int THUMB_PX = 128;
    private final CustomizeContinentsScreen parent;
    private final CustomizeContinentsScreen.Entry entry;
    private int shot;
    private long shownAt = System.currentTimeMillis();
    /**
     * Written by the future's callback off the render thread and read in the render pass, hence
     * volatile.
     */
    private volatile byte[] thumbPixels;
    /**
     * Filled in by the recipe call with the figure the caption shows; while it stays zero the
     * caption is hidden.
     */
    private final int[] thumbSize = new int[1];
    private class_1043 thumb;
    private class_4185 include, rate, start;
    private int imgX, imgY, imgW, imgH, colX, colW;

    ContinentDetailScreen(CustomizeContinentsScreen parent, CustomizeContinentsScreen.Entry entry) {
        super(class_2561.method_43470(entry.name));
        this.parent = parent;
        this.entry = entry;
        if (parent.previews != null) {
            // The continent's own seed under this world's seed, for its map from above.
            int stampSeed = (int) parent.seed ^ entry.index * 0x9E3779B9;
            // The future yields null when no layout has opened a draft yet; thumbPixels then stays
            // null and no map is drawn.
            parent.previews.recipe(entry.index, stampSeed, THUMB_PX, thumbSize)
                    .thenAccept(px -> thumbPixels = px);
        }
    }

    @Override
    protected void method_25426() {
        int top = 24;
        int bottom = field_22790 - 32;
        // The picture takes 60% of the width unless a 16:9 box that tall would not fit above the
        // buttons; at 854x480, 512 beats (448-24-12)*16/9 = 732, so it is 512x288.
        imgW = Math.min((int) (field_22789 * 0.60), (bottom - top - 12) * 16 / 9);
        imgH = imgW * 9 / 16;
        imgX = 8;
        imgY = top;
        colX = imgX + imgW + 10;
        colW = field_22789 - 8 - colX;
        int y = field_22790 - 26;
        // The four bottom buttons with their 4-pixel gaps come to 104+124+100+60+12 = 400 pixels,
        // so x = centre minus 200 centres the row.
        int x = field_22789 / 2 - 200;
        // Created with empty labels; update() fills them once all three exist.
        include = method_37063(class_4185.method_46430(class_2561.method_43473(), b -> {
            parent.toggle(entry); update();
        }).method_46434(x, y, 104, 20).method_46431());
        rate = method_37063(class_4185.method_46430(class_2561.method_43473(), b -> {
            parent.cycleRate(entry, 1); update();
        }).method_46434(x + 108, y, 124, 20).method_46431());
        start = method_37063(class_4185.method_46430(class_2561.method_43473(), b -> {
            parent.startOn(entry); update();
        }).method_46434(x + 236, y, 100, 20).method_46431());
        method_37063(class_4185.method_46430(class_5244.field_24339, b -> method_25419()).method_46434(x + 340, y, 60, 20).method_46431());
        // This continent's plants and animals, each in its own list.
        int halfW = (colW - 4) / 2;
        // The list shows the parent's rows for this entry and reports each change back through
        // parent::changed.
        class_4185 plants = method_37063(class_4185.method_46430(class_2561.method_43470("Plants\u2026"), b ->
                field_22787.method_1507(new ChoiceListScreen(this, entry.name + ": plants",
                        "What grows on " + entry.name + ", and how much of it. A plant it hasn't, added, grows on "
                                + "any soft ground in the light whatever the climate (carrots in the Arctic); one left "
                                + "out grows nowhere on it.",
                        parent.plantRows(entry), null, "", parent::changed))
        ).method_46434(colX, y - 24, halfW, 20).method_46431());
        plants.method_47400(class_7919.method_47407(class_2561.method_43470("The plants of " + entry.name
                + " (food plants first): which grow on it, and how much")));
        class_4185 animals = method_37063(class_4185.method_46430(class_2561.method_43470("Animals\u2026"), b ->
                field_22787.method_1507(new ChoiceListScreen(this, entry.name + ": animals",
                        "What lives on " + entry.name + ", and how often each spawns. An animal it hasn't, added, "
                                + "is spawned as the land is made on any firm ground, whatever its own spawn rules "
                                + "ask (horses on snow); one left out never spawns on it.",
                        parent.animalRows(entry), null, "", parent::changed))
        ).method_46434(colX + halfW + 4, y - 24, colW - halfW - 4, 20).method_46431());
        animals.method_47400(class_7919.method_47407(class_2561.method_43470("The animals of " + entry.name
                + ": which live on it, and how many")));
        update();
        // Asking for each picture now starts its decode early, so the slideshow seldom waits; the
        // returned ids are not needed yet.
        for (class_2960 shot : entry.shots(field_22787)) ContinentShots.texture(field_22787, shot, false);
    }

    /**
     * Called after every button action, since toggle, cycleRate and startOn change the entry or
     * the parent.
     */
    private void update() {
        boolean one = parent.oneContinent;
        include.method_25355(class_2561.method_43470(entry.on ? "In this world: Yes" : "In this world: No"));
        include.method_47400(class_7919.method_47407(class_2561.method_43470(one
                ? entry.on ? entry.name + " is the world's one continent" : "Click to make " + entry.name + " the world's one continent"
                : entry.on ? "Click to leave " + entry.name + " out of this world" : "Click to have " + entry.name + " in this world")));
        rate.method_25355(class_2561.method_43470("Spawn rate: " + CustomizeContinentsScreen.RATE_NAMES[entry.rate]));
        // The rate button works only for an included continent and never in one-continent mode.
        rate.field_22763 = entry.on && !one;
        rate.method_47400(class_7919.method_47407(class_2561.method_43470(one
                ? "With a single continent there is only the one"
                : "How often " + entry.name + " turns up among the continents" + CustomizeContinentsScreen.rateNote(entry.rate) + ". Click to change.")));
        // With one continent, the included one is where you start; otherwise it is the one whose
        // name matches parent.spawnOn.
        boolean starts = one ? entry.on : entry.name.equals(parent.spawnOn);
        start.method_25355(class_2561.method_43470(starts ? "Start here: Yes" : "Start here: No"));
        start.field_22763 = !one;
        start.method_47400(class_7919.method_47407(class_2561.method_43470(one
                ? "With a single continent you start on it"
                : starts ? "You start on a " + entry.name + " continent. Click to start wherever the world rolls"
                : "Click to start the world on a " + entry.name + " continent (the others are still rolled as they come)")));
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float delta) {
        method_25420(g);
        super.method_25394(g, mx, my, delta);
        // The map from above is uploaded here, on the render thread, once its pixels have arrived.
        if (thumbPixels != null && thumb == null) upload(thumbPixels);
        g.method_27534(field_22793, field_22785, field_22789 / 2, 8, 0xFFFFFFFF);
        List<class_2960> shots = entry.shots(field_22787);
        g.method_25294(imgX - 1, imgY - 1, imgX + imgW + 1, imgY + imgH + 1, 0xFF000000);
        if (!shots.isEmpty()) {
            // Only with two or more pictures, once the current one has been up longer than
            // SHOT_MS.
            if (shots.size() > 1 && System.currentTimeMillis() - shownAt > SHOT_MS) {
                shot = (shot + 1) % shots.size();
                shownAt = System.currentTimeMillis();
            }
            // Keeps the index inside the list should it now hold fewer pictures than when the
            // index was set.
            shot = Math.min(shot, shots.size() - 1);
            class_2960 tex = ContinentShots.texture(field_22787, shots.get(shot), false);
            if (tex != null) CustomizeContinentsScreen.picture(g, tex, imgX, imgY, imgX + imgW, imgY + imgH);
            else {
                g.method_25294(imgX, imgY, imgX + imgW, imgY + imgH, 0xFF202830);
                g.method_25300(field_22793, "Loading\u2026", imgX + imgW / 2, imgY + imgH / 2 - 4, 0xFFB8B8B8);
                // The timer restarts while loading, so each picture gets its full six seconds once
                // it appears.
                shownAt = System.currentTimeMillis();
            }
            // A continent left out of the world has its picture dimmed by half-transparent black.
            if (!entry.on) g.method_25294(imgX, imgY, imgX + imgW, imgY + imgH, 0x80000000);
            if (shots.size() > 1) {
                g.method_25303(field_22793, "Picture " + (shot + 1) + " of " + shots.size() + " (click for the next)",
                        imgX, imgY + imgH + 4, 0xFFB8B8B8);
            }
        } else {
            g.method_25294(imgX, imgY, imgX + imgW, imgY + imgH, 0xFF202830);
            if (thumb != null) {
                // With no pictures the map fills the picture box instead, as a square imgH - 8
                // high, centred across.
                int side = imgH - 8, ox = imgX + (imgW - side) / 2;
                CustomizeContinentsScreen.picture(g, THUMB, ox, imgY + 4, ox + side, imgY + 4 + side);
            }
            g.method_25303(field_22793, "No pictures of this one yet: a map of one from above", imgX, imgY + imgH + 4, 0xFFB8B8B8);
        }
        // Right column: what the continent is like, in its own words, then its measurements and
        // its map from above.
        int y = imgY;
        if (!entry.description.isEmpty()) {
            for (class_5481 line : field_22793.method_1728(class_2561.method_43470(entry.description), colW)) {
                g.method_35720(field_22793, line, colX, y, 0xFFE0E0E0);
                y += 10;
            }
            y += 6;
        }
        // Size and walking time at this world's own scale.
        double scale = parent.scale;
        // Sizes 10 and 12 at scale 100 give 1000 and 1200 blocks, 200 apart, so both strings below
        // show a range.
        double loBlocks = entry.sizeLo * scale, hiBlocks = entry.sizeHi * scale;
        // A range is shown only when the two ends differ by 100 blocks or more; otherwise a single
        // figure.
        String across = Math.abs(hiBlocks - loBlocks) < 100.0 ? "About " + CustomizeContinentsScreen.km(loBlocks) + " across"
                : CustomizeContinentsScreen.km(loBlocks).replace(" km", "") + "\u2013" + CustomizeContinentsScreen.km(hiBlocks) + " across";
        // The walking time is each length divided by WALK, passed to minutes().
        String walk = Math.abs(hiBlocks - loBlocks) < 100.0 ? CustomizeContinentsScreen.minutes(loBlocks / CustomizeContinentsScreen.WALK) + " to walk across"
                : CustomizeContinentsScreen.minutes(loBlocks / CustomizeContinentsScreen.WALK) + "\u2013" + CustomizeContinentsScreen.minutes(hiBlocks / CustomizeContinentsScreen.WALK) + " to walk across";
        // Each line wraps to the column width, and y grows by 10 per wrapped line so the map lands
        // underneath.
        for (String line : new String[]{ across, walk })
            for (class_5481 wrap : field_22793.method_1728(class_2561.method_43470(line), colW)) {
                g.method_35720(field_22793, wrap, colX, y, 0xFFC8C8C8);
                y += 10;
            }
        // The map from above, a square under the measurements where there is room, marked as
        // what it shows.
        int room = field_22790 - 58 - (y + 4);
        // Without pictures the map is already in the picture box, so it is drawn here only beside
        // real pictures.
        if (thumb != null && !shots.isEmpty() && room >= 40) {
            // The square is as wide as the column or as tall as the room less 10, whichever is
            // smaller, leaving space for the caption.
            int side = Math.min(colW, room - 10);
            g.method_25294(colX - 1, y + 3, colX + side + 1, y + 5 + side, 0xFF000000);
            CustomizeContinentsScreen.picture(g, THUMB, colX, y + 4, colX + side, y + 4 + side);
            if (thumbSize[0] > 0) {
                g.method_25303(field_22793, "One from above, " + CustomizeContinentsScreen.km(thumbSize[0]),
                        colX, y + 7 + side, 0xFF909090);
            }
        }
    }

    /**
     * The worker's bytes run R, G, B, A per pixel; they are packed into an int with red in the low
     * byte and alpha forced opaque.
     */
    private void upload(byte[] rgba) {
        class_1011 img = new class_1011(THUMB_PX, THUMB_PX, false);
        for (int y = 0; y < THUMB_PX; y++)
            for (int x = 0; x < THUMB_PX; x++) {
                int o = 4 * (y * THUMB_PX + x);
                img.method_4305(x, y, 0xFF000000 | (rgba[o + 2] & 0xFF) << 16 | (rgba[o + 1] & 0xFF) << 8 | (rgba[o] & 0xFF));
            }
        // Registering the image under THUMB is what lets picture() draw it by id.
        thumb = new class_1043(img);
        field_22787.method_1531().method_4616(THUMB, thumb);
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Buttons get the click first, so a press on one never also turns the slideshow.
        if (super.method_25402(mx, my, button)) return true;
        // A click inside the picture moves to the next one only when there is more than one; it
        // restarts the timer and plays the button sound.
        if (mx >= imgX && mx < imgX + imgW && my >= imgY && my < imgY + imgH && entry.shots(field_22787).size() > 1) {
            shot = (shot + 1) % entry.shots(field_22787).size();
            shownAt = System.currentTimeMillis();
            field_22787.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
            return true;
        }
        return false;
    }

    @Override
    public void method_25419() {
        // Free the map this screen alone draws.
        if (thumb != null) {
            // The map's texture is freed by its fixed id before handing the screen back to the
            // parent.
            field_22787.method_1531().method_4615(THUMB);
            thumb = null;
        }
        field_22787.method_1507(parent);
    }
}
