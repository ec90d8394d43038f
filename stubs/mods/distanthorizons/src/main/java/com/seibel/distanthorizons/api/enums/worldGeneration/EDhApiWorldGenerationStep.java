// Stand-in for the Distant Horizons API: the generation step a data column has reached.
package com.seibel.distanthorizons.api.enums.worldGeneration;

public enum EDhApiWorldGenerationStep {
    LIGHT
}
