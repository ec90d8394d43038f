// Stand-in for Distant Horizons' own work: it wraps each level as it loads and fires the level-load event, asks a
// level's world generator override for the LOD sections around its players, checks and keeps what comes back, and
// serves it through the terrain data repo.
package com.seibel.distanthorizons.common;

import com.seibel.distanthorizons.api.DhApi;
import com.seibel.distanthorizons.api.enums.worldGeneration.EDhApiDistantGeneratorMode;
import com.seibel.distanthorizons.api.enums.worldGeneration.EDhApiWorldGenerationStep;
import com.seibel.distanthorizons.api.interfaces.block.IDhApiBiomeWrapper;
import com.seibel.distanthorizons.api.interfaces.block.IDhApiBlockStateWrapper;
import com.seibel.distanthorizons.api.interfaces.data.IDhApiTerrainDataCache;
import com.seibel.distanthorizons.api.interfaces.data.IDhApiTerrainDataRepo;
import com.seibel.distanthorizons.api.interfaces.override.worldGenerator.IDhApiWorldGenerator;
import com.seibel.distanthorizons.api.interfaces.world.IDhApiLevelWrapper;
import com.seibel.distanthorizons.api.methods.events.abstractEvents.DhApiLevelLoadEvent;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiEventParam;
import com.seibel.distanthorizons.api.objects.DhApiResult;
import com.seibel.distanthorizons.api.objects.data.DhApiTerrainDataPoint;
import com.seibel.distanthorizons.api.objects.data.IDhApiFullDataSource;
import com.seibel.distanthorizons.common.wrappers.block.ClientBlockStateColorCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1297;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_6880;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DhStandIn implements ModInitializer {
    static final Logger LOG = LoggerFactory.getLogger("DistantHorizons");
    /** Data columns across a section; a column at detail d covers 2^d blocks. */
    public static final int WIDTH = 64;
    /** The detail levels asked for around each player, and the sections out from the player's at each. */
    static final int COARSEST = 2, RADIUS = 1;
    /** Sections kept in memory (the stand-in keeps no database): past this the oldest go, to be asked again if wanted. */
    static final int HELD = 64;

    private static final Map<class_3218, Level> LEVELS = new ConcurrentHashMap<>();
    private static ExecutorService pool;
    private static int ticks;

    @Override
    public void onInitialize() {
        DhApi.Delayed.wrapperFactory = new Wrappers();
        DhApi.Delayed.terrainRepo = new Repo();
        DhApi.Delayed.worldProxy = () -> {
            class_310 mc = class_310.method_1551();
            if (mc == null || mc.method_1576() == null || mc.field_1687 == null) return null;
            return level(mc.method_1576().method_3847(mc.field_1687.method_27983()));
        };
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            pool = Executors.newFixedThreadPool(2, r -> {
                Thread t = new Thread(r, "DH world generation");
                t.setDaemon(true);
                return t;
            });
            server.method_3738().forEach(DhStandIn::load);
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            LEVELS.values().forEach(Level::unload);
            LEVELS.clear();
            pool.shutdownNow();
        });
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (++ticks % 20 == 0) LEVELS.values().forEach(Level::around);
        });
    }

    /** The wrapper of a loaded level, or null. */
    public static Level level(class_3218 world) {
        return world == null ? null : LEVELS.get(world);
    }

    private static void load(class_3218 world) {
        Level level = new Level(world);
        LEVELS.put(world, level);
        for (DhApiLevelLoadEvent h : DhApi.events.handlers(DhApiLevelLoadEvent.class))
            h.onLevelLoad(new DhApiEventParam<>(new DhApiLevelLoadEvent.EventParam(level)));
        if (level.generator() == null)
            LOG.info("Distant Horizons: {} has no world generator override, and the stand-in has no generator of its own: its far land stays empty", level);
    }

    /** A loaded level as Distant Horizons holds it: the sections it has, per detail level. */
    public static final class Level implements IDhApiLevelWrapper {
        final class_3218 world;
        private final Map<Long, DataSource> sections = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());
        private final Map<Long, CompletableFuture<DataSource>> asked = new ConcurrentHashMap<>();
        private final AtomicInteger pending = new AtomicInteger(), filled = new AtomicInteger(), validated = new AtomicInteger();
        private final List<String> problems = java.util.Collections.synchronizedList(new ArrayList<>());

        Level(class_3218 world) {
            this.world = world;
        }

        @Override
        public Object getWrappedMcObject() {
            return world;
        }

        @Override
        public String toString() {
            return world.method_27983().method_29177().toString();
        }

        IDhApiWorldGenerator generator() {
            return DhApi.worldGenOverrides.get(this);
        }

        /**
         * Once a second: asks for the next section around the players not asked for yet, finest and nearest first;
         * when all are there, reports them.
         */
        void around() {
            IDhApiWorldGenerator gen = generator();
            if (gen == null) return;
            for (class_1297 player : world.method_18456()) {
                for (int d = Math.max(0, gen.getSmallestDataDetailLevel()); d <= Math.min(COARSEST, gen.getLargestDataDetailLevel()); d++) {
                    int px = Math.floorDiv(player.method_31477(), WIDTH << d), pz = Math.floorDiv(player.method_31479(), WIDTH << d);
                    for (int r = 0; r <= RADIUS; r++)
                        for (int dz = -r; dz <= r; dz++)
                            for (int dx = -r; dx <= r; dx++)
                                if (Math.max(Math.abs(dx), Math.abs(dz)) == r && !asked.containsKey(key(d, px + dx, pz + dz))) {
                                    generate(gen, d, px + dx, pz + dz);
                                    return;
                                }
                }
            }
            if (pending.get() == 0 && filled.get() > 0) report(gen);
        }

        /** Has the override fill one section, as Distant Horizons' generation queue does. */
        public CompletableFuture<DataSource> generate(IDhApiWorldGenerator gen, int detail, int sx, int sz) {
            CompletableFuture<DataSource> out = new CompletableFuture<>(), had = asked.putIfAbsent(key(detail, sx, sz), out);
            if (had != null) return had;
            pending.incrementAndGet();
            DataSource source = new DataSource(detail, sx, sz);
            int chunks = (WIDTH << detail) / 16;
            // The mode here is always FEATURES, whereas Distant Horizons passes the generator mode
            // chosen in its settings.
            gen.generateLod(sx * chunks, sz * chunks, sx, sz, (byte) detail, source, EDhApiDistantGeneratorMode.FEATURES, pool,
                    done -> arrived(gen, (DataSource) done, out)).whenComplete((v, e) -> {
                        if (e == null) return;
                        LOG.error("Distant Horizons: the world generator override failed on {}", source, e);
                        asked.remove(key(detail, sx, sz));
                        pending.decrementAndGet();
                        out.completeExceptionally(e);
                    });
            return out;
        }

        private void arrived(IDhApiWorldGenerator gen, DataSource s, CompletableFuture<DataSource> out) {
            if (gen.runApiValidation()) {
                List<String> found = s.validate(world.method_31605());
                validated.incrementAndGet();
                found.stream().limit(3).forEach(p -> LOG.warn("Distant Horizons: API validation: {}", p));
                problems.addAll(found);
            }
            synchronized (sections) {
                sections.put(key(s.detail, s.x, s.z), s);
                for (var it = sections.keySet().iterator(); sections.size() > HELD; ) {
                    asked.remove(it.next());
                    it.remove();
                }
            }
            filled.incrementAndGet();
            out.complete(s);
            pending.decrementAndGet();
        }

        private void report(IDhApiWorldGenerator gen) {
            StringBuilder line = new StringBuilder("Distant Horizons: " + filled.getAndSet(0) + " LOD sections of " + this + " filled by its world generator override");
            if (gen.runApiValidation()) line.append("; API validation: ").append(validated.getAndSet(0)).append(" sections checked, ").append(problems.size()).append(" problems");
            problems.clear();
            List<class_1297> players = List.copyOf(world.method_18456());
            if (!players.isEmpty()) {
                int x = players.get(0).method_31477(), z = players.get(0).method_31479();
                DhApiResult<DhApiTerrainDataPoint[]> c = DhApi.Delayed.terrainRepo.getColumnDataAtBlockPos(this, x, z, null);
                line.append("; the column at ").append(x).append(", ").append(z).append(": ")
                        .append(c.success ? String.join(" | ", java.util.Arrays.stream(c.payload).map(Object::toString).toList()) : c.message);
            }
            LOG.info(line.toString());
        }

        void unload() {
            IDhApiWorldGenerator gen = generator();
            if (gen != null) gen.close();
            DhApi.worldGenOverrides.unregister(this);
        }

        /** The finest section held that covers the block column, or null. */
        DataSource at(int x, int z) {
            for (int d = 0; d <= COARSEST; d++) {
                DataSource s = sections.get(key(d, Math.floorDiv(x, WIDTH << d), Math.floorDiv(z, WIDTH << d)));
                if (s != null) return s;
            }
            return null;
        }

        private static long key(int detail, int sx, int sz) {
            return (long) detail << 56 | (sx & 0xFFFFFFFL) << 28 | (sz & 0xFFFFFFFL);
        }
    }

    /** One section's data columns as the override set them. */
    public static final class DataSource implements IDhApiFullDataSource {
        public final int detail, x, z;
        @SuppressWarnings("unchecked")
        private final List<DhApiTerrainDataPoint>[] columns = new List[WIDTH * WIDTH];

        DataSource(int detail, int x, int z) {
            this.detail = detail;
            this.x = x;
            this.z = z;
        }

        @Override
        public int getWidthInDataColumns() {
            return WIDTH;
        }

        @Override
        public void setApiDataPointColumn(int relX, int relZ, EDhApiWorldGenerationStep step, List<DhApiTerrainDataPoint> points) {
            if (relX < 0 || relZ < 0 || relX >= WIDTH || relZ >= WIDTH)
                throw new IndexOutOfBoundsException("column " + relX + ", " + relZ + " outside a section " + WIDTH + " wide");
            columns[relZ * WIDTH + relX] = points;
        }

        /** The column holding the block column at x, z (which must lie in this section). */
        public List<DhApiTerrainDataPoint> column(int blockX, int blockZ) {
            return columns[(Math.floorDiv(blockZ, 1 << detail) - z * WIDTH) * WIDTH + Math.floorDiv(blockX, 1 << detail) - x * WIDTH];
        }

        /** What Distant Horizons checks of an override's columns: each one filled, bottom to top, without gaps. */
        List<String> validate(int height) {
            List<String> out = new ArrayList<>();
            for (int k = 0; k < columns.length; k++) {
                String where = this + " column " + k % WIDTH + ", " + k / WIDTH + ": ";
                List<DhApiTerrainDataPoint> c = columns[k];
                if (c == null || c.isEmpty()) {
                    out.add(where + "not set");
                    continue;
                }
                int y = 0;
                for (DhApiTerrainDataPoint p : c) {
                    if (p.blockStateWrapper == null || p.biomeWrapper == null) out.add(where + "a data point without block or biome");
                    if (p.bottomYBlockPos != y) out.add(where + "a data point starts at " + p.bottomYBlockPos + ", not at " + y);
                    if (p.topYBlockPos <= p.bottomYBlockPos) out.add(where + "an empty data point at " + p.bottomYBlockPos);
                    if (p.skyLightLevel < 0 || p.skyLightLevel > 15 || p.blockLightLevel < 0 || p.blockLightLevel > 15)
                        out.add(where + "light outside 0 to 15");
                    y = p.topYBlockPos;
                }
                if (y != height) out.add(where + "ends at " + y + ", not at the level's height " + height);
            }
            return out;
        }

        @Override
        public String toString() {
            return "section " + x + ", " + z + " at detail " + detail;
        }
    }

    /** Reads the sections held; a cache remembers the columns a caller has read. */
    static final class Repo implements IDhApiTerrainDataRepo {
        @Override
        public IDhApiTerrainDataCache createSoftCache() {
            // Nothing is ever put into this map, because getColumnDataAtBlockPos ignores the cache
            // it is given; Distant Horizons' soft cache instead holds data read through it for
            // later lookups.
            Map<Long, DhApiTerrainDataPoint[]> columns = new HashMap<>();
            return new IDhApiTerrainDataCache() {
                @Override
                public void clear() {
                    columns.clear();
                }

                @Override
                public String toString() {
                    return columns.size() + " columns";
                }
            };
        }

        @Override
        public DhApiResult<DhApiTerrainDataPoint[]> getColumnDataAtBlockPos(IDhApiLevelWrapper level, int x, int z, IDhApiTerrainDataCache cache) {
            if (!(level instanceof Level l)) return DhApiResult.createFail("not a level Distant Horizons has loaded: " + level);
            DataSource s = l.at(x, z);
            if (s == null) return DhApiResult.createFail("no LOD data at " + x + ", " + z + " yet");
            List<DhApiTerrainDataPoint> c = s.column(x, z);
            return c == null ? DhApiResult.createFail("column " + x + ", " + z + " of " + s + " not set")
                    : DhApiResult.createSuccess("from " + s, c.toArray(new DhApiTerrainDataPoint[0]));
        }
    }

    /** Wraps game objects in Distant Horizons' wrappers, one per block state. */
    static final class Wrappers implements DhApi.WrapperFactory {
        private final BlockState air = new BlockState(null);
        private final Map<class_2680, BlockState> states = new ConcurrentHashMap<>();

        @Override
        public IDhApiBlockStateWrapper getAirBlockStateWrapper() {
            return air;
        }

        @Override
        public IDhApiBlockStateWrapper getBlockStateWrapper(Object[] objects, IDhApiLevelWrapper level) {
            if (objects.length != 1 || !(objects[0] instanceof class_2680 state))
                throw new IllegalArgumentException("a block state wrapper takes one block state, not " + java.util.Arrays.toString(objects));
            return state.method_26215() ? air : states.computeIfAbsent(state, BlockState::new);
        }

        @Override
        public IDhApiBiomeWrapper getBiomeWrapper(Object[] objects, IDhApiLevelWrapper level) {
            if (objects.length != 1 || !(objects[0] instanceof class_6880<?> biome))
                throw new IllegalArgumentException("a biome wrapper takes one biome holder, not " + java.util.Arrays.toString(objects));
            return new Biome(biome);
        }
    }

    /** A block state (null for air), shown with the colour the far terrain draws it in. */
    public record BlockState(class_2680 state) implements IDhApiBlockStateWrapper {
        @Override
        public String toString() {
            return state == null ? "air" : state + String.format(" #%06x", ClientBlockStateColorCache.of(state).getColor() & 0xFFFFFF);
        }
    }

    public record Biome(class_6880<?> biome) implements IDhApiBiomeWrapper {
        @Override
        public String toString() {
            return biome.method_40230().map(k -> k.method_29177().toString()).orElse("?");
        }
    }
}
