// Stand-in for NeoForge: the loaded mods; the game itself and NeoForge are always among them.
package net.neoforged.fml;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();

    private ModList() {
        add(new ModContainer("minecraft", "Minecraft"));
        add(new ModContainer("neoforge", "NeoForge"));
    }

    public static ModList get() {
        return INSTANCE;
    }

    /**
     * NeoForge's ModList has no public add; its loader fills the list.
     */
    public void add(ModContainer container) {
        mods.put(container.getModId(), container);
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }
}
