// Stand-in for the survival mod: holds a player's body damage capability.
package sfiomn.legendarysurvivaloverhaul.common.capabilities.bodydamage;

import net.minecraft.core.Direction;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

public class BodyDamageProvider implements ICapabilityProvider {
    public static final Capability<BodyDamageCapability> BODY_DAMAGE_CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});

    private final LazyOptional<BodyDamageCapability> bodyDamage = LazyOptional.of(BodyDamageCapability::new);

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return cap == BODY_DAMAGE_CAPABILITY ? bodyDamage.cast() : LazyOptional.empty();
    }
}
