// Stand-in for Iris's Blaze3dRenderTargetExt: what Iris adds to the game's render targets.
package net.irisshaders.iris.targets;

public interface Blaze3dRenderTargetExt {
    /** Counts the times the target's depth buffer has been (re)created. */
    int iris$getDepthBufferVersion();
}
