// Stand-in for the Distant Horizons API: a cache a caller keeps between terrain lookups.
package com.seibel.distanthorizons.api.interfaces.data;

public interface IDhApiTerrainDataCache {
    void clear();
}
