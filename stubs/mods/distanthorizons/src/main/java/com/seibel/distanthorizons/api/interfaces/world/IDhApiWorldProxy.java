// Stand-in for the Distant Horizons API: the levels Distant Horizons has loaded.
package com.seibel.distanthorizons.api.interfaces.world;

public interface IDhApiWorldProxy {
    /** The level the singleplayer player is in, or null outside singleplayer. */
    IDhApiLevelWrapper getSinglePlayerLevel();
}
