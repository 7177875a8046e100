/*
 * On construction, the registry map is deep-copied into an immutable map, so later registry
 * changes do not alter a message that has already been built. On the wire, the whole map becomes
 * one compressed JSON object keyed by restriction name, and decode splits it back into entries.
 */
package com.raldalix.decursio_stages.network.messages;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Sends the current restriction registry to clients as the raw per-restriction JSON.
 */
public record SyncRestrictionsMessage(Map<String, JsonObject> restrictions) implements CustomPacketPayload {
    public static final Type<SyncRestrictionsMessage> TYPE = new Type<>(Identifier.fromNamespaceAndPath("decursio_stages", "syncrestrictionsmessage"));

    public SyncRestrictionsMessage {
        Map<String, JsonObject> copy = new LinkedHashMap<>();
        restrictions.forEach((name, json) -> copy.put(name, json.deepCopy()));
        // Map.copyOf rejects null keys or values and has no defined iteration order, so the
        // LinkedHashMap's order is lost here.
        restrictions = Map.copyOf(copy);
    }

    @Override
    public Type<SyncRestrictionsMessage> type() {
        return TYPE;
    }

    public void encode(FriendlyByteBuf buffer) {
        JsonObject json = new JsonObject();
        restrictions.forEach(json::add);
        JsonPayload.write(buffer, json.toString());
    }

    public static SyncRestrictionsMessage decode(FriendlyByteBuf buffer) {
        Map<String, JsonObject> data = new LinkedHashMap<>();
        // A value under any key that is not a JSON object makes getAsJsonObject throw, and
        // decoding fails.
        JsonParser.parseString(JsonPayload.read(buffer)).getAsJsonObject()
                .entrySet().forEach(e -> data.put(e.getKey(), e.getValue().getAsJsonObject()));
        return new SyncRestrictionsMessage(data);
    }
}
