/*
 * Routes each loader-neutral Platform call to Fabric Loader or Fabric API: directory and mod
 * lookups go to FabricLoader, flammability and default attributes go to Fabric registries, spawn
 * placement goes to an invoker in the mixin package, and the BlockyTerrain message goes out over
 * server play networking. The class holds no state, so every call goes straight through and the
 * order of calls does not matter.
 */
package dev.melvalor.fabric;

import dev.melvalor.fabric.mixin.SpawnPlacementsInvoker;
import dev.melvalor.platform.Platform;
import dev.melvalor.world.BlockyTerrain;

import java.nio.file.Path;
import java.util.function.Supplier;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.fabricmc.fabric.api.registry.FlammableBlockRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1317;
import net.minecraft.class_2248;
import net.minecraft.class_2540;
import net.minecraft.class_2902;
import net.minecraft.class_3222;
import net.minecraft.class_5132;

/**
 * Fabric implementation of Platform. MelvaLorFabric installs it before MelvaLor.init runs.
 */
final class FabricPlatform extends Platform {
  @Override
  public Path gameDir() {
    return FabricLoader.getInstance().getGameDir();
  }

  @Override
  public Path configDir() {
    return FabricLoader.getInstance().getConfigDir();
  }

  @Override
  public boolean isModLoaded(String id) {
    return FabricLoader.getInstance().isModLoaded(id);
  }

  @Override
  public String loader() {
    return "fabric";
  }

  @Override
  public void flammable(class_2248 block, int igniteOdds, int burnOdds) {
    // Adds to the default flammable registry, passing igniteOdds and burnOdds through without any
    // checks here.
    FlammableBlockRegistry.getDefaultInstance().add(block, igniteOdds, burnOdds);
  }

  @Override
  public void sendBlockyTerrain(class_3222 player, BlockyTerrain message) {
    // Players whose client has no receiver for BlockyTerrain.ID are skipped, so a client without
    // the mod gets nothing and the message is dropped without error.
    if (ServerPlayNetworking.canSend(player, BlockyTerrain.ID)) {
      // Each send gets a fresh buffer, the message writes itself into it, and the client decodes
      // it with BlockyTerrain.read.
      class_2540 buf = PacketByteBufs.create();
      message.write(buf);
      ServerPlayNetworking.send(player, BlockyTerrain.ID, buf);
    }
  }

  @Override
  public void attributes(
      class_1299<? extends class_1309> type,
      Supplier<class_5132.class_5133> attributes) {
    // The supplier is called once, here at registration, rather than being kept for later.
    FabricDefaultAttributeRegistry.register(type, attributes.get());
  }

  @Override
  public <T extends class_1308> void spawnPlacement(
      class_1299<T> type,
      class_1317.class_1319 spawnType,
      class_2902.class_2903 heightmap,
      class_1317.class_4306<T> predicate) {
    // Forwards all four arguments unchanged to the static invoker method.
    SpawnPlacementsInvoker.melvalor$register(type, spawnType, heightmap, predicate);
  }
}
