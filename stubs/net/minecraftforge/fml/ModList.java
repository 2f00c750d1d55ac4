// Stand-in for Forge: the mods that were constructed.
package net.minecraftforge.fml;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return ModLoader.MODS.stream().anyMatch(mod -> mod.modId.equals(modId));
    }
}
