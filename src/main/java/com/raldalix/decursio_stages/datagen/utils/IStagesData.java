package com.raldalix.decursio_stages.datagen.utils;

import java.util.Set;

/**
 * One player's stages. On the server the set is the player's live data, which StageUtil changes
 * through it; the client's copy, as last synced, is read-only.
 */
public interface IStagesData {
    Set<String> getStages();

    default boolean hasStage(String stage) {
        return getStages().contains(stage);
    }
}
