// Stand-in for Minecraft: a permission, held from a command level upward.
package net.minecraft.server.permissions;

public record Permission(int level) {}
