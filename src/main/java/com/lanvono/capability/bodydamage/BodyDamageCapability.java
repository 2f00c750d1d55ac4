package com.lanvono.capability.bodydamage;

import com.lanvono.LanvoNoMod;
import com.lanvono.config.ModConfigs;
import com.lanvono.integration.LSOIntegration;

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

/**
 * Capability registration and event handling for body damage.
 * Only active when LSO body damage is NOT available and body damage is enabled in config.
 */
@Mod.EventBusSubscriber(modid = LanvoNoMod.MODID)
public class BodyDamageCapability {

    /**
     * Resolved by type token; stays empty until IBodyDamage is registered below.
     */
    public static final Capability<IBodyDamage> BODY_DAMAGE = CapabilityManager.get(new CapabilityToken<>() {
    });
    
    private static final ResourceLocation BODY_DAMAGE_ID = 
        new ResourceLocation(LanvoNoMod.MODID, "body_damage");
    
    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Attach, clone and lookup share one gate; keep the three checks identical.
        if (event.getObject() instanceof Player) {
            // Only attach if LSO body damage is unavailable AND body damage is enabled in config
            if (!LSOIntegration.isBodyDamageAvailable() && ModConfigs.isBodyDamageEnabled()) {
                // Skips a second provider if this player already has one.
                if (!event.getObject().getCapability(BODY_DAMAGE).isPresent()) {
                    event.addCapability(BODY_DAMAGE_ID, new BodyDamageProvider());
                }
            }
        }
    }
    
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (!LSOIntegration.isBodyDamageAvailable() && ModConfigs.isBodyDamageEnabled()) {
            // The original's capabilities are invalidated on removal; revive them to copy, then
            // invalidate again.
            event.getOriginal().reviveCaps();
            
            event.getOriginal().getCapability(BODY_DAMAGE).ifPresent(oldData -> {
                event.getEntity().getCapability(BODY_DAMAGE).ifPresent(newData -> {
                    // Death restores full health; other clones, such as leaving the End, keep
                    // existing damage.
                    if (event.isWasDeath()) {
                        // On death, reset to full health
                        newData.fullHeal();
                    } else {
                        // Otherwise, preserve damage
                        newData.copyFrom(oldData);
                    }
                });
            });
            
            event.getOriginal().invalidateCaps();
        }
    }
    
    /**
     * Check if we should use our internal body damage system.
     */
    public static boolean shouldUseInternalBodyDamage() {
        return !LSOIntegration.isBodyDamageAvailable() && ModConfigs.isBodyDamageEnabled();
    }
    
    /**
     * Helper method to get body damage from a player.
     * Returns null if should use LSO or if disabled in config.
     */
    public static IBodyDamage getBodyDamage(Player player) {
        if (shouldUseInternalBodyDamage()) {
            // Null means either the internal system is off or the player lacks the capability;
            // callers must handle both.
            return player.getCapability(BODY_DAMAGE).orElse(null);
        }
        return null;
    }
    
    /**
     * Register the capability type.
     */
    @Mod.EventBusSubscriber(modid = LanvoNoMod.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class ModEvents {
        
        @SubscribeEvent
        public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
            // The type must be registered on the mod bus for the capability token above to
            // resolve.
            event.register(IBodyDamage.class);
            LanvoNoMod.LOGGER.info("Body Damage capability registered!");
        }
    }
}
