/*
 * Registers a client debug-screen entry that shows the mob category of the entity being looked at.
 * The entry reads the client's current hit result, or falls back to a 20-block pick when there is
 * none. It adds a line only when the hit is an entity, and it is enabled in the default profile's
 * overlay.
 */
package com.raldalix.decursio_stages.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.debug.DebugScreenEntryStatus;
import net.minecraft.client.gui.components.debug.DebugScreenProfile;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterDebugEntriesEvent;

@EventBusSubscriber(modid = "decursio_stages", value = Dist.CLIENT)
public final class MobDebugOverlay {

    @SubscribeEvent
    public static void register(RegisterDebugEntriesEvent event) {
        Identifier id = Identifier.fromNamespaceAndPath("decursio_stages", "mob_category");
        event.register(id, (output, level, clientChunk, serverChunk) -> {
            Minecraft client = Minecraft.getInstance();
            // No line is added while there is no client player.
            if (client.player == null) return;

            HitResult hit = client.hitResult;
            if (hit == null) {
                hit = client.player.pick(20.0, 0.0F, false);
            }
            // Block hits and misses add no line.
            if (hit instanceof EntityHitResult entityHit) {
                output.addLine("MobCategory: " + entityHit.getEntity().getType().getCategory().getName());
            }
        });
        // Show it in the default profile's overlay
        event.includeInProfile(id, DebugScreenProfile.DEFAULT, DebugScreenEntryStatus.IN_OVERLAY);
    }
}
