// Stand-in for Minecraft: the one local client: its player, screen, font, what it looks at and the keys held.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;

import org.jspecify.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public @Nullable Player player;
    public @Nullable Screen screen;
    public @Nullable HitResult hitResult;
    public final Font font = new Font();
    /** The window size in GUI pixels. */
    public int width = 640;
    public int height = 360;
    public boolean shiftDown;
    public boolean controlDown;
    private @Nullable ClientPacketListener connection;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** The local player joins a world (or leaves it, with null). */
    public void setPlayer(@Nullable Player player) {
        this.player = player;
        this.connection = player == null ? null : new ClientPacketListener();
    }

    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(this, width, height);
    }

    public boolean hasShiftDown() {
        return shiftDown;
    }

    public boolean hasControlDown() {
        return controlDown;
    }

    public @Nullable ClientPacketListener getConnection() {
        return connection;
    }
}
