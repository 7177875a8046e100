// Stand-in for Minecraft: a player; what it looks at is whatever the host sets.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class Player extends Entity {
    private final Inventory inventory = new Inventory();
    /** What {@link #pick} finds. */
    public HitResult pickResult = new HitResult();

    public Player(Component name, Level level) {
        super(EntityType.PLAYER, name, level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public HitResult pick(double distance, float partialTick, boolean hitFluids) {
        return pickResult;
    }
}
