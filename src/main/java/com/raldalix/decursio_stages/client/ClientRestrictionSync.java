/*
 * Applies restriction snapshots sent by the server on the client and drops them at logout. `apply`
 * replaces the client snapshot first. Then, if client stage data exists, it reposts that data as a
 * `SyncStagesEvent`, so listeners re-evaluate with the new rules. `logout` clears the snapshot.
 */
package com.raldalix.decursio_stages.client;

import com.raldalix.decursio_stages.datagen.RestrictionsData;
import com.raldalix.decursio_stages.events.SyncStagesEvent;
import com.raldalix.decursio_stages.network.messages.SyncRestrictionsMessage;
import com.raldalix.decursio_stages.utils.StagesHandler;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.common.NeoForge;

@EventBusSubscriber(modid = "decursio_stages", value = Dist.CLIENT)
public final class ClientRestrictionSync {

    public static void apply(SyncRestrictionsMessage message) {
        RestrictionsData.applyClientSnapshot(message.restrictions());
        if (StagesHandler.getClientData() != null) {
            NeoForge.EVENT_BUS.post(new SyncStagesEvent(StagesHandler.getClientData()));
        }
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        RestrictionsData.clearClientSnapshot();
    }
}
