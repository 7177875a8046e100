/*
 * Edits the server's stage restriction rules as JSON from a client screen. The server sends a map
 * of restriction names to JSON. The chosen entry is deep-copied into a working document and
 * unpacked into text boxes, setting toggles and two entry lists. On save, buildJson writes the
 * editor state back over a copy of that document and send ships it in an EditRestrictionMessage.
 * The server's reply comes in through applyServerUpdate, which clears the in-flight flag and
 * reloads the named restriction or a blank one. Three flags tie the steps together: loading keeps
 * widget fills from counting as edits, dirty gates the two-click confirmations, and awaitingServer
 * blocks further sends and drops until the reply arrives.
 */
package com.raldalix.decursio_stages.client.screens;

import com.raldalix.decursio_stages.DecursioStages;
import com.raldalix.decursio_stages.network.RestrictionEditorServer;
import com.raldalix.decursio_stages.network.messages.EditRestrictionMessage;
import com.raldalix.decursio_stages.network.messages.OpenRestrictEditorMessage;
import com.raldalix.decursio_stages.utils.ItemDataUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.HolderSet;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.fml.ModList;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/** Client-side restriction editor: pick a restriction from the list, edit its stage,
 *  item title, pickup delay and settings, and add or remove restricted items, tags,
 *  mods, fluids and exceptions. Entries are added from the player's inventory, by
 *  dropping them on the grid, or by typing them; clicking a grid entry removes it.
 *  Saves and deletes are sent to the server, which answers with the updated list.
 */
public class RestrictEditorScreen extends AbstractContainerScreen<RestrictionEditorMenu> {

    // Panel
    private static final int W = 420;
    /**
     * Panel height; the status line is drawn 4px below it, outside the panel.
     */
    private static final int H = 250;

    // Restriction list and entry grid
    private static final int LIST_ROW = 12;
    /**
     * 15 visible rows of 12px give a 180px list, so listScroll runs from 0 to filtered.size() -
     * 15.
     */
    private static final int LIST_ROWS = 15;
    /**
     * Nine columns by three rows of 18px cells give a 162x54 grid; gridScroll counts whole rows,
     * not entries.
     */
    private static final int GRID_COLS = 9;
    private static final int GRID_ROWS = 3;
    private static final int CELL = 18;

    /** Largest estimated message size that Save/Delete will send. */
    private static final int MAX_PACKET = 32000;

    // Colours
    private static final int C_PANEL = 0xF0121218;
    /**
     * All colours are ARGB ints; C_OK, C_WARN and C_ERR colour the status line by outcome.
     */
    private static final int C_BORDER = 0xFF3C3C52;
    private static final int C_SECTION = 0xFF1B1B24;
    private static final int C_SLOT = 0xFF2B2B38;
    private static final int C_SLOT_HOVER = 0xFF45455C;
    private static final int C_TEXT = 0xFFE6E6EE;
    private static final int C_MUTED = 0xFF9090A0;
    private static final int C_ACCENT = 0xFF7F6BFF;
    private static final int C_OK = 0xFF5CD67A;
    private static final int C_WARN = 0xFFE8C14A;
    private static final int C_ERR = 0xFFE85A5A;

    /** The boolean settings that can be toggled in the editor, with their defaults. */
    private record Setting(String key, boolean def) {}
    /**
     * Order matters: index i ties together settingValues[i], toggles.get(i) and the toggle row
     * drawn at top + 30 + i * 18.
     */
    private static final List<Setting> SETTINGS = List.of(
            new Setting("hideInJEI_REI", true),
            new Setting("canPickupItems", false),
            new Setting("dropItemsFromInventory", true),
            new Setting("dropArmorFromInventory", true),
            new Setting("canUseItems", false),
            new Setting("canRightClickBlocks", false),
            new Setting("canBreakBlocks", false),
            new Setting("containerListWhitelist", false),
            new Setting("applyToFakePlayers", false)
    );

    /**
     * cycleTooltipMode steps through this list and wraps around; a loaded value that is not in it
     * falls back to ALWAYS.
     */
    private static final List<String> TOOLTIP_MODES = List.of("ALWAYS", "ADVANCED", "NONE");

    /**
     * Used when a restriction has no itemsTitle, by loadBlank, and as the first title box value.
     */
    private static final String DEFAULT_TITLE = "Locked Item";
    /**
     * Also the fallback in parseDelay when the delay box holds no number.
     */
    private static final int DEFAULT_DELAY = 60;

    /**
     * Replaced as a whole by each server update, so filtered must be rebuilt by refilter
     * afterwards.
     */
    private Map<String, JsonObject> restrictions;      // name -> restriction JSON
    /**
     * Ids from restrictions that match the search, in the map's iteration order; list rows,
     * listIndexAt and the list tooltip all index into it.
     */
    private final List<String> filtered = new ArrayList<>();

    // Selection / working document
    private @Nullable String pendingSelect;
    /**
     * Id the working document was loaded from, or null for an unsaved restriction; it is sent as
     * the old name on save and delete.
     */
    private @Nullable String selected;
    /**
     * buildJson writes over a copy of this, so keys the editor does not show survive a save.
     */
    private JsonObject working = new JsonObject();
    /**
     * Entries bound for itemList, tagList, modList and fluidList, split by kind in buildJson.
     */
    private final List<Entry> restricted = new ArrayList<>();
    /**
     * Written to exceptionList; can hold any kind, because entries are added to whichever tab is
     * shown.
     */
    private final List<Entry> exceptions = new ArrayList<>();
    /**
     * Current toggle states, kept here rather than only in the widgets so they survive a re-init.
     */
    private final boolean[] settingValues = new boolean[SETTINGS.size()];
    /**
     * Always one of TOOLTIP_MODES after load or cycling.
     */
    private String tooltipMode = "ALWAYS";

    // State flags
    private boolean showExceptions;
    /**
     * Set by markDirty on any edit and cleared by load and loadBlank; it drives the discard and
     * close confirmations and the " *" markers.
     */
    private boolean dirty;
    private boolean loading;          // suppress dirty marking while populating widgets
    private boolean awaitingServer;   // save/delete in flight until the server answers
    private boolean initialized;      // first selection loaded (resize re-inits widgets)

    // Geometry
    private int left;
    private int top;

    // Scroll
    private int listScroll;
    /**
     * Index of the first visible grid row; kept between 0 and maxGridScroll.
     */
    private int gridScroll;

    // Widgets
    private EditBox searchBox;
    private EditBox nameBox;
    private EditBox stageBox;
    private EditBox titleBox;
    private EditBox delayBox;
    private EditBox addBox;
    /**
     * Rebuilt on each init; load and loadBlank write each toggle's value field directly so no
     * change callback fires.
     */
    private final List<SettingToggle> toggles = new ArrayList<>();
    private Button tooltipButton;
    private Button tabRestricted;
    private Button tabExceptions;
    private Button saveButton;
    private Button deleteButton;

    // Two-step confirmation: the action waiting for a second click
    private @Nullable String pendingConfirm;

    // Status / feedback line
    private @Nullable Component status;
    /**
     * Colour used for the status text in extractRenderState.
     */
    private int statusColor = C_MUTED;

    /**
     * The restriction itself is not loaded here, because the widgets it fills only exist after
     * init.
     */
    public RestrictEditorScreen(OpenRestrictEditorMessage message) {
        // Takes the local player's inventory, so a player must be present when the screen opens.
        super(new RestrictionEditorMenu(), Minecraft.getInstance().player.getInventory(),
                Component.translatable("decursio_stages.gui.editor.title"), W, H);
        // Name-to-JSON map used for the list, the search and loading.
        this.restrictions = message.getRestrictions();
        // Resolved on the first init, and dropped if the map has no such name.
        this.pendingSelect = message.getSelect();
        // A status message may arrive together with the open message
        if (message.getStatus() != null)
            setStatus(message.getStatus(), message.isError() ? C_ERR : C_OK);
        // Defaults go in first so the first init builds the toggles in their default state.
        for (int i = 0; i < SETTINGS.size(); i++)
            settingValues[i] = SETTINGS.get(i).def();
    }

    /* ---------------- Widget layout ---------------- */

    @Override
    protected void init() {
        // super.init runs first; the panel position is then recomputed from the new screen size.
        super.init();
        // Center the panel, keeping at least 4px from the screen edge
        this.left = Math.max(4, (this.width - W - 100) / 2);
        // Worked example: a 640x360 screen gives left = max(4, (640 - 520) / 2) = 60 and top =
        // max(4, (360 - 264) / 2) = 48.
        this.top = Math.max(4, (this.height - H - 14) / 2);
        // The base class fields are kept in step with this screen's own panel position.
        this.leftPos = left;
        this.topPos = top;

        // ---- Capture current widget text before rebuilding (window resize re-inits) ----
        String keepSearch = searchBox != null ? searchBox.getValue() : "";
        // On the first init every box is null, so these defaults apply and load or loadBlank then
        // overwrites them.
        String keepName = nameBox != null ? nameBox.getValue() : "";
        String keepStage = stageBox != null ? stageBox.getValue() : "";
        String keepTitle = titleBox != null ? titleBox.getValue() : DEFAULT_TITLE;
        String keepDelay = delayBox != null ? delayBox.getValue() : String.valueOf(DEFAULT_DELAY);
        String keepAdd = addBox != null ? addBox.getValue() : "";

        // ---- List column ----
        searchBox = addRenderableWidget(new EditBox(font, left + 6, top + 18, 110, 13,
                Component.translatable("decursio_stages.gui.editor.search")));
        searchBox.setHint(Component.translatable("decursio_stages.gui.editor.search").withStyle(ChatFormatting.DARK_GRAY));
        searchBox.setTooltip(Tooltip.create(Component.translatable("decursio_stages.gui.editor.search.tooltip")));
        searchBox.setValue(keepSearch);
        // A changed query resets the list to the top before rebuilding filtered.
        searchBox.setResponder(s -> { listScroll = 0; refilter(); });

        // The New button goes through requestNew, so unsaved edits need a second click before they
        // are discarded.
        addRenderableWidget(Button.builder(Component.translatable("decursio_stages.gui.editor.new"), b -> requestNew())
                .bounds(left + 6, top + 228, 110, 16)
                .tooltip(Tooltip.create(Component.translatable("decursio_stages.gui.editor.new.tooltip"))).build());

        // Left edge of the middle column; the form, tabs, grid, add field and inventory all line
        // up on it.
        final int cx = left + 122;       // inner column
        nameBox = addRenderableWidget(field(cx + 34, top + 18, 136, keepName, 64, "name"));
        // Characters outside lower-case letters, digits, underscore and hyphen are refused as they
        // are typed; save still checks the full name against the server's pattern.
        nameBox.setFilter(s -> s.matches("[a-z0-9_\\-]*"));
        stageBox = addRenderableWidget(field(cx + 34, top + 36, 66, keepStage, 64, "stage"));
        delayBox = addRenderableWidget(field(cx + 134, top + 36, 36, keepDelay, 6, "delay"));
        // Digits only and at most six characters, so parseDelay sees either an empty string or a
        // non-negative number.
        delayBox.setFilter(s -> s.matches("\\d*"));
        titleBox = addRenderableWidget(field(cx + 34, top + 54, 136, keepTitle, 64, "item_title"));

        // Labels start empty; refreshLabels fills them in with the entry counts and disables the
        // button of the tab being shown.
        tabRestricted = addRenderableWidget(Button.builder(Component.empty(), b -> setTab(false))
                .bounds(cx, top + 72, 84, 14)
                .tooltip(Tooltip.create(Component.translatable("decursio_stages.gui.editor.tab.restricted.tooltip"))).build());
        tabExceptions = addRenderableWidget(Button.builder(Component.empty(), b -> setTab(true))
                .bounds(cx + 86, top + 72, 84, 14)
                .tooltip(Tooltip.create(Component.translatable("decursio_stages.gui.editor.tab.exceptions.tooltip"))).build());

        // The field for typed entries; Enter or the "+" button passes its text to addFromField.
        addBox = addRenderableWidget(new EditBox(font, cx, top + 149, 144, 14,
                Component.translatable("decursio_stages.gui.editor.add")));
        // Room for long prefixed ids such as fluid tags.
        addBox.setMaxLength(256);
        addBox.setHint(Component.translatable("decursio_stages.gui.editor.add.hint").withStyle(ChatFormatting.DARK_GRAY));
        addBox.setTooltip(Tooltip.create(Component.translatable("decursio_stages.gui.editor.add.tooltip")));
        addBox.setValue(keepAdd);
        addRenderableWidget(Button.builder(Component.literal("+"), b -> addFromField())
                .bounds(cx + 146, top + 149, 24, 14).build());

        // ---- Settings column (one toggle row per setting) ----
        final int sx = left + 298;
        final int sw = 116;
        // Cleared so the list indices match SETTINGS again after a re-init.
        toggles.clear();
        for (int i = 0; i < SETTINGS.size(); i++) {
            final int index = i;
            final String key = SETTINGS.get(i).key();
            // Each toggle starts from settingValues, so a resize keeps the toggled state; with
            // nine settings the last row sits at top + 174.
            SettingToggle toggle = new SettingToggle(sx, top + 30 + i * 18, sw, 16,
                    Component.translatable("decursio_stages.gui.editor.setting." + key),
                    settingValues[i], v -> { settingValues[index] = v; markDirty(); });
            toggle.setTooltip(Tooltip.create(Component.translatable("decursio_stages.gui.editor.setting." + key + ".tooltip")));
            toggles.add(addRenderableWidget(toggle));
        }
        // Placed 4px below the last toggle: top + 30 + 9 * 18 + 4 = top + 196.
        tooltipButton = addRenderableWidget(Button.builder(Component.empty(), b -> cycleTooltipMode())
                .bounds(sx, top + 30 + SETTINGS.size() * 18 + 4, sw, 16)
                .tooltip(Tooltip.create(Component.translatable("decursio_stages.gui.editor.setting.advancedTooltips.tooltip"))).build());

        // Label and active state come from refreshLabels, since both depend on the selection and
        // on any pending delete confirmation.
        deleteButton = addRenderableWidget(Button.builder(Component.empty(), b -> requestDelete())
                .bounds(sx, top + 228, 56, 16).build());
        saveButton = addRenderableWidget(Button.builder(Component.translatable("decursio_stages.gui.editor.save"), b -> save())
                .bounds(sx + 60, top + 228, 56, 16)
                .tooltip(Tooltip.create(Component.translatable("decursio_stages.gui.editor.save.tooltip"))).build());

        // filtered is rebuilt first so the list is ready before anything is selected.
        refilter();
        // Only the first init picks a restriction; later inits keep the working state, and the
        // boxes get back their captured text.
        if (!initialized) {
            initialized = true;
            if (pendingSelect != null && restrictions.containsKey(pendingSelect))
                load(pendingSelect);
            else {
                // No usable selection: start a fresh restriction
                loadBlank();
            }
            pendingSelect = null;
        }
        // Called last, once every button refreshLabels touches exists.
        refreshLabels();
    }

    /**
     * Builds a 14px-high form box; its key gives both the label and the tooltip translation keys.
     */
    private EditBox field(int x, int y, int w, String value, int maxLength, String key) {
        EditBox box = new EditBox(font, x, y, w, 14, Component.translatable("decursio_stages.gui.editor." + key));
        box.setMaxLength(maxLength);
        box.setValue(value);
        box.setTooltip(Tooltip.create(Component.translatable("decursio_stages.gui.editor." + key + ".tooltip")));
        // Typing marks the editor dirty; the loading flag keeps programmatic fills from doing so.
        box.setResponder(s -> markDirty());
        return box;
    }

    /* ---------------- Server updates ---------------- */

    /** Applies an updated restriction list and status sent by the server. */
    public void applyServerUpdate(OpenRestrictEditorMessage message) {
        // Cleared first, so the editor can send again even when the reply reports an error.
        awaitingServer = false;
        restrictions = message.getRestrictions();
        // The selected row may now be gone from the list, or have been added to it.
        refilter();

        boolean error = message.isError();
        if (message.getStatus() != null)
            setStatus(message.getStatus(), error ? C_ERR : C_OK);

        // On success the reply's selection is reloaded, which also clears dirty; a missing or
        // unknown name resets to a blank editor.
        if (!error) {
            if (message.getSelect() != null && restrictions.containsKey(message.getSelect()))
                load(message.getSelect());
            else
                loadBlank();
        }
        // On error the current edits stay in the editor
        refreshLabels();
    }

    /* ---------------- Load / build ---------------- */

    private void load(String id) {
        // Returns without changes if the id is no longer in the map.
        JsonObject json = restrictions.get(id);
        if (json == null) return;
        // Stops the box and toggle responders from marking the editor dirty while they are filled.
        loading = true;
        try {
            selected = id;
            working = json.deepCopy(); // keeps unknown keys the editor never touches
            restricted.clear();
            exceptions.clear();
            // obj returns an empty, detached object when the section is missing, so every read
            // below falls back to its default.
            JsonObject data = obj(working, "Restriction Data");
            JsonObject settings = obj(working, "Settings");

            nameBox.setValue(id);
            stageBox.setValue(str(data, "stage", ""));
            titleBox.setValue(str(settings, "itemsTitle", DEFAULT_TITLE));
            // A non-numeric value throws here, which the catch below reports.
            delayBox.setValue(String.valueOf(settings.has("itemsPickupDelay")
                    ? settings.get("itemsPickupDelay").getAsInt() : DEFAULT_DELAY));

            for (int i = 0; i < SETTINGS.size(); i++) {
                Setting s = SETTINGS.get(i);
                // Keys that are absent take the setting's default from SETTINGS.
                settingValues[i] = settings.has(s.key()) ? settings.get(s.key()).getAsBoolean() : s.def();
                // Writes the widget field directly so the onChange callback, and with it
                // markDirty, is skipped.
                toggles.get(i).value = settingValues[i];
            }
            // Upper-cased so a stored "advanced" matches ADVANCED.
            tooltipMode = str(settings, "advancedTooltips", "ALWAYS").toUpperCase(Locale.ROOT);
            if (!TOOLTIP_MODES.contains(tooltipMode)) tooltipMode = "ALWAYS";

            // itemList holds objects; entries fromObject cannot read come back null and are
            // skipped by addIfValid.
            arr(data, "itemList").forEach(e -> { if (e.isJsonObject()) addIfValid(restricted, Entry.fromObject(e.getAsJsonObject())); });
            // Tags and mods are stored as plain strings, not objects.
            arr(data, "tagList").forEach(e -> restricted.add(Entry.of(Kind.TAG, e.getAsString(), null)));
            arr(data, "modList").forEach(e -> restricted.add(Entry.of(Kind.MOD, e.getAsString(), null)));
            // fluidList uses the tag and mod keys, which fromFluidObject reads as fluid tags and
            // fluid mods.
            arr(data, "fluidList").forEach(e -> { if (e.isJsonObject()) addIfValid(restricted, Entry.fromFluidObject(e.getAsJsonObject())); });
            // Exceptions use the item-style keys, so they may hold fluids, tags and mods as well
            // as items.
            arr(data, "exceptionList").forEach(e -> { if (e.isJsonObject()) addIfValid(exceptions, Entry.fromObject(e.getAsJsonObject())); });
        } catch (Exception e) {
            // Malformed JSON in a rule must not crash the client; show what we can.
            DecursioStages.LOGGER.error("Restriction editor: failed to read restriction {}", id, e);
            // Entries read before the failure stay in the lists and the boxes keep what was
            // already set.
            setStatus(Component.translatable("decursio_stages.gui.editor.status.load_failed", id), C_ERR);
        } finally {
            loading = false;
        }
        // These resets run whether or not the read succeeded, so even a partly read restriction
        // starts clean.
        gridScroll = 0;
        dirty = false;
        pendingConfirm = null;
        refreshLabels();
    }

    /** Resets the editor to an empty, unsaved restriction. */
    private void loadBlank() {
        // Same flag discipline as load: the setValue calls below must not mark the editor dirty.
        loading = true;
        // With no selection, Delete is disabled and the title bar shows the unsaved label.
        selected = null;
        working = new JsonObject();
        nameBox.setValue("");
        stageBox.setValue("");
        titleBox.setValue(DEFAULT_TITLE);
        delayBox.setValue(String.valueOf(DEFAULT_DELAY));
        for (int i = 0; i < SETTINGS.size(); i++) {
            settingValues[i] = SETTINGS.get(i).def();
            toggles.get(i).value = settingValues[i];
        }
        tooltipMode = "ALWAYS";
        restricted.clear();
        exceptions.clear();
        loading = false;
        gridScroll = 0;
        dirty = false;
        pendingConfirm = null;
        // Refreshes the tab counts, which are now zero, and the Delete button state.
        refreshLabels();
    }

    /** Builds the JSON to save: the working document with the editor's fields, lists and settings written over it. */
    private JsonObject buildJson() {
        // Works on a copy, so working is unchanged if the send is refused or the server reports an
        // error.
        JsonObject json = working.deepCopy();
        JsonObject data = obj(json, "Restriction Data");
        JsonObject settings = obj(json, "Settings");
        // Re-attached because obj may have returned new detached objects for missing sections.
        json.add("Restriction Data", data);
        json.add("Settings", settings);

        // A name key inside Restriction Data is dropped; the name goes in the message instead.
        data.remove("name");
        data.addProperty("stage", stageBox.getValue().trim());
        JsonArray items = new JsonArray();
        JsonArray tags = new JsonArray();
        JsonArray mods = new JsonArray();
        JsonArray excl = new JsonArray();
        JsonArray fluids = new JsonArray();
        // Items go in as objects with optional NBT, tags and mods as plain strings.
        for (Entry e : restricted)
            switch (e.kind) {
                case ITEM -> items.add(e.toObject());
                case TAG -> tags.add(e.id);
                case MOD -> mods.add(e.id);
                // Every fluid kind is stored in fluidList
                case FLUID, FLUID_TAG, FLUID_MOD -> fluids.add(e.toFluidObject());
            }
        // Exceptions of any kind are written with the item-style keys from toObject.
        exceptions.forEach(e -> excl.add(e.toObject()));
        // Each list is replaced outright, so entries removed in the editor disappear from the
        // saved JSON.
        data.add("fluidList", fluids);
        data.add("itemList", items);
        data.add("tagList", tags);
        data.add("modList", mods);
        data.add("exceptionList", excl);
        settings.addProperty("advancedTooltips", tooltipMode);
        settings.addProperty("itemsTitle", titleBox.getValue());
        settings.addProperty("itemsPickupDelay", parseDelay());
        for (int i = 0; i < SETTINGS.size(); i++)
            settings.addProperty(SETTINGS.get(i).key(), settingValues[i]);
        return json;
    }

    /**
     * Examples: "" gives 60 through the exception, "007" gives 7.
     */
    private int parseDelay() {
        try {
            return Math.max(0, Integer.parseInt(delayBox.getValue()));
        } catch (NumberFormatException e) {
            return DEFAULT_DELAY;
        }
    }

    /* ---------------- Actions ---------------- */

    private void select(String id) {
        // Clicking the row already loaded does nothing and keeps any edits.
        if (id.equals(selected)) return;
        // With unsaved edits, the first click arms "switch:<id>" and returns; only a second click
        // on the same row loads it, while a click on another row arms that one instead.
        if (dirty && !confirm("switch:" + id, Component.translatable("decursio_stages.gui.editor.confirm.discard")))
            return;
        load(id);
    }

    /**
     * Also needs two clicks when there are unsaved edits; the second one discards them.
     */
    private void requestNew() {
        if (dirty && !confirm("new", Component.translatable("decursio_stages.gui.editor.confirm.discard")))
            return;
        loadBlank();
        // Focuses the name box so the new restriction can be named straight away.
        setFocused(nameBox); // ready to name the new restriction immediately
        setStatus(Component.translatable("decursio_stages.gui.editor.status.new"), C_MUTED);
    }

    private void requestDelete() {
        // The button is disabled without a selection; this check covers any other way of calling
        // it.
        if (selected == null) {
            setStatus(Component.translatable("decursio_stages.gui.editor.status.nothing_to_delete"), C_WARN);
            return;
        }
        // The first click arms "delete" and refreshLabels turns the button red; the second click
        // sends.
        if (!confirm("delete", Component.translatable("decursio_stages.gui.editor.confirm.delete", selected)))
            return;
        // DELETE carries the selected name in both name fields and an empty JSON object as the
        // body.
        send(new EditRestrictionMessage(EditRestrictionMessage.Action.DELETE, selected, selected, "{}"));
    }

    /**
     * Checks run in order: name pattern, non-blank stage, name clash. The first failure sets the
     * status and stops.
     */
    private void save() {
        String name = nameBox.getValue().trim();
        if (!RestrictionEditorServer.VALID_NAME.matcher(name).matches()) {
            setStatus(Component.translatable("decursio_stages.gui.editor.status.invalid_name"), C_ERR);
            setFocused(nameBox);
            return;
        }
        // A restriction needs a stage
        if (stageBox.getValue().isBlank()) {
            setStatus(Component.translatable("decursio_stages.gui.editor.status.no_stage"), C_ERR);
            setFocused(stageBox);
            return;
        }
        // Saving under a name another restriction already uses would overwrite it
        if (!name.equals(selected) && restrictions.containsKey(name)) {
            setStatus(Component.translatable("decursio_stages.gui.editor.status.exists", name), C_ERR);
            return;
        }
        // The old name is empty for a restriction never saved before.
        send(new EditRestrictionMessage(EditRestrictionMessage.Action.SAVE,
                name, selected == null ? "" : selected, buildJson().toString()));
    }

    private void send(EditRestrictionMessage message) {
        // Drops the request silently while a reply is pending.
        if (awaitingServer) return;
        // Checked before any state changes, so a refused message leaves the editor fully usable.
        if (message.estimatedSize() > MAX_PACKET) {
            setStatus(Component.translatable("decursio_stages.gui.editor.status.too_large"), C_ERR);
            return;
        }
        // Stays set until applyServerUpdate runs; until then Save is disabled and drops are
        // refused.
        awaitingServer = true;
        pendingConfirm = null;
        setStatus(Component.translatable("decursio_stages.gui.editor.status.saving"), C_MUTED);
        DecursioStages.NETWORK.sendToServer(message);
    }

    /**
     * Switches which list the grid shows and where new entries go.
     */
    private void setTab(boolean exceptionsTab) {
        showExceptions = exceptionsTab;
        gridScroll = 0;
        refreshLabels();
    }

    private void cycleTooltipMode() {
        // ALWAYS to ADVANCED to NONE and back to ALWAYS; an unknown value gives index -1, and (-1
        // + 1) % 3 = 0 selects ALWAYS.
        tooltipMode = TOOLTIP_MODES.get((TOOLTIP_MODES.indexOf(tooltipMode) + 1) % TOOLTIP_MODES.size());
        markDirty();
        refreshLabels();
    }

    /* ---------------- Drag & drop ---------------- */

    /** Screen rect of the whole editor window. */
    public Rect2i editorBounds() {
        // Covers the panel itself, not the status line below it.
        return new Rect2i(left, top, W, H);
    }

    /** Screen-space rect of the drop grid. */
    public Rect2i dropBounds() {
        // Same rectangle gridIndexAt tests: 162x54 at (left + 122, top + 90).
        return new Rect2i(left + 122, top + 90, GRID_COLS * CELL, GRID_ROWS * CELL);
    }

    public boolean acceptsDrop(double mouseX, double mouseY) {
        // Refuses drops while a save or delete is in flight.
        return !awaitingServer && dropBounds().contains((int) mouseX, (int) mouseY);
    }

    /** An item stack dropped into the grid. Shift stores the stack's current NBT. */
    public boolean acceptItem(ItemStack stack) {
        // Shift is read when the drop happens, not when the drag started.
        if (awaitingServer || stack.isEmpty()) return false;
        addFromInventory(stack, minecraft.hasShiftDown());
        return true;
    }

    /** A fluid dropped into the grid. */
    public boolean acceptFluid(Fluid fluid) {
        Identifier id = BuiltInRegistries.FLUID.getKey(fluid);
        // The empty fluid and fluids with no registry key are refused.
        if (awaitingServer || id == null || fluid == Fluids.EMPTY) return false;
        // Goes into the list of the tab being shown, so a fluid can become an exception.
        addEntry(Entry.of(Kind.FLUID, id.toString(), null));
        return true;
    }

    /* ---------------- Additions ---------------- */

    @Override
    protected void extractLabels(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY) {
        // No standard inventory labels; everything is drawn manually in extractRenderState
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent click) {
        // Ends any drag and forwards the release only to the focused widget.
        setDragging(false);
        return getFocused() != null && getFocused().mouseReleased(click);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent click, double offsetX, double offsetY) {
        // Drags are forwarded only while dragging, which mouseClicked sets for the left button
        // only.
        return this.isDragging() && getFocused() != null
                && getFocused().mouseDragged(click, offsetX, offsetY);
    }

    /** Adds an inventory stack as an item entry; its NBT is stored only when withNbt is set. */
    private void addFromInventory(ItemStack stack, boolean withNbt) {
        // No entry is added for a stack whose item has no registry key.
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        if (id == null) return;
        // The stack's data is converted from NBT to JSON only on request and only when the stack
        // has any; otherwise the entry matches the plain item.
        JsonElement nbt = withNbt && ItemDataUtil.has(stack)
                ? Dynamic.convert(NbtOps.INSTANCE, JsonOps.INSTANCE, ItemDataUtil.get(stack))
                : null;
        addEntry(Entry.of(Kind.ITEM, id.toString(), nbt));
    }

    /** Adds the entry typed into the add field: {@code fluid:}/{@code fluidTag:}/{@code fluidMod:<id>},
     *  {@code #tag}, {@code @mod}, or a plain item id. Unknown items, mods and fluids are rejected;
     *  an unknown tag is added with a warning. */
    private void addFromField() {
        String raw = addBox.getValue().trim();
        if (raw.isEmpty()) return;

        Entry entry;
        if (raw.startsWith("fluid:") || raw.startsWith("fluidTag:") || raw.startsWith("fluidMod:")) {
            // The first colon ends the prefix, so "fluidTag:c:water" gives the id "c:water".
            int colon = raw.indexOf(':');
            String id = raw.substring(colon + 1);
            Kind kind = raw.startsWith("fluidTag:") ? Kind.FLUID_TAG
                    : raw.startsWith("fluidMod:") ? Kind.FLUID_MOD : Kind.FLUID;
            // Fluid mods must be a loaded mod; fluids and fluid tags need a parseable id.
            if (kind == Kind.FLUID_MOD ? !ModList.get().isLoaded(id)
                    : Identifier.tryParse(id) == null) {
                setStatus(Component.translatable("decursio_stages.gui.editor.status.bad_id", raw), C_ERR);
                return;
            } else if (kind == Kind.FLUID && !BuiltInRegistries.FLUID.containsKey(Identifier.tryParse(id))) {
                setStatus(Component.translatable("decursio_stages.gui.editor.status.bad_id", raw), C_ERR);
                return;
            }
            entry = Entry.of(kind, id, null);
        } else if (raw.startsWith("#")) {
            // "#" marks an item tag; an unknown tag only warns and is still added.
            Identifier rl = Identifier.tryParse(raw.substring(1));
            if (rl == null) {
                setStatus(Component.translatable("decursio_stages.gui.editor.status.bad_id", raw), C_ERR);
                return;
            } else if (BuiltInRegistries.ITEM != null
                    && BuiltInRegistries.ITEM.get(ItemTags.create(rl)).isEmpty())
                setStatus(Component.translatable("decursio_stages.gui.editor.status.unknown_tag", rl.toString()), C_WARN);
            entry = Entry.of(Kind.TAG, rl.toString(), null);
        } else if (raw.startsWith("@")) {
            // The mod id is lower-cased and must belong to a loaded mod.
            String mod = raw.substring(1).toLowerCase(Locale.ROOT);
            if (!ModList.get().isLoaded(mod)) {
                setStatus(Component.translatable("decursio_stages.gui.editor.status.unknown_mod", mod), C_ERR);
                return;
            }
            entry = Entry.of(Kind.MOD, mod, null);
        } else {
            // A plain id must name a registered item; it is stored in its parsed form from
            // rl.toString().
            Identifier rl = Identifier.tryParse(raw);
            if (rl == null || !BuiltInRegistries.ITEM.containsKey(rl)) {
                setStatus(Component.translatable("decursio_stages.gui.editor.status.unknown_item", raw), C_ERR);
                return;
            }
            entry = Entry.of(Kind.ITEM, rl.toString(), null);
        }
        // The field is cleared only when the entry was added, so a duplicate stays in place for
        // correction.
        if (addEntry(entry)) addBox.setValue("");
    }

    /**
     * Duplicates are checked only within the current tab's list, so the same entry can be both
     * restricted and excepted.
     */
    private boolean addEntry(Entry entry) {
        List<Entry> target = currentList();
        if (target.stream().anyMatch(entry::sameAs)) {
            setStatus(Component.translatable("decursio_stages.gui.editor.status.duplicate"), C_WARN);
            return false;
        }
        target.add(entry);
        // Scroll to reveal the newest entry
        int rows = (target.size() + GRID_COLS - 1) / GRID_COLS;
        gridScroll = Math.max(0, rows - GRID_ROWS);
        markDirty();
        refreshLabels();
        return true;
    }

    /**
     * The index comes from gridIndexAt, which already includes the scroll offset.
     */
    private void removeEntry(int index) {
        List<Entry> list = currentList();
        if (index < 0 || index >= list.size()) return;
        list.remove(index);
        // Re-clamped after removal: dropping from 28 to 27 entries leaves 3 rows, so the scroll
        // falls back to 0.
        gridScroll = Math.min(gridScroll, maxGridScroll());
        markDirty();
        refreshLabels();
    }

    /**
     * Every add, remove, render and hit test goes through this, so they all follow the shown tab.
     */
    private List<Entry> currentList() {
        return showExceptions ? exceptions : restricted;
    }

    /* ---------------- State helpers ---------------- */

    private void markDirty() {
        // Ignored while load or loadBlank fills the widgets.
        if (loading) return;
        dirty = true;
        // Any real edit cancels a confirmation that is waiting for its second click.
        pendingConfirm = null;
    }

    /** Two-step confirmation; the second request of the same action runs it. Any edit clears it. */
    private boolean confirm(String action, Component warning) {
        // Action strings must match exactly, so arming "switch:a" and then clicking row b arms b
        // instead of running.
        if (action.equals(pendingConfirm)) {
            pendingConfirm = null;
            return true;
        }
        pendingConfirm = action;
        setStatus(warning, C_WARN);
        refreshLabels(); // swap the button's label while a confirmation is pending
        return false;
    }

    /**
     * The text stays until another call replaces it; nothing clears it on a timer.
     */
    private void setStatus(Component text, int color) {
        this.status = text;
        this.statusColor = color;
    }

    private void refilter() {
        // The query is lower-cased; ids are matched as stored, while stages are lower-cased before
        // matching.
        String query = searchBox == null ? "" : searchBox.getValue().trim().toLowerCase(Locale.ROOT);
        filtered.clear();
        restrictions.forEach((id, json) -> {
            if (query.isEmpty() || id.contains(query)
                    // case-insensitive match on the stage
                    || str(obj(json, "Restriction Data"), "stage", "").toLowerCase(Locale.ROOT).contains(query))
                filtered.add(id);
        });
        // Pulls the scroll back when the filtered list shrinks, for example 20 matches dropping to
        // 5 sets listScroll to 0.
        listScroll = Math.min(listScroll, Math.max(0, filtered.size() - LIST_ROWS));
    }

    private void refreshLabels() {
        // Can be reached before init has built the buttons.
        if (tabRestricted == null) return; // not built yet
        tabRestricted.setMessage(Component.translatable("decursio_stages.gui.editor.tab.restricted", restricted.size()));
        tabExceptions.setMessage(Component.translatable("decursio_stages.gui.editor.tab.exceptions", exceptions.size()));
        // The tab being shown is inactive, so only the other tab can be clicked.
        tabRestricted.active = showExceptions;
        tabExceptions.active = !showExceptions;
        tooltipButton.setMessage(Component.translatable("decursio_stages.gui.editor.setting.advancedTooltips",
                Component.translatable("decursio_stages.gui.editor.tooltip_mode." + tooltipMode.toLowerCase(Locale.ROOT))));
        // Delete needs a selection; its label changes while a delete confirmation is pending
        deleteButton.active = selected != null;
        // The red confirm label shows only while a delete is armed; any edit or send clears it.
        deleteButton.setMessage("delete".equals(pendingConfirm)
                ? Component.translatable("decursio_stages.gui.editor.delete.confirm").withStyle(ChatFormatting.RED)
                : Component.translatable("decursio_stages.gui.editor.delete"));
    }

    /* ---------------- Input ---------------- */

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        // Widgets get the click first; the list, grid and inventory are only checked if none of
        // them takes it.
        double mouseX = click.x(); double mouseY = click.y(); int button = click.button();
        for (var child : children()) {
            if (child.mouseClicked(click, doubled)) {
                setFocused(child);
                // Dragging is tracked only for the left button.
                setDragging(button == 0);
                return true;
            }
        }

        // Click a list row to select
        int listIndex = listIndexAt(mouseX, mouseY);
        if (listIndex >= 0) {
            // select may only arm a discard confirmation rather than load.
            select(filtered.get(listIndex));
            setFocused(null);
            return true;
        }

        // Click a grid entry to remove it
        int gridIndex = gridIndexAt(mouseX, mouseY);
        // gridIndexAt also returns indices of empty cells, so the range is checked here.
        if (gridIndex >= 0 && gridIndex < currentList().size()) {
            removeEntry(gridIndex);
            setFocused(null);
            return true;
        }

        // Click an inventory slot to import the item (NBT with shift). Only a slot
        // holding something imports- clicking an empty slot does nothing
        int slot = inventorySlotAt(mouseX, mouseY);
        // A click on an inventory slot is always consumed, even when the slot is empty.
        if (slot >= 0) {
            ItemStack stack = minecraft.player.getInventory().getNonEquipmentItems().get(slot);
            if (!stack.isEmpty()) addFromInventory(stack, minecraft.hasShiftDown());
            setFocused(null);
            return true;
        }

        // A click on empty space clears focus, so typing no longer goes to a box.
        setFocused(null);
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Moves one row per scroll event whatever the amount; scrolling up lowers the offset.
        int step = scrollY > 0 ? -1 : 1;
        // Covers the list area at its full 110px width, scrollbar included.
        if (inside(mouseX, mouseY, left + 6, top + 34, 110, LIST_ROWS * LIST_ROW)) {
            listScroll = clamp(listScroll + step, 0, Math.max(0, filtered.size() - LIST_ROWS));
            return true;
        }
        // Grid plus its scrollbar
        if (inside(mouseX, mouseY, left + 122, top + 90, 170, GRID_ROWS * CELL)) {
            gridScroll = clamp(gridScroll + step, 0, maxGridScroll());
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        int key = input.key();
        // Checked before the focused widget, so Ctrl+S saves even while typing in a box.
        if (key == GLFW.GLFW_KEY_S && minecraft.hasControlDown()) {
            save();
            return true;
        }
        // Enter in the add field adds the typed entry
        if ((key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) && getFocused() == addBox) {
            addFromField();
            return true;
        }
        // Keys reach the focused widget before the Escape check below.
        if (getFocused() != null && getFocused().keyPressed(input)) return true;
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            // Escape goes through onClose so the unsaved-edits confirmation still applies.
            onClose();
            return true;
        }
        return false;
    }

    @Override
    public void onClose() {
        // Confirm closing the screen
        if (dirty && !confirm("close", Component.translatable("decursio_stages.gui.editor.confirm.close")))
            return;
        minecraft.setScreen(null);
    }

    @Override
    protected void containerTick() {
        // Disable Save while a save/delete is in flight
        saveButton.active = !awaitingServer;
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the editor is open.
        return false;
    }

    /* ---------------- Rendering ---------------- */

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // Panel outline + section backings
        g.fill(left - 1, top - 1, left + W + 1, top + H + 1, C_BORDER);
        // Layers are drawn in order: border, panel, section backings, then the text and panels,
        // then the widgets, then the status line and tooltips.
        g.fill(left, top, left + W, top + H, C_PANEL);
        g.fill(left + 4, top + 15, left + 118, top + H - 4, C_SECTION); // search + list
        g.fill(left + 120, top + 15, left + 294, top + H - 4, C_SECTION); // form + grid + inventory
        g.fill(left + 296, top + 15, left + W - 4, top + H - 4, C_SECTION); // settings + actions

        g.text(font, title, left + 6, top + 4, C_ACCENT, false);
        // Current restriction name and dirty marker on the title bar
        String current = (selected == null ? Component.translatable("decursio_stages.gui.editor.unsaved_new").getString() : selected)
                + (dirty ? " *" : "");
        g.text(font, current, left + W - 6 - font.width(current), top + 4, dirty ? C_WARN : C_MUTED, false);

        // Form labels
        int cx = left + 122;
        g.text(font, Component.translatable("decursio_stages.gui.editor.name"), cx, top + 21, C_TEXT, false);
        g.text(font, Component.translatable("decursio_stages.gui.editor.stage"), cx, top + 39, C_TEXT, false);
        g.text(font, Component.translatable("decursio_stages.gui.editor.delay"), cx + 104, top + 39, C_TEXT, false);
        g.text(font, Component.translatable("decursio_stages.gui.editor.item_title"), cx, top + 57, C_TEXT, false);
        g.text(font, Component.translatable("decursio_stages.gui.editor.settings"), left + 298, top + 19, C_TEXT, false);

        renderList(g, mouseX, mouseY);
        renderGrid(g, mouseX, mouseY);
        renderInventory(g, mouseX, mouseY);

        // Widgets are drawn after the manual panels so they sit on top of them.
        super.extractRenderState(g, mouseX, mouseY, partialTick); // widgets + vanilla tooltip machinery

        // Status line below the panel (centered on the panel)
        if (status != null)
            g.centeredText(font, status, left + W / 2, top + H + 4, statusColor);

        // Called last so these tooltips are queued after everything else is drawn.
        renderHoverTooltips(g, mouseX, mouseY);
    }

    private void renderList(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        int x = left + 6;
        int y = top + 34;
        int w = 110;
        // Tells an empty map apart from a search that matched nothing.
        if (filtered.isEmpty()) {
            g.text(font, Component.translatable(restrictions.isEmpty()
                    ? "decursio_stages.gui.editor.list.empty" : "decursio_stages.gui.editor.list.no_match"),
                    x + 2, y + 2, C_MUTED, false);
            return;
        }
        int hovered = listIndexAt(mouseX, mouseY);
        // Stops at 15 rows or at the end of the filtered list, whichever comes first.
        for (int row = 0; row < LIST_ROWS && listScroll + row < filtered.size(); row++) {
            int index = listScroll + row;
            String id = filtered.get(index);
            int ry = y + row * LIST_ROW;
            boolean isSelected = id.equals(selected);
            // The selected row gets the accent tint; hover highlighting only applies to other
            // rows.
            if (isSelected) g.fill(x, ry, x + w - 4, ry + LIST_ROW, 0x557F6BFF);
            else if (index == hovered) g.fill(x, ry, x + w - 4, ry + LIST_ROW, 0x30FFFFFF);
            // Trimmed to the row width so long names do not run into the scrollbar.
            String label = font.plainSubstrByWidth(id + (isSelected && dirty ? " *" : ""), w - 8);
            g.text(font, label, x + 2, ry + 2, isSelected ? 0xffffffff : C_TEXT, false);
        }
        drawScrollbar(g, x + w - 3, y, LIST_ROWS * LIST_ROW, listScroll, filtered.size(), LIST_ROWS);
    }

    private void renderGrid(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        int x = left + 122;
        int y = top + 90;
        List<Entry> list = currentList();
        int hovered = gridIndexAt(mouseX, mouseY);
        for (int row = 0; row < GRID_ROWS; row++)
            for (int col = 0; col < GRID_COLS; col++) {
                // Example: with gridScroll 1, row 0, column 0 shows entry 9.
                int index = (gridScroll + row) * GRID_COLS + col;
                int sx = x + col * CELL;
                int sy = y + row * CELL;
                boolean has = index < list.size();
                // Only filled cells take the red hover tint, since clicking one removes it.
                g.fill(sx, sy, sx + CELL - 1, sy + CELL - 1, has && index == hovered ? 0xFF6A3A3A : C_SLOT);
                if (!has) continue;
                Entry e = list.get(index);
                g.item(e.icon, sx + 1, sy + 1);
                // Corner badge: N = item with NBT, # = tag, @ = mod, F = fluid,
                // F# = fluid tag, F@ = fluid mod. Drawn on a new stratum so it
                // renders above the item
                if (e.kind != Kind.ITEM || e.nbt != null) {
                    // Plain items without NBT get no badge, so this switch only runs for the other
                    // cases.
                    String badge = switch (e.kind) {
                        case ITEM -> "N";
                        case TAG -> "#";
                        case MOD -> "@";
                        case FLUID -> "F";
                        case FLUID_TAG -> "F#";
                        case FLUID_MOD -> "F@";
                    };
                    // The pose push and pop keep the stratum change from affecting the cells drawn
                    // after it.
                    g.pose().pushMatrix();
                    g.nextStratum();
                    g.text(font, badge, sx + CELL - 1 - font.width(badge), sy + CELL - 9,
                            e.kind == Kind.ITEM ? C_WARN : C_ACCENT, true);
                    g.pose().popMatrix();
                }
            }
        // Placed roughly in the middle of the empty grid.
        if (list.isEmpty())
            g.centeredText(font, Component.translatable("decursio_stages.gui.editor.grid.empty"),
                    x + GRID_COLS * CELL / 2, y + CELL + 5, C_MUTED);
        int rows = (list.size() + GRID_COLS - 1) / GRID_COLS;
        // Scroll is measured in rows; the bar is 53px tall and only shows when there are more than
        // three rows.
        drawScrollbar(g, x + GRID_COLS * CELL + 2, y, 53, gridScroll, rows, GRID_ROWS);
    }

    private void renderInventory(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // Slots 0 to 8 are the hotbar and 9 to 35 the backpack; inventorySlotPos places them.
        NonNullList<ItemStack> items = minecraft.player.getInventory().getNonEquipmentItems();
        int hovered = inventorySlotAt(mouseX, mouseY);
        for (int slot = 0; slot < 36; slot++) {
            int[] p = inventorySlotPos(slot);
            // Every slot is drawn, empty or not, so the layout never shifts.
            g.fill(p[0], p[1], p[0] + CELL - 1, p[1] + CELL - 1, slot == hovered ? C_SLOT_HOVER : C_SLOT);
            ItemStack stack = items.get(slot);
            if (stack.isEmpty()) continue;
            g.item(stack, p[0] + 1, p[1] + 1);
            g.itemDecorations(font, stack, p[0] + 1, p[1] + 1);
        }
    }

    /** Screen-space tooltips for the panels the base class does not know about. */
    private void renderHoverTooltips(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        // Checked in order grid, inventory, list; the first hit sets the tooltip and returns.
        int gridIndex = gridIndexAt(mouseX, mouseY);
        if (gridIndex >= 0 && gridIndex < currentList().size()) {
            Entry e = currentList().get(gridIndex);
            List<Component> lines = new ArrayList<>();
            switch (e.kind) {
                case ITEM -> {
                    lines.add(e.icon.getHoverName());
                    lines.add(Component.literal(e.id).withStyle(ChatFormatting.DARK_GRAY));
                    // Flags entries whose item does not resolve on this client; their icon is a
                    // barrier.
                    if (e.missing) lines.add(Component.translatable("decursio_stages.gui.editor.entry.missing").withStyle(ChatFormatting.RED));
                    if (e.nbt != null) {
                        lines.add(Component.translatable("decursio_stages.gui.editor.entry.nbt").withStyle(ChatFormatting.GOLD));
                        // Stored NBT is shown as trimmed JSON text.
                        lines.add(Component.literal(font.plainSubstrByWidth(e.nbt.toString(), 220)).withStyle(ChatFormatting.DARK_GRAY));
                    }
                }
                case TAG -> {
                    lines.add(Component.translatable("decursio_stages.gui.editor.entry.tag", e.id).withStyle(ChatFormatting.AQUA));
                    lines.add(Component.translatable("decursio_stages.gui.editor.entry.tag.count", tagSize(e.id)).withStyle(ChatFormatting.GRAY));
                }
                case MOD -> lines.add(Component.translatable("decursio_stages.gui.editor.entry.mod", modName(e.id)).withStyle(ChatFormatting.AQUA));
                // Fluid labels are literal English text rather than translation keys.
                case FLUID, FLUID_TAG, FLUID_MOD -> lines.add(Component.literal((e.kind == Kind.FLUID ? "Fluid: " : e.kind == Kind.FLUID_TAG ? "Fluid tag: #" : "Fluids from mod: ") + e.id).withStyle(ChatFormatting.AQUA));
            }
            lines.add(Component.translatable("decursio_stages.gui.editor.entry.remove").withStyle(ChatFormatting.RED));
            g.setComponentTooltipForNextFrame(font, lines, mouseX, mouseY);
            return;
        }

        int slot = inventorySlotAt(mouseX, mouseY);
        if (slot >= 0) {
            ItemStack stack = minecraft.player.getInventory().getNonEquipmentItems().get(slot);
            if (stack.isEmpty()) return;
            // Starts from the item's normal tooltip, then adds which tab a click adds it to.
            List<Component> lines = new ArrayList<>(Screen.getTooltipFromItem(minecraft, stack));
            lines.add(Component.translatable(showExceptions
                    ? "decursio_stages.gui.editor.inventory.add_exception" : "decursio_stages.gui.editor.inventory.add").withStyle(ChatFormatting.GREEN));
            // The NBT hint shows only for stacks that carry data, as Shift has no effect
            // otherwise.
            if (ItemDataUtil.has(stack))
                lines.add(Component.translatable("decursio_stages.gui.editor.inventory.add_nbt").withStyle(ChatFormatting.GOLD));
            g.setComponentTooltipForNextFrame(font, lines, mouseX, mouseY);
            return;
        }

        int listIndex = listIndexAt(mouseX, mouseY);
        if (listIndex >= 0) {
            // filtered only holds keys of restrictions, and obj still copes with a null lookup.
            JsonObject data = obj(restrictions.get(filtered.get(listIndex)), "Restriction Data");
            List<Component> lines = List.of(
                    Component.literal(filtered.get(listIndex)).withStyle(ChatFormatting.WHITE),
                    Component.translatable("decursio_stages.gui.editor.list.stage", str(data, "stage", "?")).withStyle(ChatFormatting.LIGHT_PURPLE),
                    Component.translatable("decursio_stages.gui.editor.list.counts",
                                    arr(data, "itemList").size(), arr(data, "tagList").size(),
                                    arr(data, "modList").size(), arr(data, "exceptionList").size())
                            .withStyle(ChatFormatting.GRAY));
            g.setComponentTooltipForNextFrame(font, lines, mouseX, mouseY);
        }
    }

    /**
     * Example: h = 180, visible 15, total 30 gives thumb = 90, and scroll 15 puts its top at y +
     * 90.
     */
    private void drawScrollbar(GuiGraphicsExtractor g, int x, int y, int h, int scroll, int total, int visible) {
        if (total <= visible) return;
        g.fill(x, y, x + 2, y + h, 0xFF2A2A33);
        // The thumb never shrinks below 8px, however long the list gets.
        int thumb = Math.max(8, h * visible / total);
        int ty = y + (h - thumb) * scroll / Math.max(1, total - visible);
        g.fill(x, ty, x + 2, ty + thumb, C_ACCENT);
    }

    /* ---------------- Hit testing ---------------- */

    private int listIndexAt(double mouseX, double mouseY) {
        // The width leaves out the 4px scrollbar strip, so clicking the bar selects nothing.
        if (!inside(mouseX, mouseY, left + 6, top + 34, 110 - 4, LIST_ROWS * LIST_ROW)) return -1;
        // Example: 30px below the list top is row 2, plus listScroll.
        int index = listScroll + (int) ((mouseY - (top + 34)) / LIST_ROW);
        return index < filtered.size() ? index : -1;
    }

    private int gridIndexAt(double mouseX, double mouseY) {
        int x = left + 122;
        int y = top + 90;
        if (!inside(mouseX, mouseY, x, y, GRID_COLS * CELL, GRID_ROWS * CELL)) return -1;
        int col = (int) ((mouseX - x) / CELL);
        int row = (int) ((mouseY - y) / CELL);
        // Can point past the end of the list; callers compare the result with the list size.
        return (gridScroll + row) * GRID_COLS + col;
    }

    /** Inventory-panel positions for the 36 non-equipment slots, laid out like the
     *  vanilla inventory: 27 backpack slots as three 9-slot rows, a 4px gap, then
     *  the hotbar. Backs both rendering and hit-testing. */
    private int[] inventorySlotPos(int slot) {
        // Example: slot 0 sits at (x, y + 58) in the hotbar, slot 9 at (x, y), slot 35 at (x +
        // 144, y + 36).
        int x = left + 122;
        int y = top + 167;
        if (slot < 9) return new int[]{x + slot * CELL, y + 3 * CELL + 4};
        int i = slot - 9; // backpack rows first
        return new int[]{x + (i % 9) * CELL, y + (i / 9) * CELL};
    }

    /** Which player inventory slot (0-35) is at the screen position, or -1. */
    private int inventorySlotAt(double mouseX, double mouseY) {
        // Scans all 36 cells; each hit box is 17px, so the 1px gaps between slots match no slot.
        for (int slot = 0; slot < 36; slot++) {
            int[] p = inventorySlotPos(slot);
            if (inside(mouseX, mouseY, p[0], p[1], CELL - 1, CELL - 1)) return slot;
        }
        return -1;
    }

    /**
     * Example: 10 entries make 2 rows, which fit, so the result is 0; 40 entries make 5 rows,
     * giving 2.
     */
    private int maxGridScroll() {
        int rows = (currentList().size() + GRID_COLS - 1) / GRID_COLS;
        return Math.max(0, rows - GRID_ROWS);
    }

    /**
     * Half-open on both axes, so x + w and y + h are outside.
     */
    private static boolean inside(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    /* ---------------- JSON helpers ---------------- */

    private static JsonObject obj(@Nullable JsonObject parent, String key) {
        // Returns a new, detached object when the key is missing or not an object; changes to it
        // do not reach the parent.
        return parent != null && parent.has(key) && parent.get(key).isJsonObject()
                ? parent.getAsJsonObject(key) : new JsonObject();
    }

    /**
     * Missing or non-array values give an empty detached array, so callers can loop and count
     * without checks.
     */
    private static JsonArray arr(JsonObject parent, String key) {
        return parent.has(key) && parent.get(key).isJsonArray()
                ? parent.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject parent, String key, String def) {
        // Any primitive is returned as text, so a numeric stage reads as a string; objects and
        // arrays fall back to def.
        return parent.has(key) && parent.get(key).isJsonPrimitive() ? parent.get(key).getAsString() : def;
    }

    /**
     * Skips the null that fromObject and fromFluidObject return for entries they cannot read.
     */
    private static void addIfValid(List<Entry> list, @Nullable Entry entry) {
        if (entry != null) list.add(entry);
    }

    /* ---------------- Entry kind resolution (client-side view + icons) ---------------- */

    private enum Kind { ITEM, TAG, MOD, FLUID, FLUID_TAG, FLUID_MOD }

    /** One grid entry with its client-side display icon. */
    private static final class Entry {
        /**
         * Chooses the JSON list and key an entry is written to.
         */
        final Kind kind;
        final String id;
        final @Nullable JsonElement nbt;   // item entries only
        final ItemStack icon;              // resolved client-side, display only
        final boolean missing;             // entry does not resolve in this client

        private Entry(Kind kind, String id, @Nullable JsonElement nbt, ItemStack icon, boolean missing) {
            this.kind = kind;
            this.id = id;
            this.nbt = nbt;
            this.icon = icon;
            this.missing = missing;
        }

        /**
         * Only the icon and missing flag are resolved here; the id is kept exactly as given.
         */
        static Entry of(Kind kind, String id, @Nullable JsonElement nbt) {
            ItemStack icon = ItemStack.EMPTY;
            boolean missing = false;
            // A malformed id gives null, which the ITEM and FLUID cases treat as missing.
            Identifier rl = Identifier.tryParse(id);
            switch (kind) {
                case ITEM -> {
                    Item item = rl == null ? null : BuiltInRegistries.ITEM.getValue(rl);
                    // An unknown id may come back as air or as null; both are marked missing and
                    // shown as a barrier.
                    if (item == null || item == Items.AIR) {
                        // Unknown item: shown as a barrier
                        missing = true;
                        icon = new ItemStack(Items.BARRIER);
                    } else {
                        icon = new ItemStack(item);
                        if (nbt != null) {
                            // Apply the stored NBT to the icon for preview
                            Tag tag = JsonOps.INSTANCE.convertTo(NbtOps.INSTANCE, nbt);
                            if (tag instanceof CompoundTag ct)
                                ItemDataUtil.applyPreview(icon, ct);
                        }
                    }
                }
                case TAG -> {
                    if (BuiltInRegistries.ITEM != null && rl != null) {
                        TagKey<Item> key = ItemTags.create(rl);
                        // The icon is the first item in the tag, or a name tag when the tag is
                        // unknown or empty.
                        icon = BuiltInRegistries.ITEM.get(key).stream().flatMap(HolderSet::stream).findFirst()
                                .map(h -> new ItemStack(h.value())).orElse(ItemStack.EMPTY);
                    }
                    if (icon.isEmpty()) icon = new ItemStack(Items.NAME_TAG);
                }
                // The icon is the first registered item from that namespace, or a book; mod
                // entries are never marked missing.
                case MOD -> icon = BuiltInRegistries.ITEM.entrySet().stream()
                        .filter(e -> e.getKey().identifier().getNamespace().equals(id))
                        .findFirst().map(e -> new ItemStack(e.getValue()))
                        .orElse(new ItemStack(Items.BOOK));
                case FLUID -> {
                    Fluid fluid = rl == null ? null : BuiltInRegistries.FLUID.getValue(rl);
                    missing = fluid == null;
                    // The icon is the fluid's bucket item; a fluid whose bucket is empty falls
                    // back to a plain bucket.
                    icon = fluid == null ? new ItemStack(Items.BARRIER) : new ItemStack(fluid.getBucket());
                    if (icon.isEmpty()) icon = new ItemStack(Items.BUCKET);
                }
                // Fluid tags and fluid mods are not resolved and always show a bucket.
                case FLUID_TAG, FLUID_MOD -> icon = new ItemStack(Items.BUCKET);
            }
            return new Entry(kind, id, nbt, icon, missing);
        }

        /** Parses one stored itemList/exceptionList entry; null if it has no known key. */
        static @Nullable Entry fromObject(JsonObject json) {
            // Keys are tried in order, so an object with both "item" and "tag" becomes an item
            // entry.
            if (json.has("fluid")) return of(Kind.FLUID, json.get("fluid").getAsString(), null);
            if (json.has("fluidTag")) return of(Kind.FLUID_TAG, json.get("fluidTag").getAsString(), null);
            if (json.has("fluidMod")) return of(Kind.FLUID_MOD, json.get("fluidMod").getAsString(), null);
            // The NBT is kept as the stored JSON element without being checked.
            if (json.has("item")) return of(Kind.ITEM, json.get("item").getAsString(),
                    json.has("nbt") ? json.get("nbt") : null);
            if (json.has("tag")) return of(Kind.TAG, json.get("tag").getAsString(), null);
            if (json.has("mod")) return of(Kind.MOD, json.get("mod").getAsString(), null);
            return null;
        }

        // Parses one stored fluidList entry ({fluid|tag|mod} keys); null if it has no known key
        static Entry fromFluidObject(JsonObject json) {
            // Here "tag" and "mod" mean fluid tags and fluid mods, unlike the same keys in
            // itemList.
            if (json.has("fluid")) return of(Kind.FLUID, json.get("fluid").getAsString(), null);
            if (json.has("tag")) return of(Kind.FLUID_TAG, json.get("tag").getAsString(), null);
            if (json.has("mod")) return of(Kind.FLUID_MOD, json.get("mod").getAsString(), null);
            return null;
        }

        JsonObject toFluidObject() {
            JsonObject json = new JsonObject();
            // Mirrors fromFluidObject: fluid tags go under "tag", fluid mods under "mod",
            // everything else under "fluid".
            json.addProperty(kind == Kind.FLUID_TAG ? "tag" : kind == Kind.FLUID_MOD ? "mod" : "fluid", id);
            return json;
        }

        /** Round-trips through {@link #fromObject}. */
        JsonObject toObject() {
            // Exceptions holding fluids use the fluidTag and fluidMod keys here, not the short
            // keys of toFluidObject.
            JsonObject json = new JsonObject();
            switch (kind) {
                case ITEM -> {
                    json.addProperty("item", id);
                    if (nbt != null) json.add("nbt", nbt);
                }
                case TAG -> json.addProperty("tag", id);
                case MOD -> json.addProperty("mod", id);
                case FLUID -> json.addProperty("fluid", id);
                case FLUID_TAG -> json.addProperty("fluidTag", id);
                case FLUID_MOD -> json.addProperty("fluidMod", id);
            }
            return json;
        }

        /**
         * NBT is compared by its JSON text, so the same data with its keys in a different order
         * counts as a different entry.
         */
        boolean sameAs(Entry other) {
            return kind == other.kind && id.equals(other.id)
                    && Objects.equals(nbt == null ? null : nbt.toString(),
                                      other.nbt == null ? null : other.nbt.toString());
        }
    }

    /**
     * Returns 0 when the id does not parse or the tag is not known on this client.
     */
    private static int tagSize(String id) {
        Identifier rl = Identifier.tryParse(id);
        return BuiltInRegistries.ITEM == null || rl == null ? 0
                : BuiltInRegistries.ITEM.get(ItemTags.create(rl)).map(HolderSet::size).orElse(0);
    }

    /**
     * Falls back to the raw id when no loaded mod has it.
     */
    private static String modName(String id) {
        return ModList.get().getModContainerById(id)
                .map(c -> c.getModInfo().getDisplayName()).orElse(id);
    }

    /* ---------------- Boolean toggle ---------------- */

    private static class SettingToggle extends AbstractButton {
        /**
         * Package-visible so the screen can set it during load without triggering onChange.
         */
        boolean value;
        /**
         * The screen's callback stores the new value in settingValues and marks the editor dirty.
         */
        private final Consumer<Boolean> onChange;

        SettingToggle(int x, int y, int w, int h, Component label, boolean value, Consumer<Boolean> onChange) {
            super(x, y, w, h, label);
            this.value = value;
            this.onChange = onChange;
        }

        @Override
        public void onPress(InputWithModifiers input) {
            // Flips the state and reports it right away; nothing is written to JSON until
            // buildJson runs.
            value = !value;
            onChange.accept(value);
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            Font font = Minecraft.getInstance().font;
            int x = getX();
            int y = getY();
            if (isHoveredOrFocused())
                graphics.fill(x, y, x + width, y + height, 0x22ffffff);
            // Checkbox
            int bx = x + 2;
            // The 10px box is centred vertically; with a 16px row, by = y + 3.
            int by = y + (height - 10) / 2;
            graphics.fill(bx, by, bx + 10, by + 10, value ? 0xFF3FA557 : 0xFF5A5A66);
            graphics.fill(bx + 1, by + 1, bx + 9, by + 9, value ? C_OK : 0xFF24242C);
            if (value) graphics.fill(bx + 3, by + 3, bx + 7, by + 7, 0xffffffff);
            // The label is trimmed to the width left after the box and its gap.
            String label = font.plainSubstrByWidth(getMessage().getString(), width - 18);
            graphics.text(font, label, bx + 14, y + (height - 8) / 2, value ? C_TEXT : C_MUTED, false);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narration) {
            // Narration reuses the default button text, which is the setting's label.
            defaultButtonNarrationText(narration);
        }
    }
}
