// Stand-in for Minecraft: the client's entry for an online player.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceLocation;

public class PlayerInfo {
    /** getSkinLocation(): the default skin, blank art. */
    public ResourceLocation m_105337_() {
        return new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png");
    }
}
