package com.raldalix.decursio_stages.utils;

import com.raldalix.decursio_stages.DecursioStages;
import com.raldalix.decursio_stages.datagen.utils.IStagesData;
import com.raldalix.decursio_stages.events.SyncStagesEvent;
import com.raldalix.decursio_stages.network.messages.SyncStagesMessage;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jspecify.annotations.Nullable;

/**
 * Holds the stage data: on the server one per logged-in player, made at login and dropped at
 * logout; on the client the local player's, as last synced.
 */
@EventBusSubscriber(modid = "decursio_stages")
public final class StagesHandler {
    /** Touched on the server thread only. */
    private static final Map<Player, IStagesData> PLAYERS = new HashMap<>();
    private static volatile @Nullable IStagesData client;

    private StagesHandler() {}

    /** A player starts with no stages, and the client is told so at once. */
    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            Set<String> stages = new HashSet<>();
            PLAYERS.put(player, () -> stages);
            sync(player);
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        PLAYERS.remove(event.getEntity());
    }

    static @Nullable IStagesData getServerData(Player player) {
        return PLAYERS.get(player);
    }

    /** Sends the player's current stages to the player's client. */
    static void sync(ServerPlayer player) {
        DecursioStages.NETWORK.sendToPlayer(player, new SyncStagesMessage(PLAYERS.get(player).getStages()));
    }

    /** The local player's stages as last synced; null before the first sync and after logout. */
    public static @Nullable IStagesData getClientData() {
        return client;
    }

    /** Takes the stages that arrived from the server and tells the client's listeners. */
    public static void setClientData(IStagesData data) {
        client = data;
        NeoForge.EVENT_BUS.post(new SyncStagesEvent(data));
    }

    /** Client-only, so a dedicated server never loads the client event class. */
    @EventBusSubscriber(modid = "decursio_stages", value = Dist.CLIENT)
    static final class Client {
        @SubscribeEvent
        static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
            client = null;
        }
    }
}
