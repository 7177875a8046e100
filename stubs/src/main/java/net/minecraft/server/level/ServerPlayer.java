// Stand-in for Minecraft: a player on the server, with its command permission level.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    private final int permissionLevel;

    public ServerPlayer(MinecraftServer server, String name, int permissionLevel) {
        super(Component.literal(name), new Level(server));
        this.permissionLevel = permissionLevel;
    }

    public PermissionSet permissions() {
        // The level is fixed at construction here; Minecraft takes it from the server's operator
        // list.
        return permission -> permissionLevel >= permission.level();
    }
}
