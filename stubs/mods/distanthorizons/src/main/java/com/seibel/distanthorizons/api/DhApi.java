// Stand-in for the Distant Horizons API's DhApi: event binding, generator overrides and the wrapper factory.
package com.seibel.distanthorizons.api;

import com.seibel.distanthorizons.api.interfaces.block.IDhApiBiomeWrapper;
import com.seibel.distanthorizons.api.interfaces.data.IDhApiTerrainDataRepo;
import com.seibel.distanthorizons.api.interfaces.block.IDhApiBlockStateWrapper;
import com.seibel.distanthorizons.api.interfaces.override.worldGenerator.IDhApiWorldGenerator;
import com.seibel.distanthorizons.api.interfaces.world.IDhApiLevelWrapper;
import com.seibel.distanthorizons.api.interfaces.world.IDhApiWorldProxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DhApi {
    public static final EventInjector events = new EventInjector();
    public static final WorldGeneratorOverrides worldGenOverrides = new WorldGeneratorOverrides();

    private DhApi() {}

    /** Handlers bound per event class; Distant Horizons calls them when the event happens. */
    public static final class EventInjector {
        private final Map<Class<?>, List<Object>> bound = new ConcurrentHashMap<>();

        public <T> void bind(Class<T> event, T handler) {
            bound.computeIfAbsent(event, k -> new CopyOnWriteArrayList<>()).add(handler);
        }

        public <T> List<T> handlers(Class<T> event) {
            List<T> out = new ArrayList<>();
            for (Object h : bound.getOrDefault(event, List.of())) out.add(event.cast(h));
            return out;
        }
    }

    /** The world generator that replaces Distant Horizons' own for a level. */
    public static final class WorldGeneratorOverrides {
        private final Map<IDhApiLevelWrapper, IDhApiWorldGenerator> overrides = new ConcurrentHashMap<>();

        public void registerWorldGeneratorOverride(IDhApiLevelWrapper level, IDhApiWorldGenerator generator) {
            overrides.put(level, generator);
        }

        public IDhApiWorldGenerator get(IDhApiLevelWrapper level) {
            return overrides.get(level);
        }

        /** Drops a level's override when the level unloads. */
        public void unregister(IDhApiLevelWrapper level) {
            overrides.remove(level);
        }
    }

    /** Objects Distant Horizons sets once it has started; null before. */
    public static final class Delayed {
        public static WrapperFactory wrapperFactory;
        public static IDhApiTerrainDataRepo terrainRepo;
        public static IDhApiWorldProxy worldProxy;

        private Delayed() {}
    }

    public interface WrapperFactory {
        IDhApiBlockStateWrapper getAirBlockStateWrapper();

        IDhApiBlockStateWrapper getBlockStateWrapper(Object[] objects, IDhApiLevelWrapper level);

        IDhApiBiomeWrapper getBiomeWrapper(Object[] objects, IDhApiLevelWrapper level);
    }
}
