// Stand-in for Iris's public API (IrisApi v0): only what the mods use.
package net.irisshaders.iris.api.v0;

public interface IrisApi {
    static IrisApi getInstance() {
        return StandIn.INSTANCE;
    }

    boolean isShaderPackInUse();

    /** Answers from the stand-in Iris's loaded pack. */
    final class StandIn implements IrisApi {
        static final StandIn INSTANCE = new StandIn();

        private StandIn() {}

        @Override
        public boolean isShaderPackInUse() {
            return net.irisshaders.iris.Iris.packInUse();
        }
    }
}
