/*
 * Registers four payloads under protocol version "1", each with a StreamCodec built from its
 * message's encode and decode and routed to its handler: three travel server to client, one client
 * to server. The send methods wrap PacketDistributor.
 */
package com.raldalix.decursio_stages.network;

import com.raldalix.decursio_stages.client.ClientRestrictionSync;
import com.raldalix.decursio_stages.network.messages.EditRestrictionMessage;
import com.raldalix.decursio_stages.network.messages.OpenRestrictEditorMessage;
import com.raldalix.decursio_stages.network.messages.SyncRestrictionsMessage;
import com.raldalix.decursio_stages.network.messages.SyncStagesMessage;
import com.raldalix.decursio_stages.utils.StagesHandler;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the mod's payloads, each with a codec made from the message's own encode and decode,
 * and sends them.
 */
public final class NetworkHandler {
    public void register(RegisterPayloadHandlersEvent event) {
        // Both sides register this version for the mod's payloads; NeoForge matches it when a
        // connection is negotiated.
        PayloadRegistrar registrar = event.registrar("1");
        // The restriction snapshot goes straight to ClientRestrictionSync; the context is not
        // used.
        registrar.playToClient(SyncRestrictionsMessage.TYPE,
                StreamCodec.ofMember(SyncRestrictionsMessage::encode, SyncRestrictionsMessage::decode),
                (message, context) -> ClientRestrictionSync.apply(message));
        registrar.playToClient(OpenRestrictEditorMessage.TYPE,
                StreamCodec.ofMember(OpenRestrictEditorMessage::encode, OpenRestrictEditorMessage::decode),
                MessageHandlers::handleOpenRestrictEditor);
        // The only server-bound payload, carrying the editor's edits to RestrictionEditorServer.
        registrar.playToServer(EditRestrictionMessage.TYPE,
                StreamCodec.ofMember(EditRestrictionMessage::encode, EditRestrictionMessage::decode),
                RestrictionEditorServer::handle);
        // message::stages serves as the client's IStagesData, so the client reads the message's
        // frozen copy of the set and cannot change it.
        registrar.playToClient(SyncStagesMessage.TYPE,
                StreamCodec.ofMember(SyncStagesMessage::encode, SyncStagesMessage::decode),
                (message, context) -> StagesHandler.setClientData(message::stages));
    }

    /**
     * The payload must be one registered as playToClient above.
     */
    public void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }

    public void sendToAllPlayers(CustomPacketPayload payload) {
        PacketDistributor.sendToAllPlayers(payload);
    }

    /**
     * Called on the client; the payload must be one registered as playToServer.
     */
    public void sendToServer(CustomPacketPayload payload) {
        PacketDistributor.sendToServer(payload);
    }
}
