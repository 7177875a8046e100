// Stand-in for Minecraft: the spawn categories of mobs.
package net.minecraft.world.entity;

import java.util.Locale;

public enum MobCategory {
    MONSTER, CREATURE, AMBIENT, WATER_CREATURE, MISC;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
