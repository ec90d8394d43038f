// Stand-in for Iris's ProgramImages: a program's images, refreshed before each draw.
package net.irisshaders.iris.gl.program;

public class ProgramImages {
    /** The stand-in's programs declare no pack images, so there is nothing to refresh. */
    public void update() {
    }
}
