/*
 * Server-to-client message that opens the restriction editor. It carries the full set of raw
 * restriction JSON, an optional entry to select, an optional status line and a flag marking that
 * status as an error. encode merges the map into one compressed JSON object, then writes each
 * optional field behind a presence flag. decode reads the fields back in the same order and keeps
 * the object's key order in a LinkedHashMap.
 */
package com.raldalix.decursio_stages.network.messages;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public class OpenRestrictEditorMessage implements CustomPacketPayload {
    public static final Type<OpenRestrictEditorMessage> TYPE = new Type<>(Identifier.fromNamespaceAndPath("decursio_stages", "openrestricteditormessage"));

    @Override
    public Type<OpenRestrictEditorMessage> type() {
        return TYPE;
    }

    private final Map<String, JsonObject> restrictions;
    /**
     * Null means no entry is preselected; the server sends null for a new entry and after a
     * delete.
     */
    private final @Nullable String select;
    private final @Nullable Component status;
    /**
     * Written and read even when status is null.
     */
    private final boolean error;

    public OpenRestrictEditorMessage(Map<String, JsonObject> restrictions, @Nullable String select,
                                     @Nullable Component status, boolean error) {
        this.restrictions = restrictions;
        this.select = select;
        this.status = status;
        this.error = error;
    }

    public static OpenRestrictEditorMessage decode(RegistryFriendlyByteBuf buf) {
        // Every value must be a JSON object, or getAsJsonObject throws and decoding fails.
        JsonObject all = JsonParser.parseString(JsonPayload.read(buf)).getAsJsonObject();

        Map<String, JsonObject> map = new LinkedHashMap<>();
        all.entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsJsonObject()));

        // Each optional field follows a boolean presence flag written by encode; reading in a
        // different order would misread the rest of the buffer.
        String select = buf.readBoolean() ? buf.readUtf() : null;
        // The component stream codec works on a registry-aware buffer, which is why this message
        // uses RegistryFriendlyByteBuf.
        Component status = buf.readBoolean() ? ComponentSerialization.STREAM_CODEC.decode(buf) : null;
        boolean error = buf.readBoolean();

        return new OpenRestrictEditorMessage(map, select, status, error);
    }

    public void encode(RegistryFriendlyByteBuf buf) {
        JsonObject all = new JsonObject();
        // The map's JSON objects are added to the combined object as they are, without copying.
        restrictions.forEach(all::add);
        JsonPayload.write(buf, all.toString());

        buf.writeBoolean(select != null);
        if (select != null) buf.writeUtf(select);

        buf.writeBoolean(status != null);
        if (status != null) ComponentSerialization.STREAM_CODEC.encode(buf, status);

        buf.writeBoolean(error);
    }

    public Map<String, JsonObject> getRestrictions() {
        return restrictions;
    }

    public @Nullable String getSelect() {
        return select;
    }

    public @Nullable Component getStatus() {
        return status;
    }

    public boolean isError() {
        return error;
    }
}
