// Stand-in for EMI: what plugins register for screens; its static part plays EMI's runtime: loading plugins, dropping ingredients on the current screen.
package dev.emi.emi.api;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.widget.Bounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class EmiRegistry {
    private static final Map<Class<?>, List<EmiExclusionArea<?>>> AREAS = new HashMap<>();
    private static final Map<Class<?>, List<EmiDragDropHandler<?>>> DROPS = new HashMap<>();

    private EmiRegistry() {}

    public <T extends Screen> void addExclusionArea(Class<T> screenClass, EmiExclusionArea<T> area) {
        AREAS.computeIfAbsent(screenClass, c -> new ArrayList<>()).add(area);
    }

    public <T extends Screen> void addDragDropHandler(Class<T> screenClass, EmiDragDropHandler<T> handler) {
        DROPS.computeIfAbsent(screenClass, c -> new ArrayList<>()).add(handler);
    }

    /** Makes the plugin and lets it register. */
    public static void load(Class<?> pluginClass) {
        try {
            ((EmiPlugin) pluginClass.getConstructor().newInstance()).register(new EmiRegistry());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load EMI plugin " + pluginClass, e);
        }
    }

    /** Drops the ingredient at (x, y) on the current screen; true if a handler for its class took it. */
    @SuppressWarnings("unchecked")
    public static boolean drop(EmiIngredient ingredient, int x, int y) {
        Screen screen = Minecraft.getInstance().screen;
        if (screen == null) return false;
        for (EmiDragDropHandler<?> handler : DROPS.getOrDefault(screen.getClass(), List.of()))
            if (((EmiDragDropHandler<Screen>) handler).dropStack(screen, ingredient, x, y)) return true;
        return false;
    }

    /** The areas of the current screen that EMI's panels keep clear of. */
    @SuppressWarnings("unchecked")
    public static List<Bounds> exclusionAreas() {
        Screen screen = Minecraft.getInstance().screen;
        List<Bounds> bounds = new ArrayList<>();
        if (screen != null)
            for (EmiExclusionArea<?> area : AREAS.getOrDefault(screen.getClass(), List.of()))
                ((EmiExclusionArea<Screen>) area).addExclusionArea(screen, bounds::add);
        return bounds;
    }
}
