// Stand-in for Minecraft: client options and the key mappings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    /** hideGui */
    public boolean f_92062_;
    public final List<KeyMapping> keyMappings = new ArrayList<>();
}
