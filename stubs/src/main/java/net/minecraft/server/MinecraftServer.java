// Stand-in for Minecraft: the game server; the thread that makes it is its server thread, and each tickServer runs the queued tasks, then the tick events.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private final Thread serverThread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();

    /** Becomes the current server, makes its commands and posts the starting event. */
    public void start() {
        ServerLifecycleHooks.setCurrentServer(this);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent());
    }

    public void stop() {
        playerList.getPlayers().forEach(playerList::remove);
        ServerLifecycleHooks.setCurrentServer(null);
        // Only the stopped event is posted; NeoForge also posts a stopping event before this one.
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
    }

    public void tickServer() {
        synchronized (tasks) {
            for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        }
        // Only the Post event is posted; NeoForge also posts a Pre event before each tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
    }

    public void execute(Runnable task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    public boolean isSameThread() {
        return Thread.currentThread() == serverThread;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
    }

    public Commands getCommands() {
        return commands;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }
}
