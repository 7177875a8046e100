// Stand-in for Minecraft: an entity in a level.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

public class Entity {
    private final EntityType<?> type;
    private final Component name;
    private final Level level;

    public Entity(EntityType<?> type, Component name, Level level) {
        this.type = type;
        this.name = name;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    /**
     * Fixed here; Minecraft uses the custom or type name.
     */
    public Component getName() {
        return name;
    }

    public Level level() {
        return level;
    }
}
