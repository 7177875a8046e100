// Stand-in for Minecraft: the permissions that a player or command source holds.
package net.minecraft.server.permissions;

public interface PermissionSet {
    boolean hasPermission(Permission permission);
}
