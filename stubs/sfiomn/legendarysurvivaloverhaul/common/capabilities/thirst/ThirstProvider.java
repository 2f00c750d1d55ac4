// Stand-in for the survival mod: holds a player's thirst capability.
package sfiomn.legendarysurvivaloverhaul.common.capabilities.thirst;

import net.minecraft.core.Direction;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

public class ThirstProvider implements ICapabilityProvider {
    public static final Capability<ThirstCapability> THIRST_CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});

    private final LazyOptional<ThirstCapability> thirst = LazyOptional.of(ThirstCapability::new);

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return cap == THIRST_CAPABILITY ? thirst.cast() : LazyOptional.empty();
    }
}
