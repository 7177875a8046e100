// Stand-in for Minecraft: a container of a fixed number of slots; nothing reads them, so none are kept.
package net.minecraft.world;

public class SimpleContainer implements Container {
    public SimpleContainer(int size) {}
}
