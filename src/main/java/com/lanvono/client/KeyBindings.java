package com.lanvono.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.lanvono.LanvoNoMod;
import com.lanvono.client.gui.BodyDamageScreen;
import com.lanvono.integration.LSOIntegration;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Enregistrement des keybindings Party Health.
 * Hook les events Forge pour ouvrir le HUD corporel au raccourci.
 */
@Mod.EventBusSubscriber(modid = "lanvono", value = Dist.CLIENT)
public class KeyBindings {

    /** Keybinding pour ouvrir le HUD d'etat du corps */
    public static KeyMapping OPEN_BODY_HUD;
    /** Keybinding pour le heal rapide */
    public static KeyMapping QUICK_HEAL;

    /** Categorie de keybinding */
    public static final String KEY_CATEGORY = "key.categories.lanvono";

    /**
     * Enregistre les keybindings dans le jeu.
     * Appele sur le bus MOD.
     *
     * @param event L'event d'enregistrement des keybindings
     */
    public static void register(RegisterKeyMappingsEvent event) {
        // Raccourci pour ouvrir le HUD d'etat du corps : B par defaut
        OPEN_BODY_HUD = new KeyMapping(
                "key.lanvono.open_body_hud",
                KeyConflictContext.IN_GAME,
                InputConstants.Type.KEYSYM,
                66,
                KEY_CATEGORY
        );
        // Both mappings must be registered here before onKeyInput can use them. Until then the
        // fields stay null, which onKeyInput checks.
        event.register(OPEN_BODY_HUD);

        // Raccourci heal rapide : H par defaut
        QUICK_HEAL = new KeyMapping(
                "key.lanvono.quick_heal",
                KeyConflictContext.IN_GAME,
                InputConstants.Type.KEYSYM,
                72,
                KEY_CATEGORY
        );
        event.register(QUICK_HEAL);

        LanvoNoMod.LOGGER.info("Party Health keybindings registered!");
    }

    /**
     * Ecoute les touches pressees et declenche les actions associees.
     * Appele sur le bus Forge a chaque touche pressee.
     *
     * @param event L'event de clavier
     */
    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        // Skip si keybinding indisponible
        if (OPEN_BODY_HUD == null) return;

        Minecraft mc = Minecraft.m_91087_();

        // Ne rien faire si pas de joueur ou si un ecran est deja ouvert
        if (mc.f_91074_ == null) return;
        // Keys typed while any screen is open, such as chat, are ignored.
        if (mc.f_91080_ != null) return;

        // Ouvrir le HUD corporel si touche pressee et systeme actif
        if (OPEN_BODY_HUD.m_90859_()) {
            // Uses the same gates as the inventory button, so the body screen and quick heal are
            // unavailable when LSO provides body damage or the server disables it.
            if (ClientServerConfig.isBodyDamageEnabled()
                    && !LSOIntegration.isBodyDamageAvailable()) {
                mc.m_91152_(new BodyDamageScreen());
            }
        }

        // Heal rapide
        if (QUICK_HEAL != null && QUICK_HEAL.m_90859_()) {
            // This is still checked after OPEN_BODY_HUD opened a screen in this same event, since
            // the open-screen check ran only once above.
            if (ClientServerConfig.isBodyDamageEnabled()
                    && !LSOIntegration.isBodyDamageAvailable()) {
                QuickHealHandler.tryQuickHeal();
            }
        }
    }
}
