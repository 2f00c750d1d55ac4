// Stand-in for Forge: the mod being constructed, with its event bus and configs.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    static ModLoadingContext current;

    final String modId;
    final IEventBus modEventBus = new EventBus();
    final List<ModConfig> configs = new ArrayList<>();

    ModLoadingContext(String modId) {
        this.modId = modId;
    }

    /**
     * Returns one static context that stays null until something sets it, whereas Forge keeps a
     * context per thread and get never returns null.
     */
    public static ModLoadingContext get() {
        return current;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, fileName));
    }
}
