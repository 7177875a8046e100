/*
 * Checks that restriction JSON files under config/decursio_stages/restrictions in the temporary
 * game folder load into the registry under derived keys, and that the loaded map reaches the
 * client in a sync message once the host is up. It also checks that a clashing or malformed file
 * makes setup throw, and that sync broadcasts queue and are sent together at the next server tick.
 * Before each test the files are rewritten and the static client packet log is cleared, then a
 * host is started with level 2; afterwards that host is stopped.
 */
package com.raldalix.decursio_stages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.raldalix.decursio_stages.datagen.RestrictionsData;
import com.raldalix.decursio_stages.network.RestrictionSync;
import com.raldalix.decursio_stages.network.messages.SyncRestrictionsMessage;

import dev.host.ExampleHost;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RegistryTest {
    @TempDir
    Path dir;
    ExampleHost host;

    @BeforeEach
    void files() throws IOException {
        // This file is expected to register as iron_tools, which is its file name lower-cased with
        // the space turned into an underscore. The file in sub/ is keyed nether_gate, from its
        // name field, and not by b.
        write("Iron Tools.json", "{\"Restriction Data\":{\"stage\":\"iron\",\"itemList\":[{\"item\":\"iron_ingot\"}]}}");
        write("sub/b.json", "{\"Restriction Data\":{\"stage\":\"nether\",\"name\":\"Nether Gate\"}}");
        // The received-packet log is static and would still hold syncs from earlier tests, which
        // would break the counts below.
        PacketDistributor.RECEIVED_BY_CLIENT.clear();
        host = ExampleHost.start(dir, 2);
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    private void write(String file, String json) throws IOException {
        Path path = dir.resolve("config/decursio_stages/restrictions").resolve(file);
        Files.createDirectories(path.getParent());
        Files.writeString(path, json);
    }

    /**
     * Counts only sync messages, so other payloads the client receives do not disturb the
     * before/after comparisons.
     */
    private long syncs() {
        return PacketDistributor.RECEIVED_BY_CLIENT.stream().filter(p -> p instanceof SyncRestrictionsMessage).count();
    }

    @Test
    void filesLoadAndReachTheClientAtLogin() {
        assertEquals(Set.of("iron_tools", "nether_gate"), RestrictionsData.getRegistry().getRawRestrictions().keySet());
        var sync = (SyncRestrictionsMessage) PacketDistributor.RECEIVED_BY_CLIENT.stream()
                .filter(p -> p instanceof SyncRestrictionsMessage).findFirst().orElseThrow();
        // Map equality, so the synced copy must match the registry entry for entry.
        assertEquals(RestrictionsData.getRegistry().getRawRestrictions(), sync.restrictions());
    }

    @Test
    void invalidOrDuplicateFilesThrow() throws IOException {
        // The name "iron tools" normalises to the same key as Iron Tools.json, so setup throws for
        // the duplicate.
        write("c.json", "{\"Restriction Data\":{\"stage\":\"iron\",\"name\":\"iron tools\"}}");
        assertThrows(IOException.class, Registry::setupRestrictions);
        // The clash is removed so that the next two cases fail only because of d.json.
        Files.delete(dir.resolve("config/decursio_stages/restrictions/c.json"));
        // Truncated JSON; the next write keeps the wrapper but gives data with no stage, which is
        // refused as well.
        write("d.json", "{\"Restriction Data\":");
        assertThrows(IOException.class, Registry::setupRestrictions);
        write("d.json", "{\"Restriction Data\":{}}");
        assertThrows(IOException.class, Registry::setupRestrictions);
    }

    @Test
    void queuedBroadcastsSendOnceAtTheNextTick() throws IOException {
        // This is the baseline, because logging in has already delivered one sync.
        long before = syncs();
        RestrictionSync.broadcast();
        RestrictionSync.broadcast();
        // Broadcast only queues, so two calls made before a tick have sent nothing yet.
        assertEquals(before, syncs());
        host.server.tickServer();
        assertEquals(before + 1, syncs());
        host.server.tickServer();
        // The tick emptied the queue, so a tick with nothing queued sends nothing.
        assertEquals(before + 1, syncs());

        RestrictionSync.broadcast();
        // Both the broadcast queued before stop and the one made after it never reach the client.
        host.stop();
        RestrictionSync.broadcast();
        assertEquals(before + 1, syncs());
        // Restarts the host so that stop in the teardown has a running server.
        host = ExampleHost.start(dir, 2);
    }
}
