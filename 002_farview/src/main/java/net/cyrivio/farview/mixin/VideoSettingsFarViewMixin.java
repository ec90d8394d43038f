/*
 * Adds two options to the video settings screen: an on/off toggle and a quality preset. Both start
 * from the current FarSettings values and write back to the same FarSettings instance. Each change
 * saves at once, so nothing is lost if the screen closes early.
 */
package net.cyrivio.farview.mixin;

import com.mojang.serialization.Codec;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_353;
import net.minecraft.class_446;
import net.minecraft.class_7172;
import net.minecraft.class_7919;
import net.cyrivio.farview.FarSettings;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds the far view on/off toggle and the quality preset to the video settings screen,
 * saving the settings on every change.
 */
@Mixin(class_446.class)
abstract class VideoSettingsFarViewMixin {

    /**
     * The options widget the screen builds; the new options are appended to it.
     */
    @Shadow private class_353 field_2639;

    /**
     * At TAIL, so the screen's own setup has already created field_2639 before it is used.
     */
    @Inject(method = "method_25426", at = @At("TAIL"))
    private void sprezfarview$farView(CallbackInfo ci) {
        FarSettings s = FarSettings.get();
        // The toggle starts from s.enabled, and any change sets it and saves straight away.
        class_7172<Boolean> on = class_7172.method_41750(
                "options.sprezfarview",
                class_7172.method_42717(class_2561.method_43471("options.sprezfarview.tooltip")),
                s.enabled,
                value -> { s.enabled = value; s.save(); }
        );
        // Presets round-trip by enum name through valueOf, so a name that matches no preset
        // throws. The caption key uses the lowercased name with Locale.ROOT, so a preset named X
        // always maps to "options.sprezfarview.quality.x" whatever the system locale. The tooltip
        // text comes from FarSettings.describe.
        class_7172<FarSettings.Preset> quality = new class_7172<>(
                "options.sprezfarview.quality",
                preset -> class_7919.method_47407(class_2561.method_43470(FarSettings.describe(preset))),
                (caption, preset) -> class_2561.method_43471("options.sprezfarview.quality." + preset.name().toLowerCase(Locale.ROOT)),
                new class_7172.class_7173<>(Arrays.asList(FarSettings.Preset.values()),
                        Codec.STRING.xmap(FarSettings.Preset::valueOf, Enum::name)),
                s.preset,
                preset -> { s.preset = preset; s.save(); }
        );
        // Both options go in with a single call, as one pair.
        field_2639.method_20407(on, quality);
    }
}
