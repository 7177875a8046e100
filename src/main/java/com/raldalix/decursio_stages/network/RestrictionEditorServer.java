/*
 * Serves the restriction editor on the server. open sends one player a sorted, copied snapshot of
 * the raw restrictions, and handle takes an edit packet, checks the gamemaster permission and
 * passes it to save or delete. Both paths validate the request, change a JSON file under the
 * custom restrictions directory and rebuild the registry through reload. Every outcome, success or
 * error, ends in another call to open with a status line, so the client always gets a refreshed
 * editor. findFile and idOf map a restriction ID to its file, honouring a name override inside the
 * file's data.
 */
package com.raldalix.decursio_stages.network;

import com.raldalix.decursio_stages.DecursioStages;
import com.raldalix.decursio_stages.Registry;
import com.raldalix.decursio_stages.datagen.Restrictions;
import com.raldalix.decursio_stages.datagen.RestrictionsData;
import com.raldalix.decursio_stages.datagen.ScriptRestrictions;
import com.raldalix.decursio_stages.datagen.utils.FileUtils;
import com.raldalix.decursio_stages.network.messages.EditRestrictionMessage;
import com.raldalix.decursio_stages.network.messages.OpenRestrictEditorMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jspecify.annotations.Nullable;

/**
 * Server side of the restriction editor GUI. Every operation re-checks
 * {@link Permissions#COMMANDS_GAMEMASTER} — a packet from a lower-permission client is ignored.
 *
 * <p>Saving writes the edited file, reloads the restrictions and reports the outcome back with
 * the refreshed list. On reload failure the previous file contents are restored.
 */
public final class RestrictionEditorServer {
    private RestrictionEditorServer() {}

    public static final int PERMISSION_LEVEL = 2;

    /**
     * Allowed restriction names are 1 to 64 characters of lowercase letters, digits, underscore
     * and hyphen, so "iron-gate_2" passes while "Iron Gate" fails on the capitals and the space.
     */
    public static final Pattern VALID_NAME = Pattern.compile("[a-z0-9_\\-]{1,64}");

    /**
     * Used to write saved files as indented JSON; HTML escaping is off, so characters such as <
     * and = are written as-is rather than as unicode escapes.
     */
    private static final Gson PRETTY = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /** Opens the editor for a player, optionally pre-selecting an entry and showing a status line. */
    public static void open(ServerPlayer player, @Nullable String select, @Nullable Component status, boolean error) {
        // Entries are sorted by key and deep-copied, so the message holds its own JSON objects in
        // alphabetical order rather than references into the registry.
        Map<String, JsonObject> snapshot = new LinkedHashMap<>();
        RestrictionsData.getRegistry().getRawRestrictions().entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(entry -> snapshot.put(entry.getKey(), entry.getValue().deepCopy()));

        DecursioStages.NETWORK.sendToPlayer(player, new OpenRestrictEditorMessage(snapshot, select, status, error));
    }

    public static void handle(EditRestrictionMessage message, IPayloadContext context) {
        ServerPlayer player = (ServerPlayer) context.player();
        // Without a player there is no one to reply to, so the packet is dropped silently.
        if (player == null) return;

        // A refusal sends nothing back to the client; only the server log records the attempt.
        if (!player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
            DecursioStages.LOGGER.warn("{} tried to edit restrictions without permission", player.getName().getString());
            return;
        }

        // Exceptions reaching the catch include I/O failures on the restrictions directory and
        // malformed values such as a stage given as an object instead of a string.
        try {
            switch (message.getAction()) {
                case SAVE -> save(player, message);
                case DELETE -> delete(player, message.getName());
            }
        } catch (Exception e) {
            DecursioStages.LOGGER.error("Restriction editor: unexpected error", e);
            // An empty original name means a new entry, so nothing is preselected; the exception
            // message is passed as an argument to the translated status.
            open(player, message.getOriginalName().isEmpty() ? null : message.getOriginalName(),
                    Component.translatable("decursio_stages.gui.editor.status.unexpected", e.getMessage()), true);
        }
    }

    /**
     * Checks run in a fixed order, and the first failure reopens the editor with its status and
     * stops: script ownership, name pattern, JSON syntax, a non-blank stage, codec validation,
     * then a name collision. The file is written only after every check has passed.
     */
    private static void save(ServerPlayer player, EditRestrictionMessage message) throws IOException {
        String name = message.getName();
        String original = message.getOriginalName();
        // On failure the editor reselects the entry that was being edited; for a new entry (empty
        // original) nothing is selected.
        String fallbackSelect = original.isEmpty() ? null : original;

        // Both the new and the old name are checked, so a script-owned entry can be neither
        // overwritten nor renamed.
        if (ScriptRestrictions.contains(name) || ScriptRestrictions.contains(original)) {
            open(player, fallbackSelect,
                    Component.translatable("decursio_stages.gui.editor.status.script_owned"), true);
            return;
        }
        if (!VALID_NAME.matcher(name).matches()) {
            open(player, fallbackSelect,
                    Component.translatable("decursio_stages.gui.editor.status.invalid_name"), true);
            return;
        }
        JsonObject json;
        try {
            json = JsonParser.parseString(message.getJson()).getAsJsonObject();
        } catch (Exception e) {
            open(player, fallbackSelect,
                    Component.translatable("decursio_stages.gui.editor.status.invalid_json"), true);
            return;
        }

        // The restriction body must sit under the "Restriction Data" key as an object; any other
        // shape is reported the same as a missing stage.
        JsonObject data = json.has("Restriction Data") && json.get("Restriction Data").isJsonObject()
                ? json.getAsJsonObject("Restriction Data") : null;
        // A stage made only of whitespace counts as missing.
        if (data == null || !data.has("stage") || data.get("stage").getAsString().isBlank()) {
            open(player, fallbackSelect,
                    Component.translatable("decursio_stages.gui.editor.status.no_stage"), true);
            return;
        }

        // Drop any "name" override so the entry is stored under the chosen name, then validate
        // the data before anything is written.
        data.remove("name");
        // data is a child of json, so the removed "name" is also absent from what gets parsed.
        Optional<String> parseError = Restrictions.codec(name).parse(JsonOps.INSTANCE, json)
                .error().map(DataResult.Error::message);
        // The codec is built for the chosen name, and its error message is shown to the player;
        // nothing has been written to disk at this point.
        if (parseError.isPresent()) {
            open(player, fallbackSelect,
                    Component.translatable("decursio_stages.gui.editor.status.invalid_data", parseError.get()), true);
            return;
        }

        Path dir = FileUtils.createCustomPath("restrictions");
        boolean renaming = !original.isEmpty() && !original.equals(name);
        // findFile matches by effective ID, not by filename, so a file with a different name that
        // overrides its name to this ID also counts as existing.
        Path existingTarget = findFile(dir, name);
        // A collision blocks only new entries and renames. Editing in place finds its own file
        // here and reuses it as the target. For example, original "a" with name "b" while a b.json
        // exists gives the exists status.
        if (existingTarget != null && (original.isEmpty() || renaming)) {
            open(player, fallbackSelect,
                    Component.translatable("decursio_stages.gui.editor.status.exists", name), true);
            return;
        }

        Path originalFile = original.isEmpty() ? null : findFile(dir, original);
        // The target is the file already holding the ID. Otherwise, for a rename, it is a sibling
        // of the old file, so sub/a.json renamed to "b" becomes sub/b.json. Otherwise it is a new
        // name.json at the top of the directory.
        Path target = existingTarget != null ? existingTarget
                : originalFile != null && renaming ? originalFile.resolveSibling(name + ".json")
                : dir.resolve(name + ".json");

        // A file whose own name gives another ID keeps the chosen name as its override.
        if (!target.getFileName().toString().equals(name + ".json")) data.addProperty("name", name);

        // The prior contents are kept in memory so a failed reload can restore them; null means
        // the file is new and is deleted instead.
        String previous = Files.exists(target) ? Files.readString(target, StandardCharsets.UTF_8) : null;
        Files.writeString(target, PRETTY.toJson(json), StandardCharsets.UTF_8);

        if (!reload()) {
            // Roll back so a rejected save never lingers on disk.
            if (previous != null) Files.writeString(target, previous, StandardCharsets.UTF_8);
            else Files.deleteIfExists(target);
            // Reloading after the rollback rebuilds the registry from the restored files, so it
            // matches the disk again before the error is shown.
            reload();

            open(player, fallbackSelect,
                    Component.translatable("decursio_stages.gui.editor.status.reload_failed"), true);
            return;
        }
        // The old file is removed only after the new one has loaded, and a second reload drops the
        // old ID from the registry. The equals check keeps a target that is the original file from
        // being deleted.
        if (renaming && originalFile != null && !originalFile.equals(target)) {
            Files.deleteIfExists(originalFile);
            reload();
        }

        DecursioStages.LOGGER.info("{} saved restriction '{}' via the editor", player.getName().getString(), name);
        // On success the editor reselects the entry under its saved, possibly new, name.
        open(player, name, Component.translatable("decursio_stages.gui.editor.status.saved", name), false);
    }

    private static void delete(ServerPlayer player, String name) throws IOException {
        if (ScriptRestrictions.contains(name)) {
            open(player, name,
                    Component.translatable("decursio_stages.gui.editor.status.script_owned"), true);
            return;
        }

        // The entry is looked up by effective ID, so a file whose data renames it to this ID is
        // the one removed.
        Path file = findFile(FileUtils.createCustomPath("restrictions"), name);
        if (file == null) {
            open(player, name,
                    Component.translatable("decursio_stages.gui.editor.status.not_found", name), true);
            return;
        }

        Files.delete(file);
        reload();

        DecursioStages.LOGGER.info("{} deleted restriction '{}' via the editor", player.getName().getString(), name);
        // Nothing is selected after a delete, since the entry no longer exists.
        open(player, null, Component.translatable("decursio_stages.gui.editor.status.deleted", name), false);
    }

    /** Reloads the restrictions; returns whether the reload succeeded. */
    private static boolean reload() {
        // Restriction setup runs before the list registration. An exception from either is logged
        // and reported as false, which save uses to decide whether to roll back.
        try {
            Registry.setupRestrictions();
            Registry.registerRestrictionsList();
            return true;
        } catch (Exception e) {
            DecursioStages.LOGGER.error("Restriction editor: reload failed", e);
            return false;
        }
    }

    /**
     * Finds the file backing a restriction ID. The filename usually matches, but the name a file
     * registers under can be overridden inside its data, so the directory is walked when the
     * direct filename doesn't resolve to the requested ID.
     */
    private static @Nullable Path findFile(Path dir, String name) throws IOException {
        Path direct = dir.resolve(name + ".json");
        // The direct filename is accepted only if its own data does not rename it. Otherwise every
        // .json file is searched, subdirectories included, and the first whose effective ID
        // matches is returned, or null if none does.
        if (Files.isRegularFile(direct) && name.equals(idOf(direct))) return direct;

        // The walk stream is closed by try-with-resources so the directory handles it opens are
        // released.
        try (Stream<Path> files = Files.walk(dir)) {
            return files
                    .filter(path -> path.getFileName().toString().endsWith(".json"))
                    .filter(path -> name.equals(idOf(path)))
                    .findFirst()
                    .orElse(null);
        }
    }

    private static @Nullable String idOf(Path file) {
        String fileName = file.getFileName().toString();
        // The default ID is the filename with ".json" removed; the shown callers pass only .json
        // files, so the cut always removes exactly those five characters.
        String id = fileName.substring(0, fileName.length() - ".json".length());
        // Unreadable or malformed files, or files whose top level or "Restriction Data" value is
        // not an object, fall back to the filename ID instead of failing the search.
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            JsonObject data = json.getAsJsonObject("Restriction Data");
            if (data != null && data.has("name")) id = data.get("name").getAsString();
        } catch (Exception ignored) {
            // Fall back to the filename.
        }
        // IDs are lowercased with the English locale and spaces become underscores, so an override
        // "Iron Gate" and a file "Iron Gate.json" both give "iron_gate".
        return id.toLowerCase(Locale.ENGLISH).replace(" ", "_");
    }
}
