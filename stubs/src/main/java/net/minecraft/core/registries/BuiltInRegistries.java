// Stand-in for Minecraft: the built-in registries, holding a few vanilla entries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final Registry<Item> ITEM = new Registry<>(Identifier.fromNamespaceAndPath("minecraft", "air"));
    public static final Registry<Fluid> FLUID = new Registry<>(Identifier.fromNamespaceAndPath("minecraft", "empty"));
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = new Registry<>(null);
    /**
     * There is no default here, so an unknown id gives null, while Minecraft's entity type
     * registry defaults to the pig.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(null);
    public static final Registry<Registry<?>> REGISTRY = new Registry<>(null);

    static {
        REGISTRY.register(Identifier.fromNamespaceAndPath("minecraft", "item"), ITEM);
        REGISTRY.register(Identifier.fromNamespaceAndPath("minecraft", "fluid"), FLUID);
        REGISTRY.register(Identifier.fromNamespaceAndPath("minecraft", "data_component_type"), DATA_COMPONENT_TYPE);
        REGISTRY.register(Identifier.fromNamespaceAndPath("minecraft", "entity_type"), ENTITY_TYPE);
        // Loading these classes fills the registries; one that is loading already is left alone.
        for (Class<?> entries : new Class<?>[]{Items.class, Fluids.class, DataComponents.class, EntityType.class}) {
            try {
                Class.forName(entries.getName(), true, entries.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
