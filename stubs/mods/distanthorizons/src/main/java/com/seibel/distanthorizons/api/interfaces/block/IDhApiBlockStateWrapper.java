// Stand-in for the Distant Horizons API: a wrapped block state.
package com.seibel.distanthorizons.api.interfaces.block;

public interface IDhApiBlockStateWrapper {
}
