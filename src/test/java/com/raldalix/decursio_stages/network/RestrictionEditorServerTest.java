/*
 * Drives the server side of the restriction editor through the client network. Each test writes
 * restriction files, starts the host at a chosen level, ticks once and clears the packet log, then
 * sends save or delete edits. It then checks the status key of the server's answer and the files
 * left on disk. Because the log is cleared after startup, the last packet received after a send is
 * taken as that send's answer.
 */
package com.raldalix.decursio_stages.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raldalix.decursio_stages.DecursioStages;
import com.raldalix.decursio_stages.datagen.ScriptRestrictions;
import com.raldalix.decursio_stages.network.messages.EditRestrictionMessage;
import com.raldalix.decursio_stages.network.messages.OpenRestrictEditorMessage;
import com.raldalix.decursio_stages.network.messages.SyncRestrictionsMessage;
import com.google.gson.JsonObject;

import dev.host.ExampleHost;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RestrictionEditorServerTest {
    /**
     * A minimal valid restriction, used both as file content and as save payload.
     */
    private static final String IRON = "{\"Restriction Data\":{\"stage\":\"iron\"}}";

    @TempDir
    Path dir;
    ExampleHost host;

    @AfterEach
    void stop() {
        host.stop();
    }

    private Path file(String name) {
        // Unlike the screen test's helper, the name here includes .json and may include a
        // subfolder; "" gives the folder itself.
        return dir.resolve("config/decursio_stages/restrictions").resolve(name);
    }

    private void start(int level, String... files) throws IOException {
        // The varargs are read as path, content pairs.
        for (int i = 0; i < files.length; i += 2) {
            Files.createDirectories(file(files[i]).getParent());
            Files.writeString(file(files[i]), files[i + 1]);
        }
        host = ExampleHost.start(dir, level);
        // The tick sends anything queued during startup before the log is cleared, so only this
        // test's packets remain.
        host.server.tickServer();
        PacketDistributor.RECEIVED_BY_CLIENT.clear();
    }

    /** Sends an edit as the client does and returns the server's answer. */
    private OpenRestrictEditorMessage send(EditRestrictionMessage.Action action, String name, String original, String json) {
        // The answer is read right after sending, so this call completes the round trip to the
        // server and back.
        DecursioStages.NETWORK.sendToServer(new EditRestrictionMessage(action, name, original, json));
        // The last packet is taken as the answer; if the last one is something else, the cast
        // fails the test.
        CustomPacketPayload last = PacketDistributor.RECEIVED_BY_CLIENT.get(PacketDistributor.RECEIVED_BY_CLIENT.size() - 1);
        return (OpenRestrictEditorMessage) last;
    }

    private static String status(OpenRestrictEditorMessage answer) {
        // Keeps only the last part of the translation key, e.g.
        // decursio_stages.gui.editor.status.saved gives saved.
        return answer.getStatus().getKey().replace("decursio_stages.gui.editor.status.", "");
    }

    @Test
    void savesANewRestrictionAndSyncsIt() throws IOException {
        start(2);
        // An empty original name makes this a new restriction.
        var answer = send(EditRestrictionMessage.Action.SAVE, "iron", "", IRON);
        assertEquals("saved", status(answer));
        assertEquals("iron", answer.getSelect());
        assertTrue(answer.getRestrictions().containsKey("iron"));
        // Written as pretty-printed JSON with two-space indentation.
        assertEquals("{\n  \"Restriction Data\": {\n    \"stage\": \"iron\"\n  }\n}", Files.readString(file("iron.json")));
        // The save queues a sync, which goes out at this tick.
        host.server.tickServer();
        assertTrue(PacketDistributor.RECEIVED_BY_CLIENT.stream().anyMatch(p -> p instanceof SyncRestrictionsMessage s && s.restrictions().containsKey("iron")));
    }

    @Test
    void refusalsWriteNothing() throws IOException {
        start(2, "old.json", IRON);
        // Marks "scripted" as owned by a script, so saving under that name is refused.
        ScriptRestrictions.replace(Map.of("scripted", new JsonObject()));
        // One edit per refusal: a script-owned name, a name with a space and capitals, JSON that
        // is not an object, a blank stage, a setting of the wrong type, and a new save over an
        // existing file.
        var refused = Map.of(
                "script_owned", new String[]{"scripted", IRON},
                "invalid_name", new String[]{"Bad Name", IRON},
                "invalid_json", new String[]{"new", "[1]"},
                "no_stage", new String[]{"new", "{\"Restriction Data\":{\"stage\":\" \"}}"},
                "invalid_data", new String[]{"new", "{\"Restriction Data\":{\"stage\":\"a\"},\"Settings\":{\"canUseItems\":\"yes\"}}"},
                "exists", new String[]{"old", IRON});
        refused.forEach((expected, edit) -> {
            var answer = send(EditRestrictionMessage.Action.SAVE, edit[0], "", edit[1]);
            assertEquals(expected, status(answer));
            assertTrue(answer.isError());
        });
        try (var files = Files.list(file(""))) {
            // Only old.json remains, so none of the refusals wrote or removed a file.
            assertEquals(1, files.count());
        }
        // Clears the script entry so that it does not reach later tests.
        ScriptRestrictions.clear();
    }

    @Test
    void renameKeepsTheSubfolder() throws IOException {
        start(2, "sub/a.json", IRON);
        // Renaming a to b writes the new file in a's subfolder, sub, and removes the old one.
        assertEquals("saved", status(send(EditRestrictionMessage.Action.SAVE, "b", "a", IRON)));
        assertTrue(Files.exists(file("sub/b.json")));
        assertFalse(Files.exists(file("sub/a.json")));
    }

    @Test
    void savingAnOverriddenEntryKeepsItsName() throws IOException {
        // bar.json names its entry foo, and the save keeps the key foo rather than using the file
        // name bar.
        start(2, "bar.json", "{\"Restriction Data\":{\"name\":\"foo\",\"stage\":\"iron\"}}");
        var answer = send(EditRestrictionMessage.Action.SAVE, "foo", "foo", IRON);
        assertEquals("saved", status(answer));
        assertTrue(answer.getRestrictions().containsKey("foo"));
        assertFalse(answer.getRestrictions().containsKey("bar"));
    }

    @Test
    void failedReloadRestoresTheFile() throws IOException {
        start(2, "a.json", IRON);
        // The broken file makes the reload after the write fail, and the status is reload_failed.
        Files.writeString(file("broken.json"), "{");
        assertEquals("reload_failed", status(send(EditRestrictionMessage.Action.SAVE, "a", "a", "{\"Restriction Data\":{\"stage\":\"gold\"}}")));
        // The old content of a.json is put back exactly.
        assertEquals(IRON, Files.readString(file("a.json")));
    }

    @Test
    void deletes() throws IOException {
        start(2, "a.json", IRON);
        // A name with no restriction gives not_found.
        assertEquals("not_found", status(send(EditRestrictionMessage.Action.DELETE, "zzz", "zzz", "{}")));
        assertEquals("deleted", status(send(EditRestrictionMessage.Action.DELETE, "a", "a", "{}")));
        assertFalse(Files.exists(file("a.json")));
    }

    @Test
    void belowLevelTwoNothingChangesAndTheCommandIsRefused() throws IOException {
        start(0, "a.json", IRON);
        // Sent directly, as the screen would send it; at level 0 the file stays.
        DecursioStages.NETWORK.sendToServer(new EditRestrictionMessage(EditRestrictionMessage.Action.DELETE, "a", "a", "{}"));
        assertTrue(Files.exists(file("a.json")));
        host.input("/decursio_stages editor");
        // The command produced no packet and opened no screen.
        assertTrue(PacketDistributor.RECEIVED_BY_CLIENT.isEmpty());
        assertNull(Minecraft.getInstance().screen);
    }
}
