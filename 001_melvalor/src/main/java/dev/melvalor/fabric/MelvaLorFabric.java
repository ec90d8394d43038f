/*
 * Fabric entry point: installs the Fabric Platform, runs the shared init, then bridges Fabric API
 * events onto the listener lists in Events. Platform.set must come before MelvaLor.init so that
 * init finds the platform installed. Each bridge reads its Events list when the event fires, so
 * listeners added after this method returns are still called.
 */
package dev.melvalor.fabric;

import dev.melvalor.MelvaLor;
import dev.melvalor.platform.Events;
import dev.melvalor.platform.Platform;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_7706;

public class MelvaLorFabric implements ModInitializer {
  @Override
  public void onInitialize() {
    Platform.set(new FabricPlatform());
    MelvaLor.init();
    ServerLifecycleEvents.SERVER_STARTING.register(
        s -> Events.fire(Events.SERVER_STARTING, s));
    ServerLifecycleEvents.SERVER_STOPPED.register(
        s -> Events.fire(Events.SERVER_STOPPED, s));
    ServerTickEvents.END_SERVER_TICK.register(
        s -> Events.fire(Events.END_SERVER_TICK, s));
    ServerPlayConnectionEvents.JOIN.register(
        (h, sender, s) -> Events.PLAYER_JOIN.forEach(l -> l.accept(h.method_32311())));
    ServerEntityEvents.ENTITY_LOAD.register(
        (e, l) -> Events.ENTITY_LOAD.forEach(ll -> ll.accept(e, l)));
    // Listeners only observe the damage; it is always allowed.
    ServerLivingEntityEvents.ALLOW_DAMAGE.register((e, s, v) -> {
      Events.AFTER_DAMAGE.forEach(l -> l.hurt(e, s, v));
      return true;
    });
    // Each listener receives e::method_45421 as a plain function, which keeps Fabric's entries
    // type out of the shared code.
    ItemGroupEvents.modifyEntriesEvent(class_7706.field_40743)
        .register(e -> Events.NATURAL_BLOCKS_TAB.forEach(l -> l.accept(e::method_45421)));
    // Works the same way as the bridge above, for the second tab constant.
    ItemGroupEvents.modifyEntriesEvent(class_7706.field_40205)
        .register(e -> Events.SPAWN_EGGS_TAB.forEach(l -> l.accept(e::method_45421)));
  }
}
