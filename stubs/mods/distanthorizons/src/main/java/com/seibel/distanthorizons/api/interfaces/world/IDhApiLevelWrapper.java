// Stand-in for the Distant Horizons API: a wrapped level.
package com.seibel.distanthorizons.api.interfaces.world;

public interface IDhApiLevelWrapper {
    Object getWrappedMcObject();
}
