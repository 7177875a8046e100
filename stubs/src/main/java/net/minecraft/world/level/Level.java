// Stand-in for Minecraft: a world; only the server that runs it.
package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;

import org.jspecify.annotations.Nullable;

public record Level(@Nullable MinecraftServer getServer) {}
