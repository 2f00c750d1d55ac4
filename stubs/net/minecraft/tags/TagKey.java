// Stand-in for Minecraft: the name of a tag.
package net.minecraft.tags;

public record TagKey(String name) {
}
