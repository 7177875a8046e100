// Stand-in for NeoForge: sends a payload through bytes (encoded, then decoded on the other side) to its registered handler; the one local client stands for every client.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PacketDistributor {
    /** Every payload that reached the local client, in order. */
    public static final List<CustomPacketPayload> RECEIVED_BY_CLIENT = new ArrayList<>();

    private static final Logger LOGGER = LoggerFactory.getLogger("network");

    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // Only the local player's client runs in this process.
        if (player == Minecraft.getInstance().player) deliver(payload, player, true);
    }

    public static void sendToAllPlayers(CustomPacketPayload payload) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) server.getPlayerList().getPlayers().forEach(player -> sendToPlayer(player, payload));
    }

    public static void sendToServer(CustomPacketPayload payload) {
        Player player = Minecraft.getInstance().player;
        if (player != null && ServerLifecycleHooks.getCurrentServer() != null) deliver(payload, player, false);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, Player player, boolean toClient) {
        var registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.get(payload.type());
        if (registration.toClient() != toClient) throw new IllegalStateException("Payload " + payload.type().id() + " sent the wrong way");
        var buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));
        registration.codec().encode(buffer, payload);
        T received = registration.codec().decode(buffer);
        if (toClient) RECEIVED_BY_CLIENT.add(received);
        LOGGER.info("{} received {}", toClient ? "Client of " + player.getName().getString() : "Server", payload.type().id());
        // The handler runs at once, within this call and on the sender's thread, not later on the
        // receiving side as in NeoForge.
        registration.handler().handle(received, () -> player);
    }
}
