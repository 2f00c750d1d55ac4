// Stand-in for the survival mod: attaches thirst and body damage to players and runs them.
package sfiomn.legendarysurvivaloverhaul;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import sfiomn.legendarysurvivaloverhaul.common.capabilities.bodydamage.BodyDamageProvider;
import sfiomn.legendarysurvivaloverhaul.common.capabilities.thirst.ThirstProvider;

@Mod(LegendarySurvivalOverhaul.MOD_ID)
@Mod.EventBusSubscriber(modid = LegendarySurvivalOverhaul.MOD_ID)
public class LegendarySurvivalOverhaul {
    public static final String MOD_ID = "legendarysurvivaloverhaul";

    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        if (event.getObject() instanceof Player) {
            event.addCapability(new ResourceLocation(MOD_ID, "thirst"), new ThirstProvider());
            event.addCapability(new ResourceLocation(MOD_ID, "body_damage"), new BodyDamageProvider());
        }
    }

    /** Each player's thirst counts that player's ticks, on either side. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END) {
            event.player.getCapability(ThirstProvider.THIRST_CAPABILITY).ifPresent(thirst -> thirst.tick());
        }
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        event.getEntity().getCapability(BodyDamageProvider.BODY_DAMAGE_CAPABILITY).ifPresent(body -> body.hurt(event.getAmount()));
    }
}
