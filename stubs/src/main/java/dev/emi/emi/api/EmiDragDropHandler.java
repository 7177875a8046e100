// Stand-in for EMI: what a screen does with an ingredient dragged from EMI and dropped on it.
package dev.emi.emi.api;

import dev.emi.emi.api.stack.EmiIngredient;

import net.minecraft.client.gui.screens.Screen;

public interface EmiDragDropHandler<T extends Screen> {
    /** True if the screen took the ingredient dropped at (x, y). */
    boolean dropStack(T screen, EmiIngredient stack, int x, int y);
}
