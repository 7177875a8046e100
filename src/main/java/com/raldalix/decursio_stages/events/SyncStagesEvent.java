package com.raldalix.decursio_stages.events;

import com.raldalix.decursio_stages.datagen.utils.IStagesData;

import net.neoforged.bus.api.Event;

/**
 * Posted on the client's game bus when the local player's stages arrive from the server, and
 * again when restrictions arrive, so listeners recompute.
 */
public class SyncStagesEvent extends Event {
    private final IStagesData data;

    public SyncStagesEvent(IStagesData data) {
        this.data = data;
    }

    public IStagesData getStagesData() {
        return data;
    }
}
