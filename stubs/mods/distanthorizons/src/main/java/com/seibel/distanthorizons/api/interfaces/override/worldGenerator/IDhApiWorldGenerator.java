// Stand-in for the Distant Horizons API: a world generator that replaces Distant Horizons' own.
package com.seibel.distanthorizons.api.interfaces.override.worldGenerator;

import com.seibel.distanthorizons.api.enums.worldGeneration.EDhApiDistantGeneratorMode;
import com.seibel.distanthorizons.api.enums.worldGeneration.EDhApiWorldGeneratorReturnType;
import com.seibel.distanthorizons.api.objects.data.IDhApiFullDataSource;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

public interface IDhApiWorldGenerator extends AutoCloseable {
    byte getSmallestDataDetailLevel();

    byte getLargestDataDetailLevel();

    EDhApiWorldGeneratorReturnType getReturnType();

    boolean runApiValidation();

    void preGeneratorTaskStart();

    CompletableFuture<Void> generateLod(int chunkPosMinX, int chunkPosMinZ, int lodPosX, int lodPosZ, byte detailLevel,
            IDhApiFullDataSource fullDataSource, EDhApiDistantGeneratorMode generatorMode, ExecutorService worldGeneratorThreadPool,
            Consumer<IDhApiFullDataSource> resultConsumer);

    @Override
    void close();
}
