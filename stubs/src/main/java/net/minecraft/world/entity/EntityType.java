// Stand-in for Minecraft: a kind of entity and its mob category.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class EntityType<T extends Entity> {
    /**
     * Only these three kinds exist here, unlike Minecraft's full list.
     */
    public static final EntityType<Entity> ZOMBIE = register("zombie", MobCategory.MONSTER);
    public static final EntityType<Entity> COW = register("cow", MobCategory.CREATURE);
    public static final EntityType<Entity> PLAYER = register("player", MobCategory.MISC);

    private final MobCategory category;

    private EntityType(MobCategory category) {
        this.category = category;
    }

    private static EntityType<Entity> register(String name, MobCategory category) {
        return BuiltInRegistries.ENTITY_TYPE.register(Identifier.fromNamespaceAndPath("minecraft", name), new EntityType<>(category));
    }

    public MobCategory getCategory() {
        return category;
    }
}
