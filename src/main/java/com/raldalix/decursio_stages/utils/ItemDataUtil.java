package com.raldalix.decursio_stages.utils;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Reads and writes item stack component data as {@link CompoundTag}s.
 * <p>
 * Component patches are parsed with {@code DataComponentPatch.CODEC}, which reads
 * {@code {type:value,…, !type:removed}}.
 * <p>
 * Encoding/decoding needs a {@link HolderLookup.Provider}: the running server's registries when a
 * server is present, otherwise, on a client, the registries of the connected world, and the static
 * built-in registries as a last resort. Client classes are only referenced through
 * {@link ClientRegistries}.
 */
public final class ItemDataUtil {
    private ItemDataUtil() {
    }

    /**
     * The registries to encode/decode component data against.
     * <ul>
     *   <li>A running server: its registries.</li>
     *   <li>Client without a server: defer to {@link ClientRegistries}.</li>
     * </ul>
     */
    private static HolderLookup.Provider registries() {
        // The server is checked before the dist. A client hosting its own world therefore uses
        // that world's server registries, not the connection's.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            return server.registryAccess();
        }
        // ClientRegistries is only reached behind this check. Its client classes are therefore
        // never loaded on a dedicated server.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            return ClientRegistries.get();
        }
        // no server running and not on the client: fall back to the static built-in registries
        return RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    }

    /** A stack's full component map encoded as a {@link CompoundTag}; throws if encoding fails. */
    public static CompoundTag get(ItemStack stack) {
        // The cast holds because a component map encodes to an NBT compound. An encoding error
        // throws here instead of returning partial data.
        return (CompoundTag) DataComponentMap.CODEC.encodeStart(RegistryOps.create(NbtOps.INSTANCE, registries()), stack.getComponents())
                .getOrThrow();
    }

    /** {@code true} if the stack carries any component modifications beyond defaults (custom data, damage, …). */
    public static boolean has(ItemStack stack) {
        // An empty patch means every component equals the item's defaults.
        return !stack.getComponentsPatch().isEmpty();
    }

    /**
     * Applies a component patch from {@code components} onto {@code stack}, leaving the stack's other
     * components untouched. Throws if the patch doesn't parse; see {@link #applyPreview} for a
     * tolerant variant.
     */
    public static void apply(ItemStack stack, CompoundTag components) {
        // Only the types named in the patch change. A "!type" entry removes that component from
        // the stack.
        stack.applyComponents(DataComponentPatch.CODEC.parse(RegistryOps.create(NbtOps.INSTANCE, registries()), components).getOrThrow());
    }

    /**
     * Tolerant version of {@link #apply}: applies the component patch if it parses, and silently
     * skips it if it doesn't.
     */
    public static void applyPreview(ItemStack stack, CompoundTag components) {
        // result() drops the parse error, so bad input leaves the stack unchanged.
        DataComponentPatch.CODEC.parse(RegistryOps.create(NbtOps.INSTANCE, registries()), components)
                .result().ifPresent(stack::applyComponents);
    }

    /**
     * Client-only registry access, isolated so the client classes are only loaded when we're actually
     * on the client. Uses the connection's registries, or the static built-in ones when not connected.
     */
    private static final class ClientRegistries {
        static HolderLookup.Provider get() {
            ClientPacketListener connection = Minecraft.getInstance().getConnection();
            // The connection is null before a world is joined, for example on the title screen.
            return connection != null ? connection.registryAccess()
                    : RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        }
    }
}
