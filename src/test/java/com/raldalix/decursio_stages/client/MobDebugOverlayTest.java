/*
 * Checks the debug line that names the mob category of the entity the local player targets: one
 * line for a hit entity, and none for a block, a miss or an absent player.
 */
package com.raldalix.decursio_stages.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.host.ExampleHost;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.EntityHitResult;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MobDebugOverlayTest {
    @Test
    void showsTheTargetedMobsCategory(@TempDir Path dir) throws Exception {
        ExampleHost host = ExampleHost.start(dir, 2);
        try {
            // Each look command given to the host sets what the client is targeting before the
            // lines are read.
            host.input("look zombie");
            assertEquals(List.of("MobCategory: monster"), host.debugLines());
            host.input("look block");
            assertEquals(List.of(), host.debugLines());
            host.input("look miss");
            assertEquals(List.of(), host.debugLines());

            // With the client's hit result cleared, the entity comes from the player's own pick
            // result instead, here a cow.
            Minecraft.getInstance().hitResult = null;
            host.dev.pickResult = new EntityHitResult(new Entity(EntityType.COW, Component.literal("cow"), null));
            assertEquals(List.of("MobCategory: creature"), host.debugLines());

            // Without a player nothing is shown, even though a pick result is still set.
            Minecraft.getInstance().player = null;
            assertEquals(List.of(), host.debugLines());
        } finally {
            // Puts the player back so that stopping the host, and any later test, find it as
            // before.
            Minecraft.getInstance().player = host.dev;
            host.stop();
        }
    }
}
