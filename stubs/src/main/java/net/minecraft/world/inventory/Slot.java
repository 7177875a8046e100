// Stand-in for Minecraft: one slot of a container; what it holds and where it sits are not kept, as nothing reads them.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public Slot(Container container, int index, int x, int y) {}

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public boolean mayPickup(Player player) {
        return true;
    }
}
