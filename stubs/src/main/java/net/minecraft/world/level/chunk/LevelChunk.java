// Stand-in for Minecraft: a chunk of a level; the debug entries are handed none.
package net.minecraft.world.level.chunk;

public class LevelChunk {}
