// Stand-in for the Distant Horizons API: what a world generator override hands back.
package com.seibel.distanthorizons.api.enums.worldGeneration;

public enum EDhApiWorldGeneratorReturnType {
    API_DATA_SOURCES
}
