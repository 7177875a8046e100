/*
 * Round-trips each network message through one byte buffer and checks the limits of JsonPayload. A
 * length prefix over the limit is refused on read, an oversized text comes back at exactly
 * MAX_BYTES characters after compress and decompress, and an over-long name makes encode throw.
 */
package com.raldalix.decursio_stages.network.messages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.buffer.Unpooled;

import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class MessagesTest {
    private static final Map<String, JsonObject> RESTRICTIONS = Map.of("iron", JsonParser.parseString("{\"Restriction Data\":{\"stage\":\"iron\"}}").getAsJsonObject());

    private static RegistryFriendlyByteBuf buffer() {
        // RegistryFriendlyByteBuf needs registry access, here built from the built-in registries.
        return new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY));
    }

    @Test
    void eachMessageDecodesToWhatWasEncoded() {
        var buf = buffer();
        // All messages are written into the same buffer and read back in the same order, so each
        // decode must consume exactly its own bytes for the next read to line up.
        new EditRestrictionMessage(EditRestrictionMessage.Action.DELETE, "iron", "old", "{\"a\":1}").encode(buf);
        var edit = EditRestrictionMessage.decode(buf);
        assertEquals(EditRestrictionMessage.Action.DELETE, edit.getAction());
        assertEquals("iron|old|{\"a\":1}", edit.getName() + "|" + edit.getOriginalName() + "|" + edit.getJson());

        new SyncRestrictionsMessage(RESTRICTIONS).encode(buf);
        // The restriction map must come back equal entry for entry.
        assertEquals(RESTRICTIONS, SyncRestrictionsMessage.decode(buf).restrictions());

        Component status = Component.translatable("decursio_stages.gui.editor.status.saved", "iron");
        new OpenRestrictEditorMessage(RESTRICTIONS, "iron", status, true).encode(buf);
        // The second open message has null select and status; the checks below show that both
        // nulls and the false flag survive.
        new OpenRestrictEditorMessage(RESTRICTIONS, null, null, false).encode(buf);
        var open = OpenRestrictEditorMessage.decode(buf);
        assertEquals(RESTRICTIONS, open.getRestrictions());
        assertEquals("iron", open.getSelect());
        // Compared by resolved text, with the argument iron filled in.
        assertEquals(status.getString(), open.getStatus().getString());
        assertEquals(true, open.isError());
        var plain = OpenRestrictEditorMessage.decode(buf);
        assertNull(plain.getSelect());
        assertNull(plain.getStatus());
        assertEquals(false, plain.isError());
    }

    @Test
    void payloadLimits() {
        var buf = new FriendlyByteBuf(Unpooled.buffer());
        // Only a length prefix one past the limit is written, and read throws on it.
        buf.writeVarInt(JsonPayload.MAX_BYTES + 1);
        assertThrows(RuntimeException.class, () -> JsonPayload.read(buf));

        String big = "x".repeat(JsonPayload.MAX_BYTES + 100);
        // A text 100 characters over the limit comes back with exactly MAX_BYTES characters.
        assertEquals(JsonPayload.MAX_BYTES, JsonPayload.decompress(JsonPayload.compress(big)).length());

        // A 129-character name makes encode throw.
        var longName = new EditRestrictionMessage(EditRestrictionMessage.Action.SAVE, "n".repeat(129), "", "{}");
        assertThrows(RuntimeException.class, () -> longName.encode(buffer()));
    }
}
