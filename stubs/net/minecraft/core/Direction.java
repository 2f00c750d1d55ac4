// Stand-in for Minecraft: the six block faces a capability may be asked from.
package net.minecraft.core;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST
}
