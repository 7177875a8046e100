/*
 * Routes an incoming editor-open message straight to the client editor screen, passing the message
 * along and leaving the payload context unused.
 */
package com.raldalix.decursio_stages.network;

import com.raldalix.decursio_stages.client.screens.RestrictEditorClient;
import com.raldalix.decursio_stages.network.messages.OpenRestrictEditorMessage;

import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Static handler methods for incoming messages.
 */
public class MessageHandlers {
    public static void handleOpenRestrictEditor(OpenRestrictEditorMessage message, IPayloadContext context) {
        RestrictEditorClient.handle(message);
    }
}
