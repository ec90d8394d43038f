// Stand-in for Iris's ProgramUniforms: a program's uniforms, refreshed before each draw.
package net.irisshaders.iris.gl.program;

public class ProgramUniforms {
    /** The stand-in's programs declare no pack uniforms, so there is nothing to refresh. */
    public void update() {
    }
}
