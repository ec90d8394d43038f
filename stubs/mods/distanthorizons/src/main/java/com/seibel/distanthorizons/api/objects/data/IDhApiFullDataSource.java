// Stand-in for the Distant Horizons API: the data columns of one LOD section.
package com.seibel.distanthorizons.api.objects.data;

import com.seibel.distanthorizons.api.enums.worldGeneration.EDhApiWorldGenerationStep;
import java.util.List;

public interface IDhApiFullDataSource {
    int getWidthInDataColumns();

    void setApiDataPointColumn(int relX, int relZ, EDhApiWorldGenerationStep step, List<DhApiTerrainDataPoint> columnDataPoints);
}
