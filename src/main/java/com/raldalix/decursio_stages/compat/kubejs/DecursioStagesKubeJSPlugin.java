/*
 * Connects the mod to KubeJS. It registers a `DecursioStagesEvents` group of server events,
 * letting scripts define restrictions and watch or veto stage changes. It also binds
 * `StageBindings` as `DecursioStages` in server scripts. After server scripts load, the
 * restrictions event is posted to a new `RestrictionsEventJS`, and its validated definitions
 * replace the script restrictions only if no handler failed and validation passed; otherwise the
 * previous set stays. NeoForge stage update events are forwarded to the matching script events,
 * and script restrictions are cleared when the server stops.
 */
package com.raldalix.decursio_stages.compat.kubejs;

import com.raldalix.decursio_stages.DecursioStages;
import com.raldalix.decursio_stages.datagen.ScriptRestrictions;
import com.raldalix.decursio_stages.events.UpdateStageEvent;

import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.event.EventGroupRegistry;
import dev.latvian.mods.kubejs.event.EventHandler;
import dev.latvian.mods.kubejs.event.EventResult;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingRegistry;
import dev.latvian.mods.kubejs.script.ScriptManager;
import dev.latvian.mods.kubejs.script.ScriptType;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

public final class DecursioStagesKubeJSPlugin implements KubeJSPlugin {
    public static final EventGroup GROUP = EventGroup.of("DecursioStagesEvents");
    public static final EventHandler RESTRICTIONS = GROUP.server("restrictions", () -> RestrictionsEventJS.class);
    /**
     * `hasResult` lets handlers return a result; `adding` and `removing` use it to cancel the
     * stage change.
     */
    public static final EventHandler ADDING = GROUP.server("stageAdding", () -> StageEventJS.class).hasResult();
    public static final EventHandler ADDED = GROUP.server("stageAdded", () -> StageEventJS.class);
    public static final EventHandler REMOVING = GROUP.server("stageRemoving", () -> StageEventJS.class).hasResult();
    public static final EventHandler REMOVED = GROUP.server("stageRemoved", () -> StageEventJS.class);
    public static final EventHandler CLEARED = GROUP.server("stagesCleared", () -> StageEventJS.class);

    @Override
    public void registerEvents(EventGroupRegistry registry) {
        registry.register(GROUP);
    }

    @Override
    public void registerBindings(BindingRegistry event) {
        if (event.type() == ScriptType.SERVER) event.add("DecursioStages", StageBindings.class);
    }

    @Override
    public void init() {
        NeoForge.EVENT_BUS.addListener(this::adding);
        NeoForge.EVENT_BUS.addListener(this::added);
        NeoForge.EVENT_BUS.addListener(this::removing);
        NeoForge.EVENT_BUS.addListener(this::removed);
        NeoForge.EVENT_BUS.addListener(this::cleared);
        NeoForge.EVENT_BUS.addListener(this::stopped);
    }

    @Override
    public void afterScriptsLoaded(ScriptManager manager) {
        if (manager.scriptType != ScriptType.SERVER) return;
        var event = new RestrictionsEventJS();
        // A one-element array, so the lambda can set the flag; it stays false unless the exception
        // handler runs.
        boolean[] failed = {false};
        // The handler is installed only around this post and reset to null right after, so other
        // posts of this event do not touch the flag.
        RESTRICTIONS.exceptionHandler((e, h, error) -> {
            failed[0] = true;
            return error;
        });
        var result = RESTRICTIONS.post(event);
        RESTRICTIONS.exceptionHandler(null);
        // An `ERROR` result also counts as a failure, even when the exception hook did not fire.
        if (result.type() == EventResult.Type.ERROR) failed[0] = true;
        if (failed[0]) {
            DecursioStages.LOGGER.error("Keeping previous script restrictions because a KubeJS handler failed");
            return;
        }

        // A bad definition makes `validate` throw; the error goes to the server script console and
        // the old restrictions stay in place.
        try {
            ScriptRestrictions.replace(event.validate());
        } catch (RuntimeException error) {
            ScriptType.SERVER.console.error("Keeping previous Decursio Stages script restrictions", error);
        }
    }

    private void adding(UpdateStageEvent.Add event) {
        // Only server players are forwarded. A true `interruptFalse()` cancels the stage addition
        // before it happens.
        if (event.getEntity() instanceof ServerPlayer player && ADDING.post(new StageEventJS(player, event.getStageName())).interruptFalse()) {
            event.setCanceled(true);
        }
    }

    private void added(UpdateStageEvent.Added event) {
        if (event.getEntity() instanceof ServerPlayer player) ADDED.post(new StageEventJS(player, event.getStageName()));
    }

    private void removing(UpdateStageEvent.Remove event) {
        // Same as `adding`: a true `interruptFalse()` cancels the removal.
        if (event.getEntity() instanceof ServerPlayer player && REMOVING.post(new StageEventJS(player, event.getStageName())).interruptFalse()) {
            event.setCanceled(true);
        }
    }

    private void removed(UpdateStageEvent.Removed event) {
        if (event.getEntity() instanceof ServerPlayer player) REMOVED.post(new StageEventJS(player, event.getStageName()));
    }

    private void cleared(UpdateStageEvent.Cleared event) {
        // Clearing concerns no single stage, so the script event gets an empty stage name.
        if (event.getEntity() instanceof ServerPlayer player) CLEARED.post(new StageEventJS(player, ""));
    }

    private void stopped(ServerStoppedEvent event) {
        ScriptRestrictions.clear();
    }
}
