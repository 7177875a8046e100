/*
 * Keeps the clients' copy of the raw restrictions current. A login sends the full set to that
 * player only. broadcast just raises a flag on the server thread, and the next end-of-tick event
 * sends one message to every player. Several broadcasts before a tick therefore merge into a
 * single send, and stopping the server clears any queued one.
 */
package com.raldalix.decursio_stages.network;

import com.raldalix.decursio_stages.DecursioStages;
import com.raldalix.decursio_stages.datagen.RestrictionsData;
import com.raldalix.decursio_stages.network.messages.SyncRestrictionsMessage;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Syncs the restriction registry to clients, on login and whenever a broadcast is queued.
 * A queued broadcast is sent at the next server tick.
 */
@EventBusSubscriber(modid = "decursio_stages")
public final class RestrictionSync {
    /**
     * broadcast sets this through server.execute, so the write happens on the server thread where
     * tick reads and clears it.
     */
    private static boolean pending;

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            DecursioStages.NETWORK.sendToPlayer(player, snapshot());
        }
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        if (pending) {
            pending = false;
            // The snapshot is built at send time, so players get the registry as it is at this
            // tick, not as it was when broadcast was called.
            DecursioStages.NETWORK.sendToAllPlayers(snapshot());
        }
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent event) {
        pending = false;
    }

    private static SyncRestrictionsMessage snapshot() {
        return new SyncRestrictionsMessage(RestrictionsData.getRegistry().getRawRestrictions());
    }

    /** Queues a broadcast to all players. */
    public static void broadcast() {
        // With no running server there is nothing to sync, and the call does nothing.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            server.execute(() -> pending = true);
        }
    }
}
