// Stand-in for Minecraft: what the player looks at: a miss, a block or an entity.
package net.minecraft.world.phys;

public class HitResult {
    public enum Type { MISS, BLOCK, ENTITY }

    private final Type type;

    protected HitResult(Type type) {
        this.type = type;
    }

    public static HitResult miss() {
        return new HitResult(Type.MISS);
    }

    public static HitResult block() {
        return new HitResult(Type.BLOCK);
    }

    public Type getType() {
        return type;
    }
}
