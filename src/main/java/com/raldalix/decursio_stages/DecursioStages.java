/*
 * Mod entry point: the constructor hooks payload registration onto the mod bus and the
 * server-start and command handlers onto the game bus. At server start the restriction files are
 * read, then published together with the script restrictions, and one permission-gated command
 * opens the restriction editor for its caller.
 */
package com.raldalix.decursio_stages;

import com.raldalix.decursio_stages.network.NetworkHandler;
import com.raldalix.decursio_stages.network.RestrictionEditorServer;

import net.minecraft.commands.Commands;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(DecursioStages.MODID)
public class DecursioStages {
    public static final String MODID = "decursio_stages";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);
    /**
     * One shared handler; its register method is bound to the mod bus below, and other classes
     * send through it.
     */
    public static final NetworkHandler NETWORK = new NetworkHandler();

    public DecursioStages(IEventBus modBus, ModContainer container) {
        // Payload registration is a mod-bus event, so it must be hooked here rather than on the
        // game bus.
        modBus.addListener(NETWORK::register);
        NeoForge.EVENT_BUS.addListener(this::serverStarting);
        NeoForge.EVENT_BUS.addListener(this::registerCommands);
    }

    /** /decursio_stages editor opens the restriction editor for the player who runs it. */
    private void registerCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal(MODID).then(Commands.literal("editor")
                .requires(source -> source.hasPermission(RestrictionEditorServer.PERMISSION_LEVEL))
                .executes(context -> {
                    // getPlayerOrException throws when the source is not a player, such as the
                    // server console, so the command fails there instead of opening anything.
                    RestrictionEditorServer.open(context.getSource().getPlayerOrException(), null, null, false);
                    // One signals a single success to the command dispatcher.
                    return 1;
                })));
    }

    private void serverStarting(ServerStartingEvent event) {
        // A bad restriction file is logged; the server still starts.
        try {
            // Must run before the next call, which copies what this one loaded.
            Registry.setupRestrictions();
            // Skipped when loading throws, so the server registry keeps its earlier contents,
            // which are empty on a first start.
            Registry.registerRestrictionsList();
        } catch (Exception e) {
            LOGGER.error("Failed to load restrictions", e);
        }
    }
}
