/*
 * Asks whether to keep the far view on, with two buttons that store the answer. Init lays out the
 * wrapped message and the button row centred on screen and records the title position that render
 * uses. answer() sets both the asked and enabled settings, saves them, logs the choice and closes
 * the screen. With a system property set, tick takes a screenshot after 20 ticks and answers after
 * 40.
 */
package net.cyrivio.farview;

import net.minecraft.class_2561;
import net.minecraft.class_318;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7940;

import org.slf4j.LoggerFactory;

/**
 * Asks whether to keep the far view on; the answer goes into the settings.
 */
final class FarAskScreen extends class_437 {
    private static final int WIDTH = 320;
    private int titleY;

    FarAskScreen() {
        super(class_2561.method_43470("Sprez's Far View"));
    }

    static String text() {
        // Names whatever key is currently bound to FarKeys.TUNE, so the message follows a
        // rebinding.
        String key = FarKeys.TUNE.method_16007().getString();
        return "SRTG comes with Sprez's Far View, which draws the land past your render distance, "
            + "out to 16 km, so you can see distant mountains and coasts.\n\n"
            + "It fills the whole 16 km in about 20 seconds, with real blocks and trees out to about "
            + "4 km. In the same world Distant Horizons takes about two and a half minutes to fill "
            + "just 4 km, and Far View runs a little faster too.\n\n"
            + "It uses more memory and graphics power than the game on its own. "
            + "You can change this any time with " + key + ".";
    }

    @Override
    protected void method_25426() {
        int w = Math.min(WIDTH, this.field_22789 - 40);
        class_7940 text = new class_7940(class_2561.method_43470(text()), this.field_22793)
                .method_48984(w)
                .method_48981(true);
        // 18 for the title row, the wrapped text, a 16 gap and 20 for the buttons; on a 240-high
        // screen with 60-high text the block is 114 and top is 63, never above 12.
        int block = 18 + text.method_25364() + 16 + 20;
        int top = Math.max(12, (this.field_22790 - block) / 2);
        text.method_48229((this.field_22789 - text.method_25368()) / 2, top + 18);
        this.method_37063(text);

        int y = top + 18 + text.method_25364() + 16;
        // The buttons split the width around a 4-pixel gap: w = 260 gives 128 each.
        int half = (w - 4) / 2;
        int x = (this.field_22789 - w) / 2;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Keep it on"),
                b -> answer(true)).method_46434(x, y, half, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Turn it off"),
                b -> answer(false)).method_46434(x + half + 4, y, half, 20).method_46431());
        this.titleY = top;
    }

    private void answer(boolean on) {
        FarSettings settings = FarSettings.get();
        settings.asked = true;
        settings.enabled = on;
        settings.save();
        LoggerFactory.getLogger("sprezfarview")
                .info("Far view: the player chose to {}", on ? "keep it on" : "turn it off");
        // Closes the screen by setting no screen.
        this.field_22787.method_1507(null);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float dt) {
        super.method_25394(ctx, mouseX, mouseY, dt);
        ctx.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, this.titleY, -1);
    }

    // ---- dev only: with the devAnswer property set, takes a screenshot and then answers ----

    private static final String DEV_ANSWER = System.getProperty("sprezfarview.devAnswer");
    private int ticks;

    @Override
    public void method_25393() {
        if (DEV_ANSWER == null) {
            return;
        }
        ticks++;
        if (ticks == 20) {
            class_318.method_22690(this.field_22787.field_1697,
                    "far_ask.png", this.field_22787.method_1522(), img -> {
            });
        } else if (ticks == 40) {
            // Any value other than off keeps the far view on.
            answer(!DEV_ANSWER.equals("off"));
        }
    }

    @Override
    public boolean method_25422() {
        // Escape does not close this screen, so it ends only through one of the two answers.
        return false;
    }
}
