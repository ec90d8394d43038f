/*
 * Client entry point for Fabric. It forwards tick, message and screen-init events to the
 * ClientEvents listener lists and keeps SmoothGround.blockyWorld in step with the server's
 * BlockyTerrain message. It then runs the shared client init and gives MelvaLorClient a
 * ClientRegistrar backed by Fabric registries. Finally it installs a model hook that wraps ground
 * models after baking.
 */
package dev.melvalor.fabric.client;

import dev.melvalor.block.SmoothGround;
import dev.melvalor.client.MelvaLorClient;
import dev.melvalor.platform.ClientEvents;
import dev.melvalor.platform.ClientRegistrar;
import dev.melvalor.world.BlockyTerrain;

import java.util.function.Supplier;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1921;
import net.minecraft.class_1935;
import net.minecraft.class_2248;
import net.minecraft.class_322;
import net.minecraft.class_326;
import net.minecraft.class_5601;
import net.minecraft.class_5607;
import net.minecraft.class_5617;

public class MelvaLorFabricClient implements ClientModInitializer {
  @Override
  public void onInitializeClient() {
    ClientTickEvents.START_CLIENT_TICK.register(
        mc -> ClientEvents.START_TICK.forEach(l -> l.accept(mc)));
    ClientTickEvents.END_CLIENT_TICK.register(
        mc -> ClientEvents.END_TICK.forEach(l -> l.accept(mc)));
    // Game and chat messages feed the same MESSAGE list; only the message argument is passed on,
    // and the other callback arguments are dropped.
    ClientReceiveMessageEvents.GAME.register(
        (m, o) -> ClientEvents.MESSAGE.forEach(l -> l.accept(m)));
    ClientReceiveMessageEvents.CHAT.register(
        (m, sm, s, p, t) -> ClientEvents.MESSAGE.forEach(l -> l.accept(m)));
    ScreenEvents.AFTER_INIT.register(
        (mc, s, w, h) -> ClientEvents.SCREEN_INIT.forEach(l -> l.accept(mc, s)));
    ClientPlayNetworking.registerGlobalReceiver(BlockyTerrain.ID, (mc, handler, buf, sender) -> {
      // The buffer is decoded on the networking thread before the handler returns, so only the
      // boolean crosses over to the client thread.
      boolean on = BlockyTerrain.read(buf).on();
      // The flag is written on the client thread through execute, not on the networking thread
      // that received it.
      mc.execute(() -> SmoothGround.blockyWorld = on);
    });
    // Resets to false on disconnect so that one server's setting does not carry into the next
    // world or server.
    ClientPlayConnectionEvents.DISCONNECT.register((h, mc) -> SmoothGround.blockyWorld = false);
    MelvaLorClient.init();
    MelvaLorClient.register(new ClientRegistrar() {
      @Override
      public <T extends class_1297> void renderer(
          class_1299<? extends T> type,
          class_5617<T> provider) {
        EntityRendererRegistry.register(type, provider);
      }

      @Override
      public void layer(class_5601 layer, Supplier<class_5607> definition) {
        // definition::get adapts the Supplier to Fabric's provider type, so the definition is only
        // built when Fabric asks for it.
        EntityModelLayerRegistry.registerModelLayer(layer, definition::get);
      }

      @Override
      public void blockColor(class_322 color, class_2248... blocks) {
        ColorProviderRegistry.BLOCK
            .register(color, blocks);
      }

      @Override
      public void renderLayer(class_1921 type, class_2248 block) {
        // The argument order flips here: the registrar takes the type first, while the Fabric map
        // takes the block first.
        BlockRenderLayerMap.INSTANCE.putBlock(block, type);
      }

      @Override
      public void itemColor(class_326 color, class_1935... items) {
        ColorProviderRegistry.ITEM.register(color, items);
      }
    });
    // Runs after each model is baked; wrap returns the same model when its id has no ground kind,
    // so all other models are left as they are.
    ModelLoadingPlugin.register(context -> context.modifyModelAfterBake()
        .register((model, bakeContext) -> FabricGroundModel.wrap(model, bakeContext.id())));
  }
}
