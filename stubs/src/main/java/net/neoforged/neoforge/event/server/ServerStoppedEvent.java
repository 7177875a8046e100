// Stand-in for NeoForge: posted on the game bus by the server stand-in.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

public class ServerStoppedEvent extends Event {}
