// Stand-in for Iris's public API (IrisApi v0): only what the mods use.
package net.irisshaders.iris.api.v0;

public interface IrisApi {
    static IrisApi getInstance() {
        return StandIn.INSTANCE;
    }

    boolean isShaderPackInUse();

    /** The stand-in has no shader pack loader, so no pack is ever in use. */
    final class StandIn implements IrisApi {
        static final StandIn INSTANCE = new StandIn();

        private StandIn() {}

        @Override
        public boolean isShaderPackInUse() {
            return false;
        }
    }
}
