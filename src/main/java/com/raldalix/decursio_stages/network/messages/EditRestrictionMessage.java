/*
 * Client-to-server edit request carrying an action (save or delete), the target name, the name
 * being edited and the edited JSON text. encode and decode handle the fields in the same order,
 * cap both names at 128 characters and carry the JSON as a gzipped payload.
 */
package com.raldalix.decursio_stages.network.messages;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public class EditRestrictionMessage implements CustomPacketPayload {
    public static final Type<EditRestrictionMessage> TYPE = new Type<>(Identifier.fromNamespaceAndPath("decursio_stages", "editrestrictionmessage"));

    public enum Action {SAVE, DELETE}

    private final Action action;
    private final String name;
    private final String originalName; // Non-empty means editing an existing entry
    private final String json;

    @Override
    public Type<EditRestrictionMessage> type() {
        return TYPE;
    }

    public EditRestrictionMessage(Action action, String name, String originalName, String json) {
        this.action = action;
        this.name = name;
        this.originalName = originalName;
        this.json = json;
    }

    public static EditRestrictionMessage decode(FriendlyByteBuf buf) {
        Action action = buf.readEnum(Action.class);
        // The 128-character cap matches encode; a longer name makes the read or the write fail
        // instead of being cut short.
        String name = buf.readUtf(128);
        String originalName = buf.readUtf(128);
        String json = JsonPayload.read(buf);
        return new EditRestrictionMessage(action, name, originalName, json);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeEnum(action);
        buf.writeUtf(name, 128);
        buf.writeUtf(originalName, 128);
        JsonPayload.write(buf, json);
    }

    /**
     * The estimate is a rough byte count: the compressed JSON length, plus three bytes per name
     * character, plus a fixed 16. For names "gate" and "", it adds 12 to the compressed size
     * before the 16. The JSON is compressed again on each call.
     */
    public int estimatedSize() {
        return JsonPayload.compress(json).length + name.length() * 3 + originalName.length() * 3 + 16;
    }

    public Action getAction() {
        return action;
    }

    public String getName() {
        return name;
    }

    public String getOriginalName() {
        return originalName;
    }

    public String getJson() {
        return json;
    }
}
