// Stand-in for Minecraft: a component on the wire, as JSON text.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class ComponentSerialization {
    private ComponentSerialization() {}

    /**
     * Writes only literal text, or a translation key with its arguments, as a JSON string;
     * Minecraft's codec carries styles and the other kinds of content as well.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> STREAM_CODEC = StreamCodec.of(
            (buf, component) -> buf.writeUtf(toJson(component).toString()),
            buf -> fromJson(JsonParser.parseString(buf.readUtf()).getAsJsonObject()));

    private static JsonObject toJson(Component component) {
        JsonObject json = new JsonObject();
        if (component.getKey() == null) {
            json.addProperty("text", component.getString());
            return json;
        }
        json.addProperty("translate", component.getKey());
        JsonArray with = new JsonArray();
        for (Object arg : component.getArgs()) {
            if (arg instanceof Component c) with.add(toJson(c));
            else if (arg instanceof Number n) with.add(n);
            else with.add(String.valueOf(arg));
        }
        json.add("with", with);
        return json;
    }

    private static Component fromJson(JsonObject json) {
        if (json.has("text")) return Component.literal(json.get("text").getAsString());
        List<Object> args = new ArrayList<>();
        for (JsonElement arg : json.getAsJsonArray("with")) {
            if (arg.isJsonObject()) args.add(fromJson(arg.getAsJsonObject()));
            else if (arg.getAsJsonPrimitive().isNumber()) args.add(arg.getAsNumber().intValue());
            else args.add(arg.getAsString());
        }
        return Component.translatable(json.get("translate").getAsString(), args.toArray());
    }
}
