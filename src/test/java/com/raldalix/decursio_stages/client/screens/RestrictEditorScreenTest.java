/*
 * Each test writes restriction files, starts the host, lets the server open the editor for the dev
 * player, and then checks either the rendered text or the JSON the server wrote to disk. Every
 * click and key press is followed by a server tick, so a message the screen sends is handled, and
 * its answer applied, before the next step. The helpers always act on the client's current screen,
 * which lets tests see the editor being closed or kept in place. The answer count is cumulative
 * across a test, so each test compares counts before and after rather than absolute values.
 */
package com.raldalix.decursio_stages.client.screens;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import com.raldalix.decursio_stages.network.RestrictionEditorServer;
import com.raldalix.decursio_stages.network.messages.OpenRestrictEditorMessage;

import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.Bounds;
import dev.host.ExampleHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** Drives the editor as a player would, through the example host: the server opens it, the player clicks and types. */
class RestrictEditorScreenTest {
    // The window is 640x360, so the panel's top-left corner is at (60, 48).
    static final int GRID_X = 183, GRID_Y = 139, HOTBAR_X = 183, HOTBAR_Y = 274;

    /**
     * Each test gets its own game folder, so restriction files never leak between tests.
     */
    @TempDir
    Path dir;
    ExampleHost host;
    /**
     * The client is the single shared instance, so the screen, player and shift state set here are
     * seen by every helper.
     */
    final Minecraft mc = Minecraft.getInstance();

    /** Starts the host with these restriction files (name, stage), then the server opens the editor. */
    void open(String select, String... nameStage) throws Exception {
        // createDirectories returns the folder it made, and each restriction file is written into
        // it.
        Path restrictions = Files.createDirectories(dir.resolve("config/decursio_stages/restrictions"));
        // The varargs are read as name, stage pairs, and each pair writes name.json with that
        // stage and an empty Settings object. An odd count runs past the end of the array.
        for (int i = 0; i < nameStage.length; i += 2)
            Files.writeString(restrictions.resolve(nameStage[i] + ".json"), "{\"Restriction Data\":{\"stage\":\"" + nameStage[i + 1] + "\"},\"Settings\":{}}");
        host = ExampleHost.start(dir, 2);
        // select names the entry to show, or null for none; no status text is passed. The answer
        // arrives without a tick, which the next line relies on.
        RestrictionEditorServer.open(host.dev, select, null, false);
        assertInstanceOf(RestrictEditorScreen.class, mc.screen);
    }

    @AfterEach
    void stop() {
        // host is still null when a test failed before starting it.
        if (host != null) host.stop();
    }

    Screen screen() {
        // Read anew on each call, so a replaced or closed screen is noticed.
        return mc.screen;
    }

    void click(double x, double y) {
        // Press and release at the same point with button 0, the left button, then a tick so that
        // any message the click sent is processed before returning.
        screen().mouseClicked(new MouseButtonEvent(x, y, 0), false);
        screen().mouseReleased(new MouseButtonEvent(x, y, 0));
        host.server.tickServer();
    }

    /** Clicks the widget showing this label. */
    void click(String label) {
        // Every child is cast to AbstractWidget, and the first whose label matches exactly is
        // used. A missing label fails with the label as the message.
        AbstractWidget widget = screen().children().stream().map(AbstractWidget.class::cast)
                .filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow(() -> new AssertionError(label));
        // One pixel inside the top-left corner, so the click lands within the widget's bounds.
        click(widget.getX() + 1, widget.getY() + 1);
    }

    void type(String field, String text) {
        // Clicking the field first focuses it, so the typed characters go into it.
        click(field);
        // Sends one character event per UTF-16 char of the text.
        text.chars().forEach(c -> screen().charTyped(new CharacterEvent(c)));
    }

    void key(int key) {
        // The key goes to the focused widget, for example Enter in the add field or Backspace in
        // the search box.
        screen().keyPressed(new KeyEvent(key));
        host.server.tickServer();
    }

    /** Adds one entry through the add field. */
    void add(String entry) {
        type("Add entry", entry);
        click("+");
    }

    /** The text on screen with the mouse at (x, y). */
    String shown(int x, int y) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        // The mouse position decides which tooltip is drawn; (-1, -1) keeps the mouse off the
        // screen, so no tooltip is added.
        screen().extractRenderState(graphics, x, y, 0);
        return String.join("\n", graphics.texts());
    }

    /** The server's answers: one for each save or delete it got. */
    static long answers() {
        return PacketDistributor.RECEIVED_BY_CLIENT.stream().filter(OpenRestrictEditorMessage.class::isInstance).count();
    }

    Path file(String name) {
        // The name is given without .json, so files in subfolders cannot be reached this way.
        return dir.resolve("config/decursio_stages/restrictions/" + name + ".json");
    }

    JsonObject saved(String name) throws Exception {
        // Throws if the file was never written, which fails the test.
        return JsonParser.parseString(Files.readString(file(name))).getAsJsonObject();
    }

    @Test
    void saveSendsOneMessageWithTheEntriesAndSettings() throws Exception {
        // No files are written, so the editor starts empty with nothing selected.
        open(null);
        type("Name", "iron");
        type("Stage", "iron_age");
        add("minecraft:diamond");
        // Enter in the add field adds the entry, just as the + button does.
        type("Add entry", "#minecraft:logs");
        key(GLFW.GLFW_KEY_ENTER);
        // The prefix picks the list: @ goes to modList, # goes to tagList, fluid: goes to
        // fluidList, and a bare id goes to itemList, as the assertions below show.
        add("@minecraft");
        add("fluid:minecraft:water");
        // Turns canUseItems on; the Settings check below expects true.
        click("Can use items");
        // Kept so that the identity check after saving can show the screen was not replaced.
        Screen editor = screen();
        long answers = answers();
        click("Save");
        // Exactly one answer for one save.
        assertEquals(answers + 1, answers());
        JsonObject json = saved("iron"), data = json.getAsJsonObject("Restriction Data");
        assertEquals("iron_age", data.get("stage").getAsString());
        assertEquals("[{\"item\":\"minecraft:diamond\"}]", data.get("itemList").toString());
        assertEquals("[\"minecraft:logs\"]", data.get("tagList").toString());
        assertEquals("[\"minecraft\"]", data.get("modList").toString());
        assertEquals("[{\"fluid\":\"minecraft:water\"}]", data.get("fluidList").toString());
        assertTrue(json.getAsJsonObject("Settings").get("canUseItems").getAsBoolean());
        // itemsTitle was never typed, yet it is written as "Locked Item", so the editor saves this
        // value without input.
        assertEquals("Locked Item", json.getAsJsonObject("Settings").get("itemsTitle").getAsString());
        // The answer updates the open editor, which now shows the saved restriction.
        assertSame(editor, screen());
        assertTrue(shown(-1, -1).contains("Saved iron"), shown(-1, -1));
    }

    @Test
    void unknownItemIsRefused() throws Exception {
        open(null);
        // The id is refused on the client, so the restricted count stays at 0.
        add("minecraft:nope");
        String text = shown(-1, -1);
        assertTrue(text.contains("Unknown item: minecraft:nope"), text);
        assertTrue(text.contains("Restricted (0)"), text);
    }

    @Test
    void saveWithoutStageSendsNothing() throws Exception {
        open(null);
        type("Name", "iron");
        long answers = answers();
        click("Save");
        assertTrue(shown(-1, -1).contains("A restriction needs a stage"));
        // The missing stage is caught before sending: there is no answer and no file.
        assertEquals(answers, answers());
        assertFalse(Files.exists(file("iron")));
    }

    @Test
    void secondSaveWhileOneIsInFlightSendsNothing() throws Exception {
        open(null);
        type("Name", "iron");
        type("Stage", "iron_age");
        // The server is away, so the first save gets no answer.
        ServerLifecycleHooks.setCurrentServer(null);
        click("Save");
        ServerLifecycleHooks.setCurrentServer(host.server);
        // One screen tick passes while the first save is still unanswered.
        screen().tick();
        // The server is back, but the second save is still held because the first is pending: no
        // file appears and the status keeps showing Saving.
        click("Save");
        assertFalse(Files.exists(file("iron")));
        assertTrue(shown(-1, -1).contains("Saving..."));
    }

    @Test
    void deleteAsksOnceThenSends() throws Exception {
        open("iron", "iron", "iron_age");
        // The first press only asks, and the button's label changes to Sure?.
        click("Delete");
        assertTrue(shown(-1, -1).contains("Delete iron? Press again to confirm"));
        assertTrue(Files.exists(file("iron")));
        click("Sure?");
        assertFalse(Files.exists(file("iron")));
        assertTrue(shown(-1, -1).contains("Deleted iron"));
    }

    @Test
    void closingWithUnsavedEditsAsksOnce() throws Exception {
        open("iron", "iron", "iron_age");
        // Appending a character to the title is enough to make the edit unsaved.
        type("Title", "!");
        // The first Escape only warns and keeps the screen open.
        key(GLFW.GLFW_KEY_ESCAPE);
        assertTrue(shown(-1, -1).contains("Unsaved changes: close again to discard them"));
        key(GLFW.GLFW_KEY_ESCAPE);
        assertNull(mc.screen);
    }

    @Test
    void searchFiltersByNameAndStage() throws Exception {
        open(null, "iron", "iron_age", "gold", "shiny");
        // "iro" matches the name iron. Later "SHIN" matches the stage shiny, so the match ignores
        // case and also covers the stage.
        type("Search", "iro");
        assertTrue(shown(-1, -1).contains("iron") && !shown(-1, -1).contains("gold"));
        // The search box still has focus, so three backspaces remove "iro" before the next search
        // is typed.
        for (int i = 0; i < 3; i++) key(GLFW.GLFW_KEY_BACKSPACE);
        type("Search", "SHIN");
        assertTrue(shown(-1, -1).contains("gold") && !shown(-1, -1).contains("iron"));
    }

    @Test
    void shiftClickOnInventorySlotKeepsItemData() throws Exception {
        open("iron", "iron", "iron_age");
        ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
        sword.applyComponents(DataComponentPatch.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"minecraft:damage\":5}")).getOrThrow());
        // Slot 0 of the non-equipment inventory is drawn at the HOTBAR_X, HOTBAR_Y point clicked
        // below.
        mc.player.getInventory().getNonEquipmentItems().set(0, sword);
        // Shift is held only for this click and is then released, so that later clicks are plain.
        mc.shiftDown = true;
        click(HOTBAR_X, HOTBAR_Y);
        mc.shiftDown = false;
        click("Save");
        JsonObject item = saved("iron").getAsJsonObject("Restriction Data").getAsJsonArray("itemList").get(0).getAsJsonObject();
        assertEquals("minecraft:diamond_sword", item.get("item").getAsString());
        // The damage component is saved under nbt in the item entry, so the shift-click kept the
        // stack's data and not only its id.
        assertEquals(5, item.getAsJsonObject("nbt").get("minecraft:damage").getAsInt(), item.toString());
    }

    @Test
    void serverAnswerUpdatesTheOpenEditor() throws Exception {
        open(null, "iron", "iron_age");
        Screen editor = screen();
        // A second open while the editor is showing updates that same screen, with the status text
        // and the selected entry's stage.
        RestrictionEditorServer.open(host.dev, "iron", Component.literal("Hello"), false);
        assertSame(editor, screen());
        String text = shown(-1, -1);
        assertTrue(text.contains("Hello") && text.contains("iron_age"), text);
    }

    @Test
    void emiDropsOnTheGridAreAdded() throws Exception {
        open(null);
        // EMI is told to keep out of the whole 420x250 panel whose corner is at (60, 48).
        assertEquals(List.of(new Bounds(60, 48, 420, 250)), EmiRegistry.exclusionAreas());
        assertTrue(EmiRegistry.drop(EmiStack.of(new ItemStack(Items.DIAMOND)), GRID_X, GRID_Y));
        assertTrue(EmiRegistry.drop(EmiStack.of(Fluids.WATER), GRID_X, GRID_Y));
        // A drop at (10, 10), outside the grid, is refused and adds nothing.
        assertFalse(EmiRegistry.drop(EmiStack.of(new ItemStack(Items.STONE)), 10, 10));
        assertTrue(shown(-1, -1).contains("Restricted (2)"));
        assertTrue(shown(GRID_X, GRID_Y).contains("minecraft:diamond"));
        // The second entry sits one 18-pixel cell to the right, and hovering it shows the fluid
        // tooltip.
        assertTrue(shown(GRID_X + 18, GRID_Y).contains("Fluid: minecraft:water"));
    }
}
