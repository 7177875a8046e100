package com.raldalix.decursio_stages.compat.emi;

import com.raldalix.decursio_stages.client.screens.RestrictEditorScreen;

import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.Bounds;

import java.util.List;

import net.minecraft.client.renderer.Rect2i;
import net.minecraft.world.level.material.Fluid;

/**
 * EMI support for the restriction editor: EMI's panels stay off the editor window, and an item or
 * fluid dragged from EMI onto the entry grid is added to it.
 */
@EmiEntrypoint
public class DecursioStagesEmiPlugin implements EmiPlugin {
    @Override
    public void register(EmiRegistry registry) {
        registry.addExclusionArea(RestrictEditorScreen.class, (screen, consumer) -> {
            Rect2i r = screen.editorBounds();
            consumer.accept(new Bounds(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
        });
        // Only a single stack is taken; a tag ingredient (several stacks) is refused.
        registry.addDragDropHandler(RestrictEditorScreen.class, (screen, ingredient, x, y) -> {
            List<EmiStack> stacks = ingredient.getEmiStacks();
            if (stacks.size() != 1 || !screen.acceptsDrop(x, y)) return false;
            return stacks.get(0).getKey() instanceof Fluid fluid
                    ? screen.acceptFluid(fluid) : screen.acceptItem(stacks.get(0).getItemStack());
        });
    }
}
