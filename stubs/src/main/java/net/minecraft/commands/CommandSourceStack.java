// Stand-in for Minecraft: who runs a command; errors go to the given chat.
package net.minecraft.commands;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permission;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final Consumer<Component> chat;

    public CommandSourceStack(ServerPlayer player, Consumer<Component> chat) {
        this.player = player;
        this.chat = chat;
    }

    /**
     * This never throws here, while Minecraft throws a command error when the source is not a
     * player.
     */
    public ServerPlayer getPlayerOrException() {
        return player;
    }

    public boolean hasPermission(int level) {
        return player.permissions().hasPermission(new Permission(level));
    }

    public void sendFailure(Component message) {
        chat.accept(message);
    }
}
