/*
 * Script event that carries the server player and the stage name for a stage change; the plugin
 * passes an empty stage for the cleared event.
 */
package com.raldalix.decursio_stages.compat.kubejs;

import dev.latvian.mods.kubejs.player.KubePlayerEvent;

import net.minecraft.server.level.ServerPlayer;

public final class StageEventJS implements KubePlayerEvent {
    private final ServerPlayer player;
    private final String stage;

    public StageEventJS(ServerPlayer player, String stage) {
        this.player = player;
        this.stage = stage;
    }

    @Override
    public ServerPlayer getEntity() {
        return player;
    }

    public String getStage() {
        return stage;
    }
}
