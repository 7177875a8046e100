// Stand-in for Minecraft: the registries of a world; here always the built-in ones.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    static RegistryAccess fromRegistryOfRegistries(Registry<Registry<?>> registries) {
        return new RegistryAccess() {};
    }
}
