// Stand-in for Minecraft: a data format that carries the registries it reads against.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.HolderLookup;

public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;

    private RegistryOps(DynamicOps<T> delegate) {
        this.delegate = delegate;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, HolderLookup.Provider registries) {
        // The registries are dropped here, while Minecraft's RegistryOps keeps them to look
        // entries up.
        return new RegistryOps<>(delegate);
    }

    @Override
    public JsonElement toJson(T input) {
        return delegate.toJson(input);
    }

    @Override
    public T fromJson(JsonElement json) {
        return delegate.fromJson(json);
    }
}
