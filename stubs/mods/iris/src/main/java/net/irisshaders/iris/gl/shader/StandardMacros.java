// Stand-in for Iris's StandardMacros: the defines every program of a shader pack is compiled with.
package net.irisshaders.iris.gl.shader;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;

import net.irisshaders.iris.compat.dh.DHCompat;
import net.irisshaders.iris.helpers.StringPair;
import net.minecraft.class_310;

/**
 * MC_VERSION and MC_GL_VERSION are fixed here, whereas Iris derives them from the running game and
 * the GL driver.
 */
public class StandardMacros {
    private StandardMacros() {}

    public static ImmutableList<StringPair> createStandardEnvironmentDefines() {
        ArrayList<StringPair> defines = new ArrayList<>();
        defines.add(new StringPair("MC_VERSION", "12001"));
        defines.add(new StringPair("MC_GL_VERSION", "330"));
        defines.add(new StringPair("IS_IRIS", ""));
        class_310 mc = class_310.method_1551();
        if (mc != null) defines.add(new StringPair("MC_RENDER_DISTANCE", String.valueOf(mc.field_1690.method_38521() * 16)));
        if (DHCompat.hasRenderingEnabled()) defines.add(new StringPair("DISTANT_HORIZONS", ""));
        return ImmutableList.copyOf(defines);
    }
}
