// Stand-in for Minecraft: chat text, literal or translated through the en_us.json files on the class path.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.ChatFormatting;

import org.jspecify.annotations.Nullable;

public final class Component {
    private static @Nullable Map<String, String> language;

    private final @Nullable String key;
    private final String text;
    private final Object[] args;

    Component(@Nullable String key, String text, Object[] args) {
        this.key = key;
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(null, text, new Object[0]);
    }

    public static Component empty() {
        return literal("");
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, "", args);
    }

    /**
     * The format is ignored here, while Minecraft applies it to the text's style.
     */
    public Component withStyle(ChatFormatting format) {
        return this;
    }

    public @Nullable String getKey() {
        return key;
    }

    public Object[] getArgs() {
        return args;
    }

    public String getString() {
        if (key == null) return text;
        String pattern = language().getOrDefault(key, key);
        Object[] values = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
        try {
            return String.format(pattern, values);
        } catch (RuntimeException e) {
            return pattern;
        }
    }

    @Override
    public String toString() {
        return getString();
    }

    private static synchronized Map<String, String> language() {
        if (language != null) return language;
        Map<String, String> map = new HashMap<>();
        try {
            for (URL url : Collections.list(Component.class.getClassLoader().getResources("assets"))) {
                java.nio.file.Path assets = java.nio.file.Path.of(url.toURI());
                try (var files = java.nio.file.Files.walk(assets)) {
                    for (var file : files.filter(f -> f.endsWith("lang/en_us.json")).toList())
                        try (var reader = new InputStreamReader(java.nio.file.Files.newInputStream(file), StandardCharsets.UTF_8)) {
                            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                            json.entrySet().forEach(e -> map.put(e.getKey(), e.getValue().getAsString()));
                        }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception ignored) {
            // A jar on the class path has no folder to walk; its texts are not read.
        }
        return language = map;
    }
}
