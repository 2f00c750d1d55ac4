// Stand-in for Minecraft: a status effect type.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public class MobEffect {
    private final String name;
    private final boolean beneficial;

    public MobEffect(String name, boolean beneficial) {
        this.name = name;
        this.beneficial = beneficial;
    }

    /** getDisplayName() */
    public Component m_19482_() {
        // A literal name, where Minecraft gives a translatable one.
        return Component.m_237113_(name);
    }

    /** isBeneficial() */
    public boolean m_19486_() {
        return beneficial;
    }
}
