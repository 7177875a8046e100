// Stand-in for Minecraft: item tag names.
package net.minecraft.tags;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
    private ItemTags() {}

    public static TagKey<Item> create(Identifier id) {
        return new TagKey<>(id);
    }
}
