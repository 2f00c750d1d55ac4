// Stand-in for Forge: a mod's registered config (type, spec and file name).
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

import java.nio.file.Path;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String fileName;

    /**
     * Unlike Forge's constructor, this one takes no mod container.
     */
    public ModConfig(Type type, ForgeConfigSpec spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public void load(Path configDir) {
        spec.load(configDir.resolve(fileName));
    }
}
