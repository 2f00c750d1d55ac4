// Stand-in for Forge: the physical side; this host is the client.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
