/*
 * Mod entry point: the constructor registers config, hooks common and client setup onto the mod
 * event bus and subscribes itself to the Forge bus. Common setup then registers networking and
 * client setup runs client initialisation. Each server start reloads the healing-item config and
 * logs how many items it yields.
 */
package com.lanvono;

import com.lanvono.client.ClientSetup;
import com.lanvono.config.HealingConfigLoader;
import com.lanvono.config.ModConfigs;
import com.lanvono.network.NetworkHandler;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(LanvoNoMod.MODID)
public class LanvoNoMod {
    public static final String MODID = "lanvono";
    public static final Logger LOGGER = LogManager.getLogger();
    
    public LanvoNoMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        
        // Register config
        ModConfigs.register();
        
        // Register setup methods
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::clientSetup);
        
        // Register this class for Forge events
        MinecraftForge.EVENT_BUS.register(this);
        
        LOGGER.info("Party Health HUD Mod initialized!");
    }
    
    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork defers network registration to the main thread instead of running it on the
        // parallel setup worker.
        event.enqueueWork(() -> {
            NetworkHandler.register();
        });
        LOGGER.info("Party Health common setup complete!");
    }
    
    private void clientSetup(final FMLClientSetupEvent event) {
        ClientSetup.init();
        LOGGER.info("Party Health client setup complete!");
    }
    
    /**
     * This handler is invoked because the constructor registers this instance on the Forge bus, so
     * it must stay non-static.
     */
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        // Load healing items config when server starts
        HealingConfigLoader.reloadConfig();
        int count = HealingConfigLoader.loadHealingItems().size();
        LOGGER.info("Party Health: Loaded {} healing items from config", count);
    }
}
