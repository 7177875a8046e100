// Stand-in for Minecraft: a few vanilla items, and two item tags.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    private Items() {}

    public static final Item AIR = register("air", 64);
    public static final Item STONE = register("stone", 64);
    public static final Item DIAMOND = register("diamond", 64);
    public static final Item IRON_INGOT = register("iron_ingot", 64);
    public static final Item DIAMOND_SWORD = register("diamond_sword", 1);
    public static final Item OAK_LOG = register("oak_log", 64);
    public static final Item BIRCH_LOG = register("birch_log", 64);
    public static final Item BARRIER = register("barrier", 64);
    public static final Item NAME_TAG = register("name_tag", 64);
    public static final Item BOOK = register("book", 64);
    public static final Item BUCKET = register("bucket", 16);
    public static final Item WATER_BUCKET = register("water_bucket", 1);
    public static final Item LAVA_BUCKET = register("lava_bucket", 1);

    static {
        // Tags are bound here when the class loads; Minecraft fills item tags from data packs when
        // data is loaded.
        BuiltInRegistries.ITEM.bindTag(Identifier.fromNamespaceAndPath("minecraft", "logs"), OAK_LOG, BIRCH_LOG);
        BuiltInRegistries.ITEM.bindTag(Identifier.fromNamespaceAndPath("minecraft", "swords"), DIAMOND_SWORD);
    }

    private static Item register(String name, int maxStackSize) {
        return BuiltInRegistries.ITEM.register(Identifier.fromNamespaceAndPath("minecraft", name), new Item(maxStackSize));
    }
}
