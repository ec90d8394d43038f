// Stand-in for the Distant Horizons API: a wrapped biome.
package com.seibel.distanthorizons.api.interfaces.block;

public interface IDhApiBiomeWrapper {
}
