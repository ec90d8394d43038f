// Stand-in for Fabric Loader's FabricLoader: the mods the stand-in launcher found, and the game folders.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;
import net.fabricmc.loader.impl.launch.Launcher;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return Launcher.gameDir();
    }

    /**
     * Unlike Fabric Loader, which creates the config folder when it is missing, this stub only
     * resolves the path under the game folder and creates nothing.
     */
    public Path getConfigDir() {
        return Launcher.gameDir().resolve("config");
    }

    public boolean isModLoaded(String id) {
        return getModContainer(id).isPresent();
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Launcher.mods().stream().filter(m -> m.id().equals(id)).findFirst().map(FabricLoader::container);
    }

    public <T> List<EntrypointContainer<T>> getEntrypointContainers(String key, Class<T> type) {
        List<EntrypointContainer<T>> out = new ArrayList<>();
        for (Map.Entry<Launcher.Mod, T> e : Launcher.entrypoints(key, type)) {
            ModContainer provider = container(e.getKey());
            T entrypoint = e.getValue();
            out.add(new EntrypointContainer<>() {
                @Override
                public T getEntrypoint() {
                    return entrypoint;
                }

                @Override
                public ModContainer getProvider() {
                    return provider;
                }
            });
        }
        return out;
    }

    private static ModContainer container(Launcher.Mod mod) {
        Version version = mod::version;
        ModMetadata metadata = new ModMetadata() {
            @Override
            public String getId() {
                return mod.id();
            }

            @Override
            public Version getVersion() {
                return version;
            }
        };
        return () -> metadata;
    }
}
