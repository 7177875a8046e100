/*
 * Describes one exclusion that matches an item or a fluid by id, tag, mod name or component data.
 * The codec reads seven optional fields and hands them to the seven-argument constructor, which
 * copies each present value into a nullable field. Every getter returns null for an absent value.
 * getItemStack resolves the item id through the item registry and applies the "nbt" tag as a
 * component patch through ItemDataUtil.applyPreview.
 */
package com.raldalix.decursio_stages.restrictions;

import com.raldalix.decursio_stages.DecursioStages;
import com.raldalix.decursio_stages.utils.ItemDataUtil;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

public class ItemExclusion {

    private Identifier item;
    private CompoundTag compoundTag;
    private String mod;
    private Identifier tag;

    private Identifier fluid;
    private Identifier fluidTag;
    private String fluidMod;

    public ItemExclusion(Optional<Identifier> item, Optional<CompoundTag> compoundTag, Optional<Identifier> tag,Optional<String> mod) {
        this(item, compoundTag, tag, mod, Optional.empty(), Optional.empty(), Optional.empty());
    }

    public ItemExclusion(Optional<Identifier> item, Optional<CompoundTag> compoundTag, Optional<Identifier> tag,Optional<String> mod, Optional<Identifier> fluid, Optional<Identifier> fluidTag, Optional<String> fluidMod) {

        // The fluid arguments come either from codec fields without orElse(null) or from
        // Optional.empty() in the four-argument constructor, so they are used without null checks.
        fluidMod.ifPresent(x -> this.fluidMod = x);
        fluid.ifPresent(x -> this.fluid = x);
        fluidTag.ifPresent(x -> this.fluidTag = x);
        // The codec's orElse(null) turns an unreadable item, nbt, tag or mod value into a null
        // Optional. Only that field then stays null.
        try {
            if (item != null) item.ifPresent(x -> this.item = x);
            if (tag != null) tag.ifPresent(x -> this.tag = x);
            if (mod != null) mod.ifPresent(x -> this.mod = x);
            if (compoundTag != null) compoundTag.ifPresent(x -> this.compoundTag = x);

        } catch (NullPointerException e) {
            DecursioStages.LOGGER.error("Error creating FluidRestriction: {}", e.getMessage());
        }
    }

    /**
     * Each getter wraps its field in Optional.ofNullable, so null fields are left out when
     * encoding. The group order (item, nbt, tag, mod, fluid, fluidTag, fluidMod) must match the
     * constructor's parameter order, because apply passes the values positionally.
     */
    public static Codec<ItemExclusion> codec() {
        return RecordCodecBuilder.create(instance -> instance
                        .group(
                                Identifier.CODEC.optionalFieldOf("item").orElse(null).forGetter(itemExclusion -> Optional.ofNullable(itemExclusion.item)),
                                CompoundTag.CODEC.optionalFieldOf("nbt").orElse(null).forGetter(itemExclusion -> Optional.ofNullable(itemExclusion.compoundTag)),
                                Identifier.CODEC.optionalFieldOf("tag").orElse(null).forGetter(itemExclusion -> Optional.ofNullable(itemExclusion.tag)),
                                Codec.STRING.optionalFieldOf("mod").orElse(null).forGetter(itemExclusion -> Optional.ofNullable(itemExclusion.mod)),
                                Identifier.CODEC.optionalFieldOf("fluid").forGetter(itemExclusion -> Optional.ofNullable(itemExclusion.fluid)),
                                Identifier.CODEC.optionalFieldOf("fluidTag").forGetter(itemExclusion -> Optional.ofNullable(itemExclusion.fluidTag)),
                                Codec.STRING.optionalFieldOf("fluidMod").forGetter(e -> Optional.ofNullable(e.fluidMod))
                        ).apply(instance, ItemExclusion::new)
        );
    }


    @Nullable
    public CompoundTag getCompoundNBT() {
        return compoundTag;
    }

    @Nullable
    public Identifier getFluid() {
        return this.fluid;
    }

    @Nullable
    public Identifier getFluidTag() {
        return this.fluidTag;
    }

    @Nullable
    public String getFluidMod() {
        return this.fluidMod;
    }

    @Nullable
    public String getMod() {
        return this.mod;
    }

    @Nullable
    public Identifier getTag() {
        return tag;
    }

    /**
     * Returns the raw item id with no registry lookup, unlike getItem.
     */
    @Nullable
    public Identifier getResourceLocation() {
        return this.item;
    }

    @Nullable
    public Item getItem() {
        // Looks the id up in the item registry on every call; the result is not cached.
        return this.item == null ? null : BuiltInRegistries.ITEM.getValue(this.item);
    }

    @Nullable
    public ItemStack getItemStack() {
        // getItem runs the registry lookup again on each call here, once for the check and once to
        // build the stack.
        if (this.getItem() == null) return null;
        ItemStack itemStack = new ItemStack(this.getItem());
        // applyPreview leaves the stack unchanged if the tag does not parse as a component patch,
        // so a bad "nbt" value still yields the plain item.
        if (this.getCompoundNBT() != null) {
            ItemDataUtil.applyPreview(itemStack, this.getCompoundNBT());
        }
        return itemStack;

    }
}
