// Stand-in for EMI: something EMI shows and lets be dragged: one stack, or several (a tag).
package dev.emi.emi.api.stack;

import java.util.List;

public interface EmiIngredient {
    List<EmiStack> getEmiStacks();
}
