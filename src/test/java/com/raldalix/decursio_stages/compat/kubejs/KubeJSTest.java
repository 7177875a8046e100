/*
 * Checks the KubeJS plugin: restrictions made by the restrictions event join the registry, a
 * throwing or invalid script keeps the previous set, and stage bindings add, remove and clear
 * stages through cancellable events while syncing client data. The listeners registered in the
 * static block read mutable static fields, so a test changes their behaviour by assigning script
 * or cancel, and it reads fired and synced to see what happened. reset restores these fields and
 * stops the host after each test.
 */
package com.raldalix.decursio_stages.compat.kubejs;

import static com.raldalix.decursio_stages.compat.kubejs.DecursioStagesKubeJSPlugin.*;
import static org.junit.jupiter.api.Assertions.*;

import com.raldalix.decursio_stages.datagen.RestrictionsData;
import com.raldalix.decursio_stages.datagen.ScriptRestrictions;
import com.raldalix.decursio_stages.datagen.utils.IStagesData;
import com.raldalix.decursio_stages.events.SyncStagesEvent;
import com.raldalix.decursio_stages.utils.StagesHandler;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.host.ExampleHost;
import dev.latvian.mods.kubejs.event.EventHandler;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugins;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Server scripts are the handlers registered here, once per JVM; they do nothing between tests. */
class KubeJSTest {
    /**
     * The RESTRICTIONS listener calls whatever consumer is stored here, so tests swap the body
     * instead of registering new listeners.
     */
    static Consumer<RestrictionsEventJS> script = e -> {};
    /**
     * When set, the adding listener cancels the event, which is expected to make add return false
     * with no "added" entry logged.
     */
    static boolean cancel;
    /**
     * An ordered log of stage events written as "<event> <stage>", used to check both the order
     * and the stages.
     */
    static final List<String> fired = new ArrayList<>();
    /**
     * The last stage data posted through the sync event, compared by identity with the client's
     * data.
     */
    static IStagesData synced;

    static {
        RESTRICTIONS.listen((RestrictionsEventJS e) -> script.accept(e));
        ADDING.listen((StageEventJS e) -> {
            fired.add("adding " + e.getStage());
            if (cancel) e.cancel();
        });
        log(ADDED, "added");
        log(REMOVING, "removing");
        log(REMOVED, "removed");
        log(CLEARED, "cleared");
        NeoForge.EVENT_BUS.addListener(SyncStagesEvent.class, e -> synced = e.getStagesData());
    }

    static void log(EventHandler handler, String name) {
        // Same format as the adding entry; the cleared event logs an empty stage, which gives
        // "cleared ".
        handler.listen((StageEventJS e) -> fired.add(name + " " + e.getStage()));
    }

    @TempDir
    Path dir;
    ExampleHost host;

    @AfterEach
    void reset() {
        script = e -> {};
        cancel = false;
        fired.clear();
        if (host != null) host.stop();
    }

    @Test
    void restrictionsComeFromScriptsAndFailuresKeepThePreviousSet() throws Exception {
        script = e -> {
            // create takes the key and the stage. The stage "Iron" is stored as iron, and the bare
            // item gets the minecraft namespace.
            e.create("iron_age", "Iron").item("iron_ingot");
            // The custom JSON is kept under the key "nether"; its stage is lower-cased and its
            // name field x is dropped from the stored data.
            e.custom("nether", JsonParser.parseString("{\"Restriction Data\":{\"stage\":\"NETHER\",\"name\":\"x\"}}").getAsJsonObject());
        };
        host = ExampleHost.start(dir, 2);
        var raw = RestrictionsData.getRegistry().getRawRestrictions();
        assertEquals("{\"stage\":\"iron\",\"itemList\":[{\"item\":\"minecraft:iron_ingot\"}]}", raw.get("iron_age").get("Restriction Data").toString());
        assertEquals("{\"stage\":\"nether\"}", raw.get("nether").get("Restriction Data").toString());
        // Kept so that later checks can show the very same map object survives failed reloads.
        var before = ScriptRestrictions.all();
        assertEquals(Set.of("iron_age", "nether"), before.keySet());

        script = e -> {
            e.create("other", "x");
            // The script throws after creating an entry, and that partial entry must not replace
            // the previous set.
            throw new IllegalStateException("script error");
        };
        KubeJSPlugins.loadServerScripts();
        assertSame(before, ScriptRestrictions.all());
        // An empty object has no Restriction Data, so the whole reload is refused.
        script = e -> e.custom("bad", new JsonObject());
        KubeJSPlugins.loadServerScripts();
        assertSame(before, ScriptRestrictions.all());

        host.stop();
        host = null;
        // Stopping the host empties the script restrictions.
        assertTrue(ScriptRestrictions.all().isEmpty());
    }

    @Test
    void bindingsChangeStagesThroughTheScriptEvents() throws Exception {
        host = ExampleHost.start(dir, 2);
        ServerPlayer dev = host.dev;
        // The binding class is looked up by the name scripts use and its add method is called
        // reflectively, as a script would call it.
        var add = ((Class<?>) KubeJSPlugins.SERVER_BINDINGS.get("DecursioStages")).getMethod("add", ServerPlayer.class, String.class);
        assertEquals(true, add.invoke(null, dev, "Iron"));
        // "Iron" was stored as iron.
        assertEquals(Set.of("iron"), StagesHandler.getClientData().getStages());
        // The sync event carried the client's data object itself.
        assertSame(StagesHandler.getClientData(), synced);

        cancel = true;
        // The cancelled adding event stops the add, so gold never gets an "added" entry or reaches
        // the stage list.
        assertFalse(StageBindings.add(dev, "gold"));
        assertEquals(List.of("adding iron", "added iron", "adding gold"), fired);
        assertEquals(List.of("iron"), StageBindings.getStages(dev));
        cancel = false;
        assertTrue(StageBindings.add(dev, "gold"));
        fired.clear();
        // "IRON" removes iron, so removal ignores case.
        assertTrue(StageBindings.remove(dev, "IRON"));
        // Only gold is left at this point, and clear returns 1 for it.
        assertEquals(1, StageBindings.clear(dev));
        assertEquals(List.of("removing iron", "removed iron", "cleared "), fired);
        assertEquals(Set.of(), StagesHandler.getClientData().getStages());

        var offThread = CompletableFuture.runAsync(() -> StageBindings.add(dev, "x"));
        // A call from another thread is refused with IllegalStateException, which reaches the test
        // wrapped by the future.
        assertInstanceOf(IllegalStateException.class, assertThrows(ExecutionException.class, offThread::get).getCause());
        host.stop();
        host = null;
        // Stopping the host drops the client's stage data.
        assertNull(StagesHandler.getClientData());
    }
}
