package net.cyrivio.farview.mixin;

import java.util.Collection;
import java.util.List;

import net.irisshaders.iris.helpers.StringPair;
import net.cyrivio.farview.IrisFar;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * While far view stands in, adds DISTANT_HORIZONS to the shader defines (unless the pack
 * already has it) and records whether the pack was built with it ({@code IrisFar.packBuilt}).
 * @Pseudo because Iris's StandardMacros may be absent.
 */
@Pseudo
@Mixin(targets = "net.irisshaders.iris.gl.shader.StandardMacros", remap = false)
abstract class IrisMacrosMixin {

    /**
     * Edits the collection before ImmutableList.copyOf freezes it, so the frozen copy carries the
     * added define.
     */
    @SuppressWarnings("unchecked")
    @ModifyArg(method = "createStandardEnvironmentDefines", at = @At(
            value = "INVOKE",
            target = "Lcom/google/common/collect/ImmutableList;copyOf(Ljava/util/Collection;)Lcom/google/common/collect/ImmutableList;"
    ), remap = false, require = 0)
    private static Collection<?> sprezfarview$far(Collection<?> defines) {
        boolean far = IrisFar.standsIn();
        // Recorded on every build of the defines, and it is false when far view does not stand in.
        IrisFar.packBuilt(far);
        // Only a List can take the define; other collections pass through unchanged. A pack that
        // already defines it is not given a duplicate.
        if (far && defines instanceof List<?> list
                && list.stream().noneMatch(p -> p instanceof StringPair pair
                && pair.key().equals("DISTANT_HORIZONS")))
            ((List<Object>) list).add(new StringPair("DISTANT_HORIZONS", ""));
        return defines;
    }
}
