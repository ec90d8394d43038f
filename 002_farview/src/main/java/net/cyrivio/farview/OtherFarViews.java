/*
 * Checks a fixed list of other far-view mods and, when one is installed, registers two listeners
 * so that a notice screen opens on the title screen or on joining a world, whichever fires first.
 * The static flag shown keeps it to one notice a session, since both listeners stay registered. A
 * dismissal stored per mod id in the settings suppresses the notice for good. The wording depends
 * on which mod was found and on whether the mod with id melvalor is loaded.
 */
package net.cyrivio.farview;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_7940;

import org.slf4j.LoggerFactory;

/**
 * Detects other far-view mods and tells the player, once, that this far view stays off while one is installed.
 */
final class OtherFarViews {
  private OtherFarViews() {
  }

  record Other(String id, String name) {
  }

  /** The far-view mods checked for, in order. */
  private static final Other[] OTHERS = {
          new Other("distanthorizons", "Distant Horizons"),
          new Other("voxy", "Voxy"),
  };

  /**
   * Set by the first show and never reset, so the second listener to fire finds it true and
   * returns.
   */
  private static boolean shown;

  /** The first of those installed, or null. */
  static Other installed() {
    // Order decides the result: with both installed, Distant Horizons is returned and Voxy is
    // never named.
    for (Other o : OTHERS)
      if (FarPlatform.get().loaded(o.id()))
        return o;
    return null;
  }

  static void register(Other other) {
    if (FarSettings.get().noticesDismissed.contains(other.id()) || FarDev.driving())
      return;
    // Shown on the title screen or on joining a world, whichever comes first.
    FarEvents.SCREEN_OPENED.add(screen -> {
      if (screen instanceof class_442)
        show(class_310.method_1551(), screen, other);
    });
    FarEvents.CLIENT_JOIN.add(mc -> show(mc, null, other));
  }

  private static void show(class_310 mc, class_437 back, Other other) {
    // The dismissal is read again here because the listeners stay registered after register
    // returns.
    if (shown || FarSettings.get().noticesDismissed.contains(other.id()))
      return;
    shown = true;
    // The screen change is queued through mc.execute rather than made inside the event listener
    // that called show.
    mc.execute(() -> mc.method_1507(new NoticeScreen(back, other)));
  }

  static String text(Other other) {
    // Whether the mod with id melvalor is loaded picks the wording of both paragraphs.
    boolean srtg = FarPlatform.get().loaded("melvalor");
    String n = other.name();
    String what = (srtg ? "SRTG comes with its own far view, Sprez's Far View. It" : "Sprez's Far View")
            + " stays off while " + n + " is installed, and " + n + " draws the far land instead.";
    String why = other.id().equals("voxy")
            ? (srtg
            ? "Voxy draws only land whose chunks have already been made, so new land stays empty until you explore it or pre-generate it. In an SRTG world, pre-generating 256\u00A0chunks (4\u00A0km) round the spawn for Voxy took 12\u00A0minutes. Sprez's Far View draws land nobody has visited straight from the world's generator: 16\u00A0km in 14\u00A0seconds, with nothing kept on disk."
            : "Voxy draws only land whose chunks have already been made, so new land stays empty until you explore it or pre-generate it. Sprez's Far View draws land nobody has visited straight from the world's generator, in worlds whose mod offers it (on this version of Minecraft it doesn't draw vanilla worlds), with nothing kept on disk.")
            : (srtg
            ? "In an SRTG world Sprez's Far View fills the view 55 times faster: 16\u00A0km in 14\u00A0seconds, where Distant Horizons took 13\u00A0minutes. It draws real blocks out to 4.6\u00A0km at the same frame rate, fades smoothly between levels of detail, and keeps nothing on disk."
            : "Sprez's Far View draws the far land straight from the world's generator, in worlds whose mod offers it (on this version of Minecraft it doesn't draw vanilla worlds): real blocks out to 4.6\u00A0km at the same frame rate as Distant Horizons, and nothing kept on disk.");
    // Paragraphs are joined with blank lines, which the multi-line text widget keeps when it wraps
    // to width w.
    return what + "\n\n" + why + "\n\nSprez's Far View only draws worlds you play in singleplayer, so if you also play"
            + " on servers, keep " + n + " for those.\n\nTo use Sprez's Far View, remove " + n
            + " from your mods folder (or turn it off in your launcher) and restart the game.";
  }

  /** Explains which mod is installed, with buttons to open the mods folder, close, or dismiss for good. */
  static final class NoticeScreen extends class_437 {
    private static final int WIDTH = 340;
    private final class_437 back;
    private final Other other;
    private int titleY;

    NoticeScreen(class_437 back, Other other) {
      super(class_2561.method_43470(other.name() + " is installed"));
      this.back = back;
      this.other = other;
    }

    @Override
    protected void method_25426() {
      // At most 340 wide, and at least 20 pixels of margin on each side of narrower screens.
      int w = Math.min(WIDTH, this.field_22789 - 40);
      class_7940 words = new class_7940(class_2561.method_43470(OtherFarViews.text(other)), this.field_22793)
              .method_48984(w).method_48981(true);
      // The title, the words and the two rows of buttons are centred vertically as one block.
      int buttons = 2 * 20 + 4;
      // Block height is 18 for the title, the wrapped text, a 16 gap and 44 for the buttons. For
      // example, with 100 of text on a 240-tall screen, block is 178 and top is 31. The floor of
      // 12 pins the block to the top when it is taller than the screen.
      int block = 18 + words.method_25364() + 16 + buttons;
      int top = Math.max(12, (this.field_22790 - block) / 2);
      words.method_48229((this.field_22789 - words.method_25368()) / 2, top + 18);
      method_37063(words);

      int y = top + 18 + words.method_25364() + 16;
      // Two buttons share one row with a 4-pixel gap: with w = 340, each is 168 wide and the
      // second starts at x + 172.
      int half = (w - 4) / 2;
      int x = (this.field_22789 - w) / 2;
      method_37063(class_4185.method_46430(class_2561.method_43470("Open mods folder"), b -> openMods())
              .method_46434(x, y, half, 20).method_46431());
      method_37063(class_4185.method_46430(class_2561.method_43470("OK"), b -> method_25419())
              .method_46434(x + half + 4, y, half, 20).method_46431());
      method_37063(class_4185.method_46430(class_2561.method_43470("Don't show this again"), b -> {
        FarSettings s = FarSettings.get();
        // The contains check keeps the dismissed list free of repeats when the button is pressed
        // again. Saving persists the dismissal before the screen closes.
        if (!s.noticesDismissed.contains(other.id()))
          s.noticesDismissed.add(other.id());
        s.save();
        method_25419();
      }).method_46434(x, y + 24, w, 20).method_46431());
      // Kept for the draw method, which centres the title at this height.
      this.titleY = top;
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float pt) {
      super.method_25394(g, mx, my, pt);
      g.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, this.titleY, 0xFFFFFFFF);
    }

    @Override
    public void method_25419() {
      // Back to the screen it was opened over (none when it was opened on joining a world).
      this.field_22787.method_1507(back);
    }

    /** Opens the mods folder in the system's file manager. */
    private static void openMods() {
      Path mods = FarPlatform.get().gameDir().resolve("mods");
      // The system type picks the launcher: explorer.exe, open, or xdg-open for any other system.
      String[] command = switch (class_156.method_668()) {
        case field_1133 -> new String[]{"explorer.exe", mods.toString()};
        case field_1137 -> new String[]{"open", mods.toString()};
        default -> new String[]{"xdg-open", mods.toString()};
      };
      try {
        // The process is started without waiting for it. A failure to launch is only logged, and
        // the screen stays open.
        new ProcessBuilder(command).start();
      } catch (IOException e) {
        LoggerFactory.getLogger("sprezfarview").warn("Far view: couldn't open {}", mods, e);
      }
    }
  }
}
