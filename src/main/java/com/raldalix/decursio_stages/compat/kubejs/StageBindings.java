/*
 * Static stage helpers for server scripts. Each one requires a server player on the server's own
 * thread and lowercases the stage name. `add` and `remove` return true only when the call changed
 * the player's stages. They return false when the player has no stage data, when the stage is
 * already present or absent, or when the stage state is unchanged after `StageUtil` ran.
 */
package com.raldalix.decursio_stages.compat.kubejs;

import com.raldalix.decursio_stages.datagen.utils.IStagesData;
import com.raldalix.decursio_stages.utils.StageUtil;

import java.util.List;
import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;

public final class StageBindings {
    private StageBindings() {}

    public static String normalizeStage(String stage) {
        if (stage == null || stage.isBlank() || stage.length() > 64) {
            throw new IllegalArgumentException("Stage must contain 1-64 characters");
        }

        // `Locale.ROOT` keeps lowercasing the same whatever the system locale is.
        return stage.toLowerCase(Locale.ROOT);
    }

    private static void requireServerThread(ServerPlayer player) {
        // A null player, a level without a server, or a call from another thread throws.
        if (player == null || player.level().getServer() == null || !player.level().getServer().isSameThread()) {
            throw new IllegalStateException("Stage methods require a server player on the server thread");
        }
    }

    public static boolean has(ServerPlayer player, String stage) {
        requireServerThread(player);
        return StageUtil.hasStage(player, normalizeStage(stage));
    }

    public static boolean add(ServerPlayer player, String stage) {
        requireServerThread(player);
        stage = normalizeStage(stage);
        IStagesData data;

        if ((data = StageUtil.getPlayerData(player)) == null || data.hasStage(stage)) {
            return false;
        }

        // The stage data is checked again afterwards rather than assuming that `addStage` took
        // effect.
        StageUtil.addStage(player, stage);
        return data.hasStage(stage);
    }

    public static boolean remove(ServerPlayer player, String stage) {
        requireServerThread(player);
        stage = normalizeStage(stage);
        IStagesData data;

        if ((data = StageUtil.getPlayerData(player)) == null || !data.hasStage(stage)) {
            return false;
        }

        StageUtil.removeStage(player, stage);
        return !data.hasStage(stage);
    }

    public static int clear(ServerPlayer player) {
        requireServerThread(player);
        // Returns `StageUtil`'s count directly, with no check for missing stage data here.
        return StageUtil.clearStages(player);
    }

    public static List<String> getStages(ServerPlayer player) {
        requireServerThread(player);
        IStagesData data;
        // Returns a sorted list, or an empty list when the player has no stage data.
        return (data = StageUtil.getPlayerData(player)) == null
                ? List.of()
                : data.getStages().stream().sorted().toList();
    }
}
