package com.lanvono.event;

import com.lanvono.capability.bodydamage.ActiveHealingTracker;
import com.lanvono.capability.bodydamage.BodyDamageCapability;
import com.lanvono.capability.bodydamage.BodyPart;
import com.lanvono.capability.bodydamage.BodyPartEnum;
import com.lanvono.capability.bodydamage.DamageLevel;
import com.lanvono.capability.bodydamage.IBodyDamage;
import com.lanvono.config.HealingConfigLoader;
import com.lanvono.config.ModConfigs;
import com.lanvono.config.ServerConfig;
import com.lanvono.integration.LSOIntegration;
import com.lanvono.network.BodyDamageSyncPacket;
import com.lanvono.network.HealingItemsSyncPacket;
import com.lanvono.network.HealingProgressSyncPacket;
import com.lanvono.network.NetworkHandler;
import com.lanvono.network.ServerConfigSyncPacket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Event handlers for body damage system.
 * Only active when LSO is NOT loaded.
 * Handles: Body damage distribution, natural healing, ticking, sync, and effects.
 *
 * - Armor degrades based on limb damage
 * - Damage has a chance to hit any body part regardless of armor
 * - Unarmored limbs take multiplied damage
 * - Configurable armor influence levels (protection, durability effectiveness, block chance)
 * - Heart loss when limbs are broken/severely damaged (affects maxHealth)
 * - Hits on already broken limbs subtract from current health
 */
@Mod.EventBusSubscriber(modid = "lanvono")
public class BodyDamageEvents {
    private static final int SYNC_INTERVAL = 20; // Sync every second
    private static final int EFFECT_INTERVAL = 40; // Apply effects every 2 seconds
    private static int syncTimer = 0; // Counter for sync interval
    private static int effectTimer = 0; // Counter for effect interval
    private static final int BLINDNESS_DURATION = 80; // 4 seconds of blindness
    private static final int BLINDNESS_CYCLE = 400; // Cycle every 20 seconds

    // Track blindness timing for head damage
    private static final Map<UUID, Integer> blindnessTimers = new HashMap<>();

    // Fixed UUIDs for speed attribute modifiers (currently unused)
    private static final UUID ATTACK_SPEED_MODIFIER_UUID = UUID.fromString("b8c8d2a0-1234-4567-89ab-cdef01234567");
    private static final UUID MOVEMENT_SPEED_MODIFIER_UUID = UUID.fromString("c9d9e3b1-2345-5678-9abc-def012345678");

    // Maps to track broken/severe modifier UUIDs per body part
    private static final Map<BodyPartEnum, UUID> BROKEN_MODIFIER_UUIDS = new EnumMap<>(BodyPartEnum.class);
    private static final Map<BodyPartEnum, UUID> SEVERE_MODIFIER_UUIDS = new EnumMap<>(BodyPartEnum.class);

    static {
        // Generate deterministic UUIDs for each body part
        for (BodyPartEnum part : BodyPartEnum.values()) {
            // Name-based UUIDs come from a fixed string, so each part maps to the same UUID on
            // every start. A modifier added earlier is found by the same lookup instead of being
            // added twice.
            BROKEN_MODIFIER_UUIDS.put(part,
                    UUID.nameUUIDFromBytes(("lanvono_broken_" + part.name()).getBytes()));
            SEVERE_MODIFIER_UUIDS.put(part,
                    UUID.nameUUIDFromBytes(("lanvono_severe_" + part.name()).getBytes()));
        }
    }

    // Random for determining if armor blocks damage
    private static final Random RANDOM = new Random();

    /**
     * Intercept damage and distribute it to body parts.
     * Runs at LOW priority.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onPlayerHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Only run if LSO body damage is not available and config allows
        if (LSOIntegration.isBodyDamageAvailable() || !ModConfigs.isBodyDamageEnabled()) {
            return;
        }

        IBodyDamage bodyDamage = BodyDamageCapability.getBodyDamage(player);
        if (bodyDamage == null) {
            return;
        }

        // This handler runs at LOW priority, so the amount read here already includes changes from
        // higher-priority handlers. The event amount is not changed, so the hit still reduces
        // health normally and body-part damage is tracked on top of it.
        float damage = event.getAmount();
        DamageSource source = event.getSource();
        int currentTick = player.m_20194_().m_129921_();

        // Distribute damage to body parts based on damage source
        distributeBodyDamage(player, bodyDamage, damage, source, currentTick);

        // Sync to client immediately when damage occurs
        syncBodyDamage(player, bodyDamage);
    }

    /**
     * Damage distribution.
     * - Damage can hit ANY body part regardless of armor
     * - Armor provides additional protection and a chance to block
     * - Armor effectiveness degrades as the protected limb takes damage
     * - Unarmored parts take configurable multiplied damage
     */
    private static void distributeBodyDamage(Player player, IBodyDamage bodyDamage, float damage, DamageSource source, int currentTick) {
        // Get configuration
        float baseDamageMultiplier = ModConfigs.getBodyDamageMultiplier();
        // Scaling happens before the split, so the multiplier applies to every part's share and to
        // the broken-limb heart loss derived from it.
        damage *= baseDamageMultiplier;
        
        float unarmoredMultiplier = ModConfigs.getUnarmoredDamageMultiplier();
        float protectionThreshold = ModConfigs.getArmorProtectionThreshold();

        // Get armor protection values
        float helmetProtection = ModConfigs.getHelmetProtection();
        float chestplateProtection = ModConfigs.getChestplateProtection();
        float leggingsProtection = ModConfigs.getLeggingsProtection();
        float bootsProtection = ModConfigs.getBootsProtection();

        // Armor degradation and blocking config
        float degradedEffectiveness = ModConfigs.getArmorDegradedEffectiveness();
        boolean canBlockDamage = ModConfigs.canArmorBlockDamage();
        float blockChancePerPoint = ModConfigs.getArmorBlockChancePerPoint();

        // Determine which armor pieces the player has
        boolean hasHelmet = !player.m_6844_(EquipmentSlot.HEAD).m_41619_();
        boolean hasChestplate = !player.m_6844_(EquipmentSlot.CHEST).m_41619_();
        boolean hasLeggings = !player.m_6844_(EquipmentSlot.LEGS).m_41619_();
        boolean hasBoots = !player.m_6844_(EquipmentSlot.FEET).m_41619_();

        // Get total armor value for block chance calculation
        int totalArmorValue = player.m_21230_();

        // Determine target body parts based on damage source (if available)
        List<BodyPartEnum> targetParts = determineTargetParts(source, player);
        if (targetParts.isEmpty()) {
            // Fallback to all parts if source analysis yields none
            targetParts = Arrays.asList(BodyPartEnum.values());
        }

        // Calculate weights for distribution, accounting for armor protection
        float totalWeight = 0;
        Map<BodyPartEnum, Float> weights = new EnumMap<>(BodyPartEnum.class);

        for (BodyPartEnum part : targetParts) {
            float weight = 1.0f;

            // All parts CAN take damage, but unarmored parts take more
            switch (part) {
                case HEAD:
                    if (!hasHelmet) weight *= unarmoredMultiplier;
                    break;
                case CHEST:
                case LEFT_ARM:
                case RIGHT_ARM:
                    if (!hasChestplate) weight *= unarmoredMultiplier;
                    break;
                case LEFT_LEG:
                case RIGHT_LEG:
                    if (!hasLeggings) weight *= unarmoredMultiplier;
                    break;
                case LEFT_FOOT:
                case RIGHT_FOOT:
                    if (!hasBoots) weight *= unarmoredMultiplier;
                    break;
            }

            weights.put(part, weight);
            totalWeight += weight;
        }

        // Get heart loss config for broken limbs
        float brokenMultiplier = ModConfigs.getBrokenPartDamageMultiplier();
        float extraHeartDamage = 0.0f; // Accumulate extra heart damage from broken limbs

        // Distribute damage to body parts
        if (totalWeight > 0) {
            for (Map.Entry<BodyPartEnum, Float> entry : weights.entrySet()) {
                BodyPartEnum part = entry.getKey();
                // Each part gets its weight's share, so the shares add up to the full damage
                // before armor. The unarmored multiplier shifts damage toward bare parts rather
                // than adding to the total. Example: damage 6 over weights 2 and 1 gives 4 and 2.
                // A single target takes the whole damage whatever its weight.
                float partDamage = damage * entry.getValue() / totalWeight;

                // Check if armor blocks this damage
                float healthRatio = bodyDamage.getHealthRatio(part);
                // The threshold is checked against the part's health before this hit. A hit that
                // drops a limb below the threshold still gets full protection and a block roll.
                boolean isAboveThreshold = healthRatio >= protectionThreshold;

                // Get armor protection for this specific part
                float armorProtection = getArmorProtectionForPart(part, hasHelmet, hasChestplate, hasLeggings, hasBoots,
                        helmetProtection, chestplateProtection, leggingsProtection, bootsProtection);

                // If armor is above threshold and blocking is enabled, chance to completely block damage
                if (canBlockDamage && isAboveThreshold && armorProtection > 0) {
                    // Block chance uses the player's total armor value, not the piece covering
                    // this part, and each part rolls on its own. Example: 20 armor at 0.02 per
                    // point gives 40%, and a product of 1 or more always blocks. A blocked part
                    // skips armor reduction, damage and broken-limb heart loss.
                    float blockChance = totalArmorValue * blockChancePerPoint; // More armor = higher block chance
                    if (RANDOM.nextFloat() < blockChance) {
                        // Damage completely blocked by armor!
                        continue; // Skip damaging this part
                    }
                }

                // Apply armor protection (degrades with limb health)
                if (armorProtection > 0) {
                    float effectiveProtection = armorProtection;
                    
                    // If limb health is below threshold, armor provides reduced protection
                    if (!isAboveThreshold) {
                        effectiveProtection *= degradedEffectiveness;
                    }
                    
                    // Protection is the fraction of damage removed. Example: 0.4 protection on a
                    // limb below the threshold, with degraded effectiveness 0.5, becomes 0.2, so
                    // 80% of the share gets through.
                    partDamage *= (1.0f - effectiveProtection);
                }

                // Check if this part is ALREADY broken before damage
                boolean wasAlreadyBroken = bodyDamage.isBroken(part);
                
                // The broken state is read before this call. The hit that breaks a limb therefore
                // only affects the max-health modifiers, and extra heart loss applies only to
                // later hits on a limb that was already broken.
                bodyDamage.damage(part, partDamage, currentTick);

                // If part was already broken, it takes additional damage to heart capacity
                if (wasAlreadyBroken) {
                    // Damage points are converted to hearts at 20 points per heart and scaled by
                    // the broken-part multiplier, using the share left after armor. Example: 4
                    // points with multiplier 1.5 gives 0.3 hearts, which becomes 0.6 HP below.
                    float heartDamageFromBrokenPart = partDamage / 20.0f * brokenMultiplier; // Convert damage points to hearts
                    extraHeartDamage += heartDamageFromBrokenPart;
                }
            }
        }

        // Update maxHealth modifiers based on body part damage
        if (player instanceof ServerPlayer serverPlayer) {
            // Modifiers are updated before the extra heart loss. Current health is first clamped
            // to the reduced maximum, and the subtraction starts from that value.
            updateMaxHealthModifiers(serverPlayer, bodyDamage);
            
            // Apply ADDITIONAL heart damage from broken limbs taking hits
            // This directly subtracts from CURRENT health
            if (extraHeartDamage > 0) {
                float damageInHP = extraHeartDamage * 2.0f; // 1 heart = 2 HP
                float newHealth = serverPlayer.m_21223_() - damageInHP;
                
                if (newHealth <= 0) {
                    // Clear health first, then deal lethal damage through the damage system
                    serverPlayer.m_21153_(0f);
                    serverPlayer.m_6469_(serverPlayer.m_269291_().m_269264_(), Float.MAX_VALUE);
                } else {
                    serverPlayer.m_21153_(newHealth);
                }
            }
            
            // Safety check - if max health has dropped to (nearly) nothing,
            // deal lethal damage through the damage system to trigger death
            if (serverPlayer.m_21233_() <= 0.5f) {
                // This check runs even when there was no extra heart loss, since stacked broken
                // and severe modifiers alone can push the maximum this low.
                serverPlayer.m_6469_(serverPlayer.m_269291_().m_269264_(), Float.MAX_VALUE);
            }
        }
    }

    /**
     * Get the armor protection percentage for a specific body part.
     */
    private static float getArmorProtectionForPart(BodyPartEnum part, boolean hasHelmet, boolean hasChestplate,
                                                    boolean hasLeggings, boolean hasBoots,
                                                    float helmetProt, float chestplateProt,
                                                    float leggingsProt, float bootsProt) {
        switch (part) {
            case HEAD:
                return hasHelmet ? helmetProt : 0;
            case CHEST:
            case LEFT_ARM:
            case RIGHT_ARM:
                return hasChestplate ? chestplateProt : 0;
            case LEFT_LEG:
            case RIGHT_LEG:
                return hasLeggings ? leggingsProt : 0;
            case LEFT_FOOT:
            case RIGHT_FOOT:
                return hasBoots ? bootsProt : 0;
            default:
                return 0;
        }
    }

    /**
     * Update maxHealth modifiers based on body part health.
     * When limbs are broken, they reduce the player's total health.
     * When limbs are severely damaged (below 50%), they provide a separate penalty.
     */
    private static void updateMaxHealthModifiers(ServerPlayer player, IBodyDamage bodyDamage) {
        AttributeInstance healthAttr = player.m_21051_(Attributes.f_22276_);
        if (healthAttr == null) return;

        float hpLostBroken = ModConfigs.getHeartsLostBroken() * 2.0f; // Convert hearts to HP
        float hpLostSevere = ModConfigs.getHeartsLostSevere() * 2.0f;

        for (BodyPartEnum part : BodyPartEnum.values()) {
            float ratio = bodyDamage.getHealthRatio(part);
            UUID brokenUUID = BROKEN_MODIFIER_UUIDS.get(part);
            UUID severeUUID = SEVERE_MODIFIER_UUIDS.get(part);

            // Check for broken modifier
            boolean shouldHaveBrokenModifier = ratio <= 0;
            AttributeModifier existingBroken = healthAttr.m_22111_(brokenUUID);

            // Modifiers are added only when missing and removed only when present. This lets the
            // method run every interval, on login and after healing without stacking penalties.
            if (shouldHaveBrokenModifier && existingBroken == null) {
                // Add broken modifier
                AttributeModifier brokenMod = new AttributeModifier(
                        brokenUUID,
                        "Body part broken: " + part.name(),
                        -hpLostBroken,
                        AttributeModifier.Operation.ADDITION
                );
                healthAttr.m_22125_(brokenMod);
            } else if (!shouldHaveBrokenModifier && existingBroken != null) {
                // Remove broken modifier (part was healed)
                healthAttr.m_22120_(brokenUUID);
            }

            // Check for severe modifier
            boolean shouldHaveSevereModifier = ratio < 0.5f;
            // A broken part (ratio 0 or less) also passes the severe test, so it carries both
            // modifiers. Example: 2 hearts lost when broken plus 1 when severe gives -6 HP for
            // that part.
            AttributeModifier existingSevere = healthAttr.m_22111_(severeUUID);

            if (shouldHaveSevereModifier && existingSevere == null) {
                // Add severe modifier
                AttributeModifier severeMod = new AttributeModifier(
                        severeUUID,
                        "Body part severe: " + part.name(),
                        -hpLostSevere,
                        AttributeModifier.Operation.ADDITION
                );
                healthAttr.m_22125_(severeMod);
            } else if (!shouldHaveSevereModifier && existingSevere != null) {
                // Remove severe modifier (part was healed)
                healthAttr.m_22120_(severeUUID);
            }
        }

        // Clamp current health to new max
        if (player.m_21223_() > player.m_21233_()) {
            player.m_21153_(player.m_21233_());
        }
    }

    /**
     * Determine which body parts should take damage based on damage source.
     */
    private static List<BodyPartEnum> determineTargetParts(DamageSource source, Player player) {
        // Tags are tested in this order and the first match returns, so a source with several of
        // these tags is handled by the earliest branch.
        List<BodyPartEnum> parts = new ArrayList<>();

        // Legs and feet
        if (source.m_269533_(DamageTypeTags.f_268549_)) {
            parts.add(BodyPartEnum.LEFT_LEG);
            parts.add(BodyPartEnum.RIGHT_LEG);
            parts.add(BodyPartEnum.LEFT_FOOT);
            parts.add(BodyPartEnum.RIGHT_FOOT);
            return parts;
        }

        // Height of the direct entity relative to the hurt player picks the part
        if (source.m_269533_(DamageTypeTags.f_268524_)) {
            // Without both the direct and the causing entity, one random part is picked instead.
            // Example: a direct entity 1.6 above the hurt player's feet hits the head, 1.0 hits
            // the chest or an arm, 0.5 a leg, and 0.2 a foot.
            if (source.m_7640_() != null && source.m_7639_() != null) {
                double projectileY = source.m_7640_().m_20186_();
                double playerY = player.m_20186_();
                double relativeY = projectileY - playerY;

                Random rand = new Random();
                if (relativeY >= 1.5) {
                    parts.add(BodyPartEnum.HEAD);
                } else if (relativeY >= 0.9) {
                    int choice = rand.nextInt(3);
                    switch (choice) {
                        case 0: parts.add(BodyPartEnum.CHEST); break;
                        case 1: parts.add(BodyPartEnum.LEFT_ARM); break;
                        case 2: parts.add(BodyPartEnum.RIGHT_ARM); break;
                    }
                } else if (relativeY >= 0.4) {
                    if (rand.nextBoolean()) {
                        parts.add(BodyPartEnum.LEFT_LEG);
                    } else {
                        parts.add(BodyPartEnum.RIGHT_LEG);
                    }
                } else {
                    if (rand.nextBoolean()) {
                        parts.add(BodyPartEnum.LEFT_FOOT);
                    } else {
                        parts.add(BodyPartEnum.RIGHT_FOOT);
                    }
                }
                return parts;
            }
            // Fallback to random
            Random rand = new Random();
            BodyPartEnum[] allParts = BodyPartEnum.values();
            parts.add(allParts[rand.nextInt(allParts.length)]);
            return parts;
        }

        // All body parts
        if (source.m_269533_(DamageTypeTags.f_268415_)) {
            // Arrays.asList returns a fixed-size list. The caller only iterates it; adding to it
            // would throw UnsupportedOperationException.
            return Arrays.asList(BodyPartEnum.values());
        }

        // Chest and arms
        if (source.m_269533_(DamageTypeTags.f_268745_)) {
            parts.add(BodyPartEnum.CHEST);
            parts.add(BodyPartEnum.LEFT_ARM);
            parts.add(BodyPartEnum.RIGHT_ARM);
            return parts;
        }

        // Default: try to determine from entity position if available
        if (source.m_7639_() != null) {
            // This branch is taken whenever a causing entity exists, a melee attacker included.
            // Its eye height above its own Y selects the height band.
            double attackerEyeY = source.m_7639_().m_20188_();

            return getBodyPartsFromAttackHeight(attackerEyeY, source.m_7639_().m_20186_());
        }

        // Fallback: random body parts with torso bias
        return getRandomBodyParts();
    }

    /**
     * Get body parts based on what height an attack was delivered at.
     */
    private static List<BodyPartEnum> getBodyPartsFromAttackHeight(double attackerEyeY, double attackerY) {
        List<BodyPartEnum> parts = new ArrayList<>();
        Random rand = new Random();

        // The bands are 1.5 or more, 0.8 up to 1.5, and below 0.8. In the highest band the odds
        // are head 25%, chest 17.5%, each arm 8.75%, each leg 12.5% and each foot 7.5%. The torso
        // roll picks the chest half the time and splits the rest between the arms.
        double attackHeight = attackerEyeY - attackerY;

        if (attackHeight >= 1.5) {
            int roll = rand.nextInt(100);
            if (roll < 25) parts.add(BodyPartEnum.HEAD);
            else if (roll < 60) parts.add(rand.nextBoolean() ? BodyPartEnum.CHEST : (rand.nextBoolean() ? BodyPartEnum.LEFT_ARM : BodyPartEnum.RIGHT_ARM));
            else if (roll < 85) parts.add(rand.nextBoolean() ? BodyPartEnum.LEFT_LEG : BodyPartEnum.RIGHT_LEG);
            else parts.add(rand.nextBoolean() ? BodyPartEnum.LEFT_FOOT : BodyPartEnum.RIGHT_FOOT);
        } else if (attackHeight >= 0.8) {
            // Middle band: head 10%, torso group 25%, legs 35%, feet 30%, with pairs split evenly.
            int roll = rand.nextInt(100);
            if (roll < 10) parts.add(BodyPartEnum.HEAD);
            else if (roll < 35) parts.add(rand.nextBoolean() ? BodyPartEnum.CHEST : (rand.nextBoolean() ? BodyPartEnum.LEFT_ARM : BodyPartEnum.RIGHT_ARM));
            else if (roll < 70) parts.add(rand.nextBoolean() ? BodyPartEnum.LEFT_LEG : BodyPartEnum.RIGHT_LEG);
            else parts.add(rand.nextBoolean() ? BodyPartEnum.LEFT_FOOT : BodyPartEnum.RIGHT_FOOT);
        } else {
            // Lowest band: head 5%, torso group 15%, legs 40%, feet 40%.
            int roll = rand.nextInt(100);
            if (roll < 5) parts.add(BodyPartEnum.HEAD);
            else if (roll < 20) parts.add(rand.nextBoolean() ? BodyPartEnum.CHEST : (rand.nextBoolean() ? BodyPartEnum.LEFT_ARM : BodyPartEnum.RIGHT_ARM));
            else if (roll < 60) parts.add(rand.nextBoolean() ? BodyPartEnum.LEFT_LEG : BodyPartEnum.RIGHT_LEG);
            else parts.add(rand.nextBoolean() ? BodyPartEnum.LEFT_FOOT : BodyPartEnum.RIGHT_FOOT);
        }

        return parts;
    }

    /**
     * Fallback: get random body parts with natural hit distribution.
     */
    private static List<BodyPartEnum> getRandomBodyParts() {
        List<BodyPartEnum> parts = new ArrayList<>();
        Random rand = new Random();
        // Head 15%; chest and each arm about 13.3% each (a 40% slice split three ways); legs 30%
        // and feet 15%, each pair split evenly. A part is always added, so the list is never
        // empty.
        int roll = rand.nextInt(100);

        if (roll < 15) parts.add(BodyPartEnum.HEAD);
        else if (roll < 55) {
            int armRoll = rand.nextInt(3);
            switch (armRoll) {
                case 0: parts.add(BodyPartEnum.CHEST); break;
                case 1: parts.add(BodyPartEnum.LEFT_ARM); break;
                case 2: parts.add(BodyPartEnum.RIGHT_ARM); break;
            }
        } else if (roll < 85) {
            parts.add(rand.nextBoolean() ? BodyPartEnum.LEFT_LEG : BodyPartEnum.RIGHT_LEG);
        } else {
            parts.add(rand.nextBoolean() ? BodyPartEnum.LEFT_FOOT : BodyPartEnum.RIGHT_FOOT);
        }

        return parts;
    }

    /**
     * Server-side tick handler.
     * Handles: Natural healing, Active healing ticking, Syncing, Effects, and maxHealth updates.
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.getServer() == null) {
            return;
        }

        // Only run if LSO body damage is not available and config allows
        if (LSOIntegration.isBodyDamageAvailable() || !ModConfigs.isBodyDamageEnabled()) {
            return;
        }

        int currentTick = event.getServer().m_129921_();
        int healDelay = ModConfigs.getNaturalHealDelay();
        float healRate = ModConfigs.getNaturalHealRate();

        // These counters advance once per server tick and are shared by all players.
        syncTimer++;
        effectTimer++;

        // Process all players
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            IBodyDamage bodyDamage = BodyDamageCapability.getBodyDamage(player);
            if (bodyDamage == null) {
                continue;
            }

            // 1. Tick passive natural healing
            bodyDamage.tickNaturalHealing(currentTick, healDelay, healRate);

            // 2. Tick active healing
            BodyPart.HealResult healResult = ActiveHealingTracker.tickHealing(player, bodyDamage);
            if (healResult != null) {
                // A finished active heal updates max health and syncs at once rather than waiting
                // for the next interval.
                updateMaxHealthModifiers(player, bodyDamage);
                // Immediately sync after healing completes
                syncBodyDamage(player, bodyDamage);
            }

            // 3. Update maxHealth modifiers periodically (in case of external changes)
            if (syncTimer >= SYNC_INTERVAL) {
                updateMaxHealthModifiers(player, bodyDamage);
            }

            // 4. Sync healing progress every tick
            syncHealingProgress(player);

            // 5. Apply damage-based effects periodically
            if (effectTimer >= EFFECT_INTERVAL) {
                applyDamageEffects(player, bodyDamage);
            }

            // 6. Update blindness timer for head damage
            updateBlindnessTimer(player, bodyDamage);

            // 7. Sync body damage periodically (every SYNC_INTERVAL)
            if (syncTimer >= SYNC_INTERVAL) {
                syncBodyDamage(player, bodyDamage);
            }
        }

        // Both counters are reset only after every player has been handled, so all players see the
        // same interval check in this tick. Resetting inside the loop would limit the periodic
        // work to the first player in the list.
        if (effectTimer >= EFFECT_INTERVAL) {
            effectTimer = 0;
        }
        if (syncTimer >= SYNC_INTERVAL) {
            syncTimer = 0;
        }
    }

    /**
     * Update blindness timer for head damage.
     */
    private static void updateBlindnessTimer(ServerPlayer player, IBodyDamage bodyDamage) {
        DamageLevel headLevel = bodyDamage.getDamageLevel(BodyPartEnum.HEAD);

        if (headLevel != DamageLevel.SEVERE && headLevel != DamageLevel.BROKEN) {
            blindnessTimers.remove(player.m_20148_());
            return;
        }

        // The timer counts ticks per player while the head is severe or broken. Blindness is
        // applied on counts 1 through 80, then nothing until the count reaches 400 and restarts.
        // Leaving that state removes the entry, so the next episode starts blind again.
        int timer = blindnessTimers.getOrDefault(player.m_20148_(), 0);
        timer++;

        if (timer <= BLINDNESS_DURATION) {
            // The short duration is refreshed every tick inside the window, so blindness lasts the
            // window plus up to this many ticks after it.
            int duration = headLevel == DamageLevel.BROKEN ? 30 : 25;
            player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, duration, 0, false, false, true));
        }

        if (timer >= BLINDNESS_CYCLE) {
            timer = 0;
        }

        blindnessTimers.put(player.m_20148_(), timer);
    }

    /**
     * Apply status effects based on body part damage levels.
     */
    private static void applyDamageEffects(ServerPlayer player, IBodyDamage bodyDamage) {
        // Effects last 100 ticks and are reapplied every 40, so they run without gaps and stop
        // within 100 ticks once a part no longer qualifies. The constructor flags hide particles
        // but keep the icon.
        DamageLevel headLevel = bodyDamage.getDamageLevel(BodyPartEnum.HEAD);
        applyHeadEffects(player, headLevel);

        DamageLevel chestLevel = bodyDamage.getDamageLevel(BodyPartEnum.CHEST);
        applyChestEffects(player, chestLevel);

        DamageLevel leftArmLevel = bodyDamage.getDamageLevel(BodyPartEnum.LEFT_ARM);
        DamageLevel rightArmLevel = bodyDamage.getDamageLevel(BodyPartEnum.RIGHT_ARM);
        // Strict greater-than means ties pick the right side. Only the worse of the pair drives
        // the shared effect.
        DamageLevel armLevel = leftArmLevel.getEffectLevel() > rightArmLevel.getEffectLevel() ? leftArmLevel : rightArmLevel;
        applyArmEffects(player, armLevel);

        DamageLevel leftLegLevel = bodyDamage.getDamageLevel(BodyPartEnum.LEFT_LEG);
        DamageLevel rightLegLevel = bodyDamage.getDamageLevel(BodyPartEnum.RIGHT_LEG);
        DamageLevel legLevel = leftLegLevel.getEffectLevel() > rightLegLevel.getEffectLevel() ? leftLegLevel : rightLegLevel;
        applyLegEffects(player, legLevel);

        DamageLevel leftFootLevel = bodyDamage.getDamageLevel(BodyPartEnum.LEFT_FOOT);
        DamageLevel rightFootLevel = bodyDamage.getDamageLevel(BodyPartEnum.RIGHT_FOOT);
        DamageLevel footLevel = leftFootLevel.getEffectLevel() > rightFootLevel.getEffectLevel() ? leftFootLevel : rightFootLevel;
        applyFootEffects(player, footLevel);
    }

    private static void applyHeadEffects(ServerPlayer player, DamageLevel level) {
        // Handled by updateBlindnessTimer
    }

    private static void applyChestEffects(ServerPlayer player, DamageLevel level) {
        switch (level) {
            case LIGHT:
                player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0, false, false, true));
                break;
            case MODERATE:
                player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 1, false, false, true));
                break;
            case SEVERE:
                player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 2, false, false, true));
                break;
            case BROKEN:
                player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 3, false, false, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19616_, 100, -3, false, false, true));
                break;
        }
    }

    private static void applyArmEffects(ServerPlayer player, DamageLevel level) {
        switch (level) {
            case LIGHT:
                player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 0, false, false, true));
                break;
            case MODERATE:
                player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 1, false, false, true));
                break;
            case SEVERE:
                player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 2, false, false, true));
                break;
            case BROKEN:
                player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 100, 3, false, false, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 4, false, false, true));
                break;
        }
    }

    private static void applyLegEffects(ServerPlayer player, DamageLevel level) {
        switch (level) {
            case LIGHT:
                player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 0, false, false, true));
                break;
            case MODERATE:
                player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1, false, false, true));
                break;
            case SEVERE:
                player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false, true));
                break;
            case BROKEN:
                player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 3, false, false, true));
                player.m_6858_(false);
                break;
        }
    }

    private static void applyFootEffects(ServerPlayer player, DamageLevel level) {
        switch (level) {
            case LIGHT:
                player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 0, false, false, true));
                break;
            case MODERATE:
                player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 1, false, false, true));
                break;
            case SEVERE:
                player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, false, true));
                player.m_6858_(false);
                break;
            case BROKEN:
                player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 3, false, false, true));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 100, -5, false, false, true));
                player.m_6858_(false);
                break;
        }
    }

    /**
     * When a player logs in, sync all capabilities.
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Send server config
        ServerConfigSyncPacket configPacket = new ServerConfigSyncPacket(
            ServerConfig.ENABLE_HYDRATION.get(),
            ServerConfig.ENABLE_STAMINA.get(),
            ServerConfig.ENABLE_BODY_DAMAGE.get()
        );
        // Config and healing items are sent even when LSO handles body damage; only the
        // body-damage sync is skipped in that case.
        NetworkHandler.sendToPlayer(configPacket, player);

        // Sync healing items
        HealingItemsSyncPacket healingPacket = new HealingItemsSyncPacket(HealingConfigLoader.loadHealingItems());
        NetworkHandler.sendToPlayer(healingPacket, player);

        // Sync body damage and update maxHealth if not using LSO and config enabled
        if (!LSOIntegration.isBodyDamageAvailable() && ModConfigs.isBodyDamageEnabled()) {
            IBodyDamage bodyDamage = BodyDamageCapability.getBodyDamage(player);
            if (bodyDamage != null) {
                // Update maxHealth based on body part damage on login
                updateMaxHealthModifiers(player, bodyDamage);
                syncBodyDamage(player, bodyDamage);
            }
        }
    }

    /**
     * When a player respawns, reset their body damage and health modifiers.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // Don't run if LSO body damage is available or config disabled
        if (LSOIntegration.isBodyDamageAvailable() || !ModConfigs.isBodyDamageEnabled()) {
            return;
        }

        // Clear blindness timer
        blindnessTimers.remove(player.m_20148_());

        // Clear active healing
        ActiveHealingTracker.clearPlayer(player.m_20148_());

        // Parts are fully healed and modifiers removed before health is set, so the new health
        // equals the restored maximum.
        IBodyDamage bodyDamage = BodyDamageCapability.getBodyDamage(player);
        if (bodyDamage != null) {
            // Reset all body parts to full health
            bodyDamage.fullHeal();

            // Remove all health modifiers (restore full maxHealth)
            clearMaxHealthModifiers(player);

            // Set health to full
            player.m_21153_(player.m_21233_());

            syncBodyDamage(player, bodyDamage);
        }
    }

    /**
     * Remove all body-part-related health modifiers (used on respawn).
     */
    private static void clearMaxHealthModifiers(ServerPlayer player) {
        AttributeInstance healthAttr = player.m_21051_(Attributes.f_22276_);
        if (healthAttr == null) return;

        for (BodyPartEnum part : BodyPartEnum.values()) {
            healthAttr.m_22120_(BROKEN_MODIFIER_UUIDS.get(part));
            healthAttr.m_22120_(SEVERE_MODIFIER_UUIDS.get(part));
        }
    }

    /**
     * Clean up data when a player logs out.
     */
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Per-player entries keyed by UUID are dropped here and on respawn; otherwise the
            // blindness map keeps entries for players who have left.
            blindnessTimers.remove(player.m_20148_());
            ActiveHealingTracker.clearPlayer(player.m_20148_());
        }
    }

    // ==================== Sync Methods ====================

    private static void syncBodyDamage(ServerPlayer player, IBodyDamage bodyDamage) {
        Map<String, Float> healthRatios = new HashMap<>();
        Map<String, Boolean> healBlocked = new HashMap<>();

        for (BodyPartEnum part : BodyPartEnum.values()) {
            // Keys are the enum constant names, so renaming a BodyPartEnum constant changes what
            // the client receives.
            healthRatios.put(part.name(), bodyDamage.getHealthRatio(part));
            healBlocked.put(part.name(), bodyDamage.getBodyPart(part).isNaturalHealBlocked());
        }

        BodyDamageSyncPacket packet = new BodyDamageSyncPacket(healthRatios, healBlocked);
        NetworkHandler.sendToPlayer(packet, player);
    }

    private static void syncHealingProgress(ServerPlayer player) {
        Map<String, Float> progress = new HashMap<>();

        List<ActiveHealingTracker.ActiveHealing> healings = ActiveHealingTracker.getActiveHealings(player.m_20148_());
        for (ActiveHealingTracker.ActiveHealing healing : healings) {
            // Healings that cover all parts share the key "ALL", and a later entry for the same
            // key replaces an earlier one.
            if (healing.isAllParts()) {
                progress.put("ALL", healing.getProgress());
            } else {
                progress.put(healing.getBodyPart().name(), healing.getProgress());
            }
        }

        // This is sent every tick for every player, even when the map is empty.
        HealingProgressSyncPacket packet = new HealingProgressSyncPacket(progress);
        NetworkHandler.sendToPlayer(packet, player);
    }

    /**
     * Immediately update maxHealth after healing is complete.
     */
    public static void updateHealthAfterHealing(ServerPlayer player, IBodyDamage bodyDamage) {
        if (bodyDamage == null) return;
        
        // Update maxHealth modifiers immediately
        updateMaxHealthModifiers(player, bodyDamage);
    }

    /**
     * Restore hearts when limbs are healed from broken state.
     * @deprecated Replaced by updateMaxHealthModifiers()
     */
    @Deprecated
    @SuppressWarnings("unused")
    public static void restoreHeartsFromHealing(ServerPlayer player, BodyPart.HealResult healResult) {
        // No longer needed - health is now controlled by modifiers, not manual healing
    }
}
