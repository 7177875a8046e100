// Stand-in for Minecraft: the vanilla fluids.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

import java.util.function.Supplier;

/**
 * Unlike Minecraft, this stub has no flowing water or flowing lava.
 */
public final class Fluids {
    private Fluids() {}

    public static final Fluid EMPTY = register("empty", () -> Items.AIR);
    public static final Fluid WATER = register("water", () -> Items.WATER_BUCKET);
    public static final Fluid LAVA = register("lava", () -> Items.LAVA_BUCKET);

    private static Fluid register(String name, Supplier<Item> bucket) {
        return BuiltInRegistries.FLUID.register(Identifier.fromNamespaceAndPath("minecraft", name), new Fluid(bucket));
    }
}
