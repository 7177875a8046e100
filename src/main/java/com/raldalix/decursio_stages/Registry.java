package com.raldalix.decursio_stages;

import com.raldalix.decursio_stages.datagen.Restrictions;
import com.raldalix.decursio_stages.datagen.RestrictionsData;
import com.raldalix.decursio_stages.datagen.ScriptRestrictions;
import com.raldalix.decursio_stages.datagen.utils.FileUtils;
import com.raldalix.decursio_stages.network.RestrictionSync;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

/**
 * Loads the restriction files and puts them, with the script restrictions, into the server registry.
 */
public final class Registry {
    private static Map<String, JsonObject> loaded = Map.of();

    private Registry() {}

    /**
     * Reads every .json file under config/decursio_stages/restrictions, subfolders included. An
     * unreadable or invalid file, or two files with one ID, throws and keeps what was loaded before.
     */
    public static void setupRestrictions() throws IOException {
        Map<String, JsonObject> found = new TreeMap<>();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(FileUtils.createCustomPath("restrictions"))) {
            files = walk.filter(path -> path.toString().endsWith(".json") && Files.isRegularFile(path)).sorted().toList();
        }
        for (Path file : files) {
            JsonObject json;
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                json = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (Exception e) {
                throw new IOException("Unreadable restriction file " + file + ": " + e.getMessage(), e);
            }
            // The ID is the data's "name" if present, else the file name, lowercased with spaces
            // turned into underscores.
            String fileName = file.getFileName().toString();
            String id = fileName.substring(0, fileName.length() - ".json".length());
            JsonObject data = json.has("Restriction Data") && json.get("Restriction Data").isJsonObject()
                    ? json.getAsJsonObject("Restriction Data") : null;
            if (data != null && data.has("name")) id = data.get("name").getAsString();
            String name = id.toLowerCase(Locale.ENGLISH).replace(" ", "_");
            Restrictions.codec(name).parse(JsonOps.INSTANCE, json)
                    .getOrThrow(error -> new IOException("Invalid restriction file " + file + ": " + error));
            if (found.put(name, json) != null) throw new IOException("Two restriction files have the ID " + name);
        }
        loaded = found;
        DecursioStages.LOGGER.info("Loaded {} restriction files: {}", found.size(), found.keySet());
    }

    /** Puts the loaded and the script restrictions into the server registry and queues a sync. */
    public static void registerRestrictionsList() {
        Map<String, JsonObject> all = new TreeMap<>(loaded);
        all.putAll(ScriptRestrictions.all());
        RestrictionsData.setServer(all);
        RestrictionSync.broadcast();
    }
}
