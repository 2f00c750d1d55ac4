/*
 * Attaches a stamina capability to every player, carries its values over when a player entity is
 * recreated without dying, and refills it to maximum on respawn. The nested class registers the
 * interface on the mod bus so STAMINA is filled in before use.
 */
package com.lanvono.capability;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lanvono")
public class StaminaCapability {
    
    public static final Capability<IStamina> STAMINA = CapabilityManager.get(new CapabilityToken<>() {});
    
    public static final ResourceLocation STAMINA_KEY = new ResourceLocation("lanvono", "stamina");
    
    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player player) {
            // Skips attaching when a stamina capability is already present, so a second provider
            // is not added under the same key.
            if (!player.getCapability(STAMINA).isPresent()) {
                event.addCapability(STAMINA_KEY, new StaminaProvider());
            }
        }
    }
    
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only non-death clones copy values; after a death the new player keeps the provider's
        // fresh values until respawn refills it.
        if (!event.isWasDeath()) {
            // The old entity's capabilities are invalidated when it is removed, so they are
            // revived for the copy and invalidated again afterwards.
            event.getOriginal().reviveCaps();
            event.getOriginal().getCapability(STAMINA).ifPresent(oldStamina -> {
                event.getEntity().getCapability(STAMINA).ifPresent(newStamina -> {
                    newStamina.setMaxStamina(oldStamina.getMaxStamina());
                    newStamina.setStamina(oldStamina.getStamina());
                });
            });
            event.getOriginal().invalidateCaps();
        }
    }
    
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        event.getEntity().getCapability(STAMINA).ifPresent(stamina -> {
            stamina.setStamina(stamina.getMaxStamina());
        });
    }
    
    /**
     * Registered on the MOD bus because RegisterCapabilitiesEvent is fired there, not on the Forge
     * bus the outer class uses.
     */
    @Mod.EventBusSubscriber(modid = "lanvono", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModEvents {
        @SubscribeEvent
        public static void registerCapabilities(RegisterCapabilitiesEvent event) {
            event.register(IStamina.class);
        }
    }
}
