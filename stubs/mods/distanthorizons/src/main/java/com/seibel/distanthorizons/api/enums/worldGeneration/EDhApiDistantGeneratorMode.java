// Stand-in for the Distant Horizons API: how far Distant Horizons asks a generator to go.
package com.seibel.distanthorizons.api.enums.worldGeneration;

public enum EDhApiDistantGeneratorMode {
    FEATURES
}
