// Stand-in for Minecraft: namespaced identifier.
package net.minecraft.resources;

public class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** Parses {@code ns:path}; without a colon the namespace is "minecraft". */
    public ResourceLocation(String id) {
        // Characters go unchecked, where Minecraft throws on invalid ones; ":x" gets an empty
        // namespace here, not Minecraft's "minecraft".
        int colon = id.indexOf(':');
        if (colon < 0) {
            this.namespace = "minecraft";
            this.path = id;
        } else {
            this.namespace = id.substring(0, colon);
            this.path = id.substring(colon + 1);
        }
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation other
            && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }
}
