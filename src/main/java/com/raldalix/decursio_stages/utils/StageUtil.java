package com.raldalix.decursio_stages.utils;

import com.raldalix.decursio_stages.datagen.utils.IStagesData;
import com.raldalix.decursio_stages.events.UpdateStageEvent;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;

import org.jspecify.annotations.Nullable;

/**
 * Reads and changes the stages of logged-in server players. Each change posts its
 * UpdateStageEvents and syncs the player's stages to the player's client. A player without stage
 * data is left alone.
 */
public final class StageUtil {
    private StageUtil() {}

    public static @Nullable IStagesData getPlayerData(ServerPlayer player) {
        return StagesHandler.getServerData(player);
    }

    public static boolean hasStage(ServerPlayer player, String stage) {
        IStagesData data = getPlayerData(player);
        return data != null && data.hasStage(stage);
    }

    /** Does nothing if the player already has the stage or a listener cancels the Add event. */
    public static void addStage(ServerPlayer player, String stage) {
        IStagesData data = getPlayerData(player);
        if (data == null || data.hasStage(stage) || NeoForge.EVENT_BUS.post(new UpdateStageEvent.Add(player, stage)).isCanceled()) return;
        data.getStages().add(stage);
        StagesHandler.sync(player);
        NeoForge.EVENT_BUS.post(new UpdateStageEvent.Added(player, stage));
    }

    /** Does nothing if the player lacks the stage or a listener cancels the Remove event. */
    public static void removeStage(ServerPlayer player, String stage) {
        IStagesData data = getPlayerData(player);
        if (data == null || !data.hasStage(stage) || NeoForge.EVENT_BUS.post(new UpdateStageEvent.Remove(player, stage)).isCanceled()) return;
        data.getStages().remove(stage);
        StagesHandler.sync(player);
        NeoForge.EVENT_BUS.post(new UpdateStageEvent.Removed(player, stage));
    }

    /** Removes every stage, which cannot be canceled; returns how many there were. */
    public static int clearStages(ServerPlayer player) {
        IStagesData data = getPlayerData(player);
        if (data == null) return 0;
        int count = data.getStages().size();
        data.getStages().clear();
        StagesHandler.sync(player);
        NeoForge.EVENT_BUS.post(new UpdateStageEvent.Cleared(player));
        return count;
    }
}
