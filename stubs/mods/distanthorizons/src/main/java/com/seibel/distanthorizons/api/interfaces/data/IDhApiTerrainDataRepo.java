// Stand-in for the Distant Horizons API: the terrain data Distant Horizons holds, read by position.
package com.seibel.distanthorizons.api.interfaces.data;

import com.seibel.distanthorizons.api.interfaces.world.IDhApiLevelWrapper;
import com.seibel.distanthorizons.api.objects.DhApiResult;
import com.seibel.distanthorizons.api.objects.data.DhApiTerrainDataPoint;

public interface IDhApiTerrainDataRepo {
    IDhApiTerrainDataCache createSoftCache();

    /** The data points of the column at this block position, bottom up, at the finest detail held. */
    DhApiResult<DhApiTerrainDataPoint[]> getColumnDataAtBlockPos(IDhApiLevelWrapper level, int blockX, int blockZ, IDhApiTerrainDataCache cache);
}
