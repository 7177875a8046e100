/*
 * Container menu with no menu type and id -1, holding one slot whose container has a single entry,
 * placed at -10000, -10000. The slot refuses both placing and taking items, and shift-click moves
 * always return empty. `stillValid` is always true, so the menu never closes itself.
 */
package com.raldalix.decursio_stages.client.screens;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class RestrictionEditorMenu extends AbstractContainerMenu {

    public RestrictionEditorMenu() {
        super(null, -1);
        addSlot(new Slot(new SimpleContainer(1), 0, -10000, -10000) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(Player player) {
                return false;
            }
        });
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slot) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }
}
