// Stand-in for Minecraft: the registered kind of a container menu; the editor's client-only menu has none.
package net.minecraft.world.inventory;

public final class MenuType<T extends AbstractContainerMenu> {
    private MenuType() {}
}
