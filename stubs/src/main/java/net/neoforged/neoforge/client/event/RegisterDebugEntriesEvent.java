// Stand-in for NeoForge: posted on the mod bus for mods to add debug screen entries.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.components.debug.DebugScreenEntries;
import net.minecraft.client.gui.components.debug.DebugScreenEntry;
import net.minecraft.client.gui.components.debug.DebugScreenEntryStatus;
import net.minecraft.client.gui.components.debug.DebugScreenProfile;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterDebugEntriesEvent extends Event implements IModBusEvent {
    public void register(Identifier id, DebugScreenEntry entry) {
        DebugScreenEntries.register(id, entry);
    }

    public void includeInProfile(Identifier id, DebugScreenProfile profile, DebugScreenEntryStatus status) {
        DebugScreenEntries.include(id, profile, status);
    }
}
