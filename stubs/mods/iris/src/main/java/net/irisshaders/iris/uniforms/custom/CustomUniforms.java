// Stand-in for Iris's CustomUniforms: a shader pack's custom uniforms.
package net.irisshaders.iris.uniforms.custom;

import net.irisshaders.iris.compat.dh.IrisLodRenderProgram;

public class CustomUniforms {
    /** Pushes the pack's custom uniform values to the program; the stand-in's pack defines none. */
    public void push(IrisLodRenderProgram program) {
    }
}
