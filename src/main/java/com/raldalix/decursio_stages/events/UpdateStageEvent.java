package com.raldalix.decursio_stages.events;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Posted on the game bus around each stage change. Add and Remove come before the change and can
 * cancel it; Added, Removed and Cleared come after it.
 */
public abstract class UpdateStageEvent extends PlayerEvent {
    private final String stage;

    private UpdateStageEvent(Player player, String stage) {
        super(player);
        this.stage = stage;
    }

    /** Empty for Cleared, which has no single stage. */
    public String getStageName() {
        return stage;
    }

    public static final class Add extends UpdateStageEvent implements ICancellableEvent {
        public Add(Player player, String stage) {
            super(player, stage);
        }
    }

    public static final class Added extends UpdateStageEvent {
        public Added(Player player, String stage) {
            super(player, stage);
        }
    }

    public static final class Remove extends UpdateStageEvent implements ICancellableEvent {
        public Remove(Player player, String stage) {
            super(player, stage);
        }
    }

    public static final class Removed extends UpdateStageEvent {
        public Removed(Player player, String stage) {
            super(player, stage);
        }
    }

    public static final class Cleared extends UpdateStageEvent {
        public Cleared(Player player) {
            super(player, "");
        }
    }
}
