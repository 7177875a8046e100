package com.raldalix.decursio_stages.client.screens;

import com.raldalix.decursio_stages.network.messages.OpenRestrictEditorMessage;

import net.minecraft.client.Minecraft;

/**
 * Client side of the editor's open message: an open editor takes the server's answer, otherwise a
 * new editor opens.
 */
public final class RestrictEditorClient {
    private RestrictEditorClient() {}

    public static void handle(OpenRestrictEditorMessage message) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.screen instanceof RestrictEditorScreen screen) screen.applyServerUpdate(message);
        else minecraft.setScreen(new RestrictEditorScreen(message));
    }
}
