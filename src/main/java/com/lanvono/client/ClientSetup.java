package com.lanvono.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side wiring: the HUD overlays on the Forge bus, and the key mappings, whose event comes
 * on the mod bus before client setup.
 */
@Mod.EventBusSubscriber(modid = "lanvono", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {
    
    /**
     * Called from client setup. The overlays' listeners are instance methods, so their instances
     * are registered here.
     */
    public static void init() {
        MinecraftForge.EVENT_BUS.register(new HudOverlay());
        MinecraftForge.EVENT_BUS.register(new PartyHudOverlay());
    }
    
    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        KeyBindings.register(event);
    }
}
