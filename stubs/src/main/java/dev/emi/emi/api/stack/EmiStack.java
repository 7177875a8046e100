// Stand-in for EMI: one item stack or one fluid, as EMI shows it.
package dev.emi.emi.api.stack;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluid;

public final class EmiStack implements EmiIngredient {
    private final Object key;
    private final ItemStack itemStack;

    private EmiStack(Object key, ItemStack itemStack) {
        this.key = key;
        this.itemStack = itemStack;
    }

    public static EmiStack of(ItemStack stack) {
        return new EmiStack(stack.getItem(), stack);
    }

    public static EmiStack of(Fluid fluid) {
        return new EmiStack(fluid, ItemStack.EMPTY);
    }

    /** The item or the fluid. */
    public Object getKey() {
        return key;
    }

    /** The item stack; empty for a fluid. */
    public ItemStack getItemStack() {
        return itemStack;
    }

    @Override
    public List<EmiStack> getEmiStacks() {
        return List.of(this);
    }
}
