// Stand-in for Minecraft: the registered debug entries and the lines the default profile's overlay shows.
package net.minecraft.client.gui.components.debug;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

public final class DebugScreenEntries {
    private static final Map<Identifier, DebugScreenEntry> ENTRIES = new LinkedHashMap<>();
    private static final Map<Identifier, DebugScreenEntryStatus> DEFAULT_PROFILE = new LinkedHashMap<>();

    private DebugScreenEntries() {}

    public static void register(Identifier id, DebugScreenEntry entry) {
        ENTRIES.put(id, entry);
    }

    public static void include(Identifier id, DebugScreenProfile profile, DebugScreenEntryStatus status) {
        if (profile == DebugScreenProfile.DEFAULT) DEFAULT_PROFILE.put(id, status);
    }

    /** The lines of the entries shown in the default profile's overlay. */
    public static List<String> overlayLines() {
        List<String> lines = new ArrayList<>();
        var player = Minecraft.getInstance().player;
        ENTRIES.forEach((id, entry) -> {
            if (DEFAULT_PROFILE.get(id) == DebugScreenEntryStatus.IN_OVERLAY)
                entry.display(lines::add, player == null ? null : player.level(), null, null);
        });
        return lines;
    }
}
