// Stand-in for Minecraft: access to the registries that data is read against.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {}
}
