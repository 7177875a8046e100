// Stand-in for Minecraft: a stack of an item with its item data.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import java.util.Objects;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private final int count;
    private DataComponentPatch patch = DataComponentPatch.EMPTY;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = Objects.requireNonNull(item, "item");
        this.count = count;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public DataComponentMap getComponents() {
        // An item's default data is only its stack size here; Minecraft's items carry many default
        // components.
        return DataComponentMap.of(DataComponents.MAX_STACK_SIZE, getItem().maxStackSize).with(patch);
    }

    public DataComponentPatch getComponentsPatch() {
        return patch;
    }

    public void applyComponents(DataComponentPatch changes) {
        patch = patch.with(changes);
    }

    public Component getHoverName() {
        // The custom name is a String in this stub, where Minecraft stores a Component.
        String name = getComponents().get(DataComponents.CUSTOM_NAME);
        Identifier id = BuiltInRegistries.ITEM.getKey(getItem());
        return name != null ? Component.literal(name) : Component.translatable("item." + id.getNamespace() + "." + id.getPath());
    }
}
