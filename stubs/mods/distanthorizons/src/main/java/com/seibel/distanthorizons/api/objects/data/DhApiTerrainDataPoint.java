// Stand-in for the Distant Horizons API: one run of equal blocks in a data column.
package com.seibel.distanthorizons.api.objects.data;

import com.seibel.distanthorizons.api.interfaces.block.IDhApiBiomeWrapper;
import com.seibel.distanthorizons.api.interfaces.block.IDhApiBlockStateWrapper;

public class DhApiTerrainDataPoint {
    public final byte detailLevel;
    public final int blockLightLevel;
    public final int skyLightLevel;
    public final int bottomYBlockPos;
    public final int topYBlockPos;
    public final IDhApiBlockStateWrapper blockStateWrapper;
    public final IDhApiBiomeWrapper biomeWrapper;

    private DhApiTerrainDataPoint(byte detailLevel, int blockLight, int skyLight, int bottomY, int topY,
            IDhApiBlockStateWrapper state, IDhApiBiomeWrapper biome) {
        this.detailLevel = detailLevel;
        this.blockLightLevel = blockLight;
        this.skyLightLevel = skyLight;
        this.bottomYBlockPos = bottomY;
        this.topYBlockPos = topY;
        this.blockStateWrapper = state;
        this.biomeWrapper = biome;
    }

    public static DhApiTerrainDataPoint create(byte detailLevel, int blockLight, int skyLight, int bottomY, int topY,
            IDhApiBlockStateWrapper state, IDhApiBiomeWrapper biome) {
        return new DhApiTerrainDataPoint(detailLevel, blockLight, skyLight, bottomY, topY, state, biome);
    }

    @Override
    public String toString() {
        return bottomYBlockPos + ".." + topYBlockPos + " " + blockStateWrapper + " in " + biomeWrapper;
    }
}
