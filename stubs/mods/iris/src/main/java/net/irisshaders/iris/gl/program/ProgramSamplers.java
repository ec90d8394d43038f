// Stand-in for Iris's ProgramSamplers: a program's samplers, refreshed before each draw.
package net.irisshaders.iris.gl.program;

public class ProgramSamplers {
    /** The stand-in's programs declare no pack samplers, so there is nothing to refresh. */
    public void update() {
    }
}
