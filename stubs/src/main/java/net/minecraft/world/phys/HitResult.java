// Stand-in for Minecraft: what the player looks at; a plain one is a block or a miss.
package net.minecraft.world.phys;

public class HitResult {}
