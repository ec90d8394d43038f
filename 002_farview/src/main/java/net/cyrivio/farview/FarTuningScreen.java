package net.cyrivio.farview;

import java.util.Locale;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

/**
 * The tuning panel. Sliders change the settings as they move; the settings are saved
 * once a drag ends or has been still for a moment, and buttons save at once.
 */
final class FarTuningScreen extends class_437
{
	/**
	 * Rows are 22 apart for 20-pixel controls, leaving a 2-pixel gap.
	 */
	private static final int X = 8, W = 236, ROW = 22;

	// When a slider last changed a value, or -1 when nothing waits to be saved.
	private long dirtyNanos = -1;
	private boolean rebuild;
	// Where the figures start, below the last row of controls.
	private int statusY;

	FarTuningScreen()
	{
		super(class_2561.method_43470("Far view tuning"));
	}

	protected void method_25426()
	{
		FarSettings s = FarSettings.get();
		// Two buttons of 116 plus a gap of 4 fill one row of width W.
		int y = 22, half = (W - 4) / 2;

		this.method_37063(class_4185.method_46430(class_2561.method_43470("Far View: " + (s.enabled ? "On" : "Off")),
			b -> { s.enabled = !s.enabled; keep(); })
			.method_46434(X, y, half, 20)
			.method_46436(class_7919.method_47407(class_2561.method_43470("The land past your render distance, out to the horizon. Singleplayer worlds.")))
			.method_46431());

		this.method_37063(class_4185.method_46430(class_2561.method_43470("Quality: " + FarSettings.name(s.preset)),
			b ->
			{
				FarSettings.Preset[] all = FarSettings.Preset.values();
				// Cycles through the presets, wrapping from the last back to the first.
				s.preset = all[(s.preset.ordinal() + 1) % all.length];
				keep();
			})
			.method_46434(X + half + 4, y, half, 20)
			.method_46436(class_7919.method_47407(class_2561.method_43470(
				"Potato, Low, Medium, High, Ultra, or Custom (your own values). Moving a slider makes it Custom.")))
			.method_46431());

		y += ROW;

		this.method_37063(new IntSlider(y, 256, 4096, 128, s::distance, v -> s.distanceChunks = v,
			v -> "Far distance: " + v + " chunks",
			"How far the far view reaches. Changing it lays the whole far view out again "
				+ "(the horizon takes the longest to fill)."));

		y += ROW;
		// Shows the band in effect rather than the stored value.
		this.method_37063(new IntSlider(y, 0, 16384, 256, () -> FarView.effectiveBand(s),
			v -> s.bandBlocks = v,
			v -> "Full detail: " + (v == 0 ? "off" : v + " blocks"),
			"How far past your render distance the land is drawn in blocks, every tree and "
				+ "building as the game would: a block wide near you, wider farther out. The costliest "
				+ "part, but each doubling of it costs about one more ring."));

		y += ROW;
		this.method_37063(new IntSlider(y, 0, 2048, 64, s::coarse, v -> s.coarseBlocks = v,
			v -> "Finest for: " + v + " blocks",
			"How sharp the full detail is: how far past your render distance it is a block a column. "
				+ "Past it each ring is twice as far out and its columns twice as wide (2, 4, 8... blocks), so "
				+ "they stay a pixel or two across. More is sharper and costlier."));

		y += ROW;
		this.method_37063(new IntSlider(y, 0, 6144, 256, s::trees, v -> s.treeBlocks = v,
			v -> "Trees: " + (v == 0 ? "off" : v + " blocks"),
			"How far out trees stand as trees past the full detail; past them, forests are drawn "
				+ "as their canopy (the quicker, plainer far view)."));

		y += ROW;
		this.method_37063(class_4185.method_46430(
			class_2561.method_43470("Shadows: " + (s.sunShadows() ? "On" : "Off")),
			// Customise first so the current values become the slot's own.
			b -> { s.customize(FarView.effectiveBand(s), s.trees()); s.shadows = !s.shadows; keep(); })
			.method_46434(X, y, half, 20)
			.method_46436(class_7919.method_47407(class_2561.method_43470(
				"The sun's shadows on the far view without a shader pack (a pack lights it itself).")))
			.method_46431());

		// Copies this slot's values into the other one.
		boolean onA = "A".equals(s.slot);
		this.method_37063(class_4185.method_46430(class_2561.method_43470("Copy to " + (onA ? "B" : "A")), b -> {
				s.copyToOther();
				say("Far view: " + s.slot + " copied to " + (onA ? "B" : "A"));
			})
			.method_46434(X + half + 4, y, half, 20)
			.method_46436(class_7919.method_47407(class_2561.method_43470("This slot's values into the other, to change one thing there and compare.")))
			.method_46431());

		y += ROW;
		// Two slots to compare; the button of the slot in use is greyed out.
		class_4185 slotA = this.method_37063(class_4185
			.method_46430(class_2561.method_43470(onA ? "Slot A (on)" : "Slot A"), b -> flip())
			.method_46434(X, y, half, 20)
			.method_46436(class_7919.method_47407(class_2561.method_43470("F8 flips between A and B, here or in the game.")))
			.method_46431());
		class_4185 slotB = this.method_37063(class_4185
			.method_46430(class_2561.method_43470(onA ? "Slot B" : "Slot B (on)"), b -> flip())
			.method_46434(X + half + 4, y, half, 20)
			.method_46436(class_7919.method_47407(class_2561.method_43470("F8 flips between A and B, here or in the game.")))
			.method_46431());
		slotA.field_22763 = !onA;
		slotB.field_22763 = onA;

		// The status lines start below the controls.
		this.statusY = y + ROW + 2;
	}

	/** Saves a change at once and rebuilds the screen on the next tick. */
	private void keep()
	{
		FarSettings.get().save();
		// Clearing the timer stops the tick from saving the same values again.
		dirtyNanos = -1;
		// Rebuilt on the next tick rather than inside the click handler; labels built from the
		// settings then pick up the change.
		rebuild = true;
	}
	private void flip()
	{
		FarSettings s = FarSettings.get();
		// A slider value not yet saved is written before the flip, while its own slot is still the
		// one in use.
		if (dirtyNanos >= 0) { s.save(); dirtyNanos = -1; }
		s.flip();
		say("Far view " + s.slot + ": " + s.summary());
		rebuild = true;
	}
	private void say(String text)
	{
		// Nothing is shown while field_1724 is null.
		if (field_22787.field_1724 != null) field_22787.field_1724.method_7353(class_2561.method_43470(text), true);
	}

	public void method_25393()
	{
		if (rebuild) { rebuild = false; method_41843(); }

		// Save once a slider has been still for a third of a second.
		if (dirtyNanos >= 0 && System.nanoTime() - dirtyNanos > 330_000_000L)
		{
			dirtyNanos = -1;
			FarSettings.get().save();
		}
	}

	@Override
	public boolean method_25404(int key, int scan, int modifiers)
	{
		// The tune key closes the panel.
		if (FarKeys.TUNE.method_1417(key, scan))
		{
			method_25419();
			return true;
		}

		// The flip key works here as well as in the game.
		if (FarKeys.FLIP.method_1417(key, scan))
		{
			flip();
			return true;
		}

		return super.method_25404(key, scan, modifiers);
	}

	@Override
	public void method_25419()
	{
		// Save any value still waiting.
		if (dirtyNanos >= 0) FarSettings.get().save();
		super.method_25419();
	}

	public boolean method_25421()
	{
		return false;
	}

	// A translucent panel behind the controls and figures, leaving the world visible.
	public void method_25420(class_332 g)
	{
		// Spans x 4 to 248, which is X + W with 4 to spare on either side. The 68 pixels below
		// statusY cover the five figures at offsets 0, 11, 22, 33 and 46, but the panel stops two
		// pixels above the screen's bottom.
		g.method_25294(4, 4, 248, Math.min(this.field_22790 - 2, statusY + 66 + 2), 0xA0000000);
	}

	@Override
	public void method_25394(class_332 g, int mouseX, int mouseY, float delta)
	{
		super.method_25394(g, mouseX, mouseY, delta);

			FarSettings s = FarSettings.get();
			g.method_25303(this.field_22793, "Far view tuning, slot " + s.slot, X, 8, 0xFFFFFFFF);

			FarView.Status st = FarView.status();
			int y = statusY, c = 0xFFC8C8C8;

			if (!st.running())
			{
				line(g, y, !s.on() ? "Off"
					: FarView.vanillaHeld() ? "Off in vanilla worlds (Vanilla worlds above)"
					: "Not drawing this world", 0xFFC0C0C0);
				// While not running, only this one line is shown.
				return;
			}

			line(g, y, st.band() == 0 ? "Full detail: off"
					: st.bandMissing() > 0 ? "Full detail: " + st.bandMissing() + " tiles to come"
					: "Full detail: whole in " + seconds(st.bandSeconds()), c);
			y += 11;

			line(g, y, st.trees() == 0 ? "Trees: off"
					: st.treesMissing() > 0 ? "Trees: " + st.treesMissing() + " squares to come"
					: "Trees: whole in " + seconds(st.treesSeconds()), c);
			y += 11;

			// A NaN time leaves the timing off the line.
			line(g, y, "Far levels: " + st.levelsWhole() + " of " + st.levels()
					+ (Double.isNaN(st.levelsSeconds()) ? ""
					: ", all in " + seconds(st.levelsSeconds())), c);
			y += 11;

			line(g, y, this.field_22787.method_47599() + " fps", c);
			y += 13;

			line(g, y, FarKeys.TUNE.method_16007().getString() + " closes, "
					+ FarKeys.FLIP.method_16007().getString() + " flips A and B", 0xFFA0A0A0);
	}

	/** A figure, kept inside the panel however long its numbers grow. */
	private void line(class_332 g, int y, String text, int colour)
	{
		g.method_25303(this.field_22793,
			this.field_22793.method_1727(text) <= W ? text : this.field_22793.method_27523(text, W),
			X, y, colour);
	}

	private static String seconds(double s)
	{
		// Locale.ROOT keeps a dot as the decimal mark whatever the locale. A NaN time shows as an
		// ellipsis.
		return Double.isNaN(s) ? "…" : String.format(Locale.ROOT, "%.1f s", s);
	}

	private final class IntSlider extends class_357
	{
		private final int min, max, step;
		private final IntConsumer set;
		private final IntFunction<String> label;
		private int current;

		IntSlider(int y, int min, int max, int step, IntSupplier get, IntConsumer set,
			IntFunction<String> label, String tip)
		{
			super(X, y, W, 20, class_2561.method_43473(), 0);
			this.min = min;
			this.max = max;
			this.step = step;
			this.set = set;
			this.label = label;
			// Clamped so a stored value outside the range still gives a handle position between 0
			// and 1.
			this.current = class_3532.method_15340(get.getAsInt(), min, max);
			this.field_22753 = (double) (current - min) / (max - min);
			this.method_47400(class_7919.method_47407(class_2561.method_43470(tip)));
			this.method_25346();
		}

		protected void method_25346()
		{
			this.method_25355(class_2561.method_43470(label.apply(current)));
		}

		protected void method_25344()
		{
			// Snaps to whole steps from min. On the distance slider a handle at halfway gives 256
			// + round(15.0) * 128 = 2176. Every range shown is a whole number of steps, so the far
			// end lands exactly on max.
			int v = min + (int) Math.round(this.field_22753 * (max - min) / step) * step;
			// A movement within one step changes nothing and does not restart the save timer.
			if (v != current)
			{
				current = v;
				// Moving a slider switches the slot to custom values.
				FarSettings s = FarSettings.get();
				// Customised before the value is set, as with the shadows button, so the moved
				// value is written last.
				s.customize(FarView.effectiveBand(s), s.trees());
				set.accept(v);
				// Saved later, when the drag ends or pauses.
				FarTuningScreen.this.dirtyNanos = System.nanoTime();
			}
		}

		// Save once the drag ends.
		@Override
		public void method_25357(double mouseX, double mouseY)
		{
			super.method_25357(mouseX, mouseY);
			// keep also sets rebuild, so labels built from the settings show the new values.
			if (FarTuningScreen.this.dirtyNanos >= 0) FarTuningScreen.this.keep();
		}
	}
}
