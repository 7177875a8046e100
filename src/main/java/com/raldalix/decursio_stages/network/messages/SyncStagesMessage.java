package com.raldalix.decursio_stages.network.messages;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Sends a player's stages to that player's client. The set is copied and frozen, so later changes
 * to the player's stages cannot alter a message already queued.
 */
public record SyncStagesMessage(Set<String> stages) implements CustomPacketPayload {
    public static final Type<SyncStagesMessage> TYPE = new Type<>(Identifier.fromNamespaceAndPath("decursio_stages", "syncstagesmessage"));

    public SyncStagesMessage {
        stages = Set.copyOf(stages);
    }

    @Override
    public Type<SyncStagesMessage> type() {
        return TYPE;
    }

    /** The count, then each stage. */
    public void encode(FriendlyByteBuf buffer) {
        buffer.writeVarInt(stages.size());
        stages.forEach(buffer::writeUtf);
    }

    public static SyncStagesMessage decode(FriendlyByteBuf buffer) {
        Set<String> stages = new HashSet<>();
        for (int i = buffer.readVarInt(); i > 0; i--) stages.add(buffer.readUtf());
        return new SyncStagesMessage(stages);
    }
}
