/*
 * Describes a restriction file as Mojang codecs; Registry parses each file with codec(name) and
 * rejects it on any error. Nested records for data, fluid, dimension and structure entries, and
 * settings, each carry a codec that codec composes. Missing lists decode as empty lists and a
 * missing Settings object as DEFAULT, so a minimal file needs only a stage.
 */
package com.raldalix.decursio_stages.datagen;

import com.raldalix.decursio_stages.mobstaging.MobRestriction;
import com.raldalix.decursio_stages.restrictions.ItemExclusion;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

/**
 * One restriction file: {"Restriction Data": {...}, "Settings": {...}}. The data's optional "name"
 * overrides the name the codec is made with.
 */
public record Restrictions(String name, Data data, Settings settings) {

    /**
     * The name passed in is only a fallback: Registry passes the lowercased key, e.g. "iron_age",
     * but a data name of "Iron Age" is kept as written, so the record's name can differ from the
     * registry key.
     */
    public static Codec<Restrictions> codec(String name) {
        // Only "Restriction Data" is required; name is not a codec field itself, so on encoding it
        // survives only through the data's own optional name.
        return RecordCodecBuilder.create(instance -> instance.group(
                Data.CODEC.fieldOf("Restriction Data").forGetter(Restrictions::data),
                Settings.CODEC.optionalFieldOf("Settings", Settings.DEFAULT).forGetter(Restrictions::settings)
        ).apply(instance, (data, settings) -> new Restrictions(data.name().orElse(name), data, settings)));
    }

    /**
     * stage is the one required field; every list defaults to empty, so {"stage": "x"} alone
     * decodes.
     */
    public record Data(Optional<String> name, String stage, List<ItemExclusion> itemList, List<ItemExclusion> exceptionList,
                       List<Identifier> tagList, List<String> modList, List<FluidEntry> fluidList,
                       List<DimensionEntry> dimensionList, List<String> containerList,
                       List<StructureEntry> structureList, List<MobRestriction> mobList) {
        /**
         * The group's field order must match the record's constructor order, because apply hands
         * the decoded values straight to Data::new.
         */
        static final Codec<Data> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.optionalFieldOf("name").forGetter(Data::name),
                Codec.STRING.fieldOf("stage").forGetter(Data::stage),
                ItemExclusion.codec().listOf().optionalFieldOf("itemList", List.of()).forGetter(Data::itemList),
                ItemExclusion.codec().listOf().optionalFieldOf("exceptionList", List.of()).forGetter(Data::exceptionList),
                Identifier.CODEC.listOf().optionalFieldOf("tagList", List.of()).forGetter(Data::tagList),
                Codec.STRING.listOf().optionalFieldOf("modList", List.of()).forGetter(Data::modList),
                FluidEntry.CODEC.listOf().optionalFieldOf("fluidList", List.of()).forGetter(Data::fluidList),
                DimensionEntry.CODEC.listOf().optionalFieldOf("dimensionList", List.of()).forGetter(Data::dimensionList),
                Codec.STRING.listOf().optionalFieldOf("containerList", List.of()).forGetter(Data::containerList),
                StructureEntry.CODEC.listOf().optionalFieldOf("structureList", List.of()).forGetter(Data::structureList),
                MobRestriction.codec().listOf().optionalFieldOf("mobList", List.of()).forGetter(Data::mobList)
        ).apply(instance, Data::new));
    }

    /** A fluid by id, by tag or by mod: exactly one of the three. */
    public record FluidEntry(Optional<Identifier> fluid, Optional<Identifier> tag, Optional<String> mod) {
        /**
         * The explicit type is needed because validate is chained on the built codec. The check
         * counts present fields: {"fluid": "minecraft:water", "mod": "minecraft"} counts two and
         * {} counts zero, and both fail.
         */
        static final Codec<FluidEntry> CODEC = RecordCodecBuilder.<FluidEntry>create(instance -> instance.group(
                Identifier.CODEC.optionalFieldOf("fluid").forGetter(FluidEntry::fluid),
                Identifier.CODEC.optionalFieldOf("tag").forGetter(FluidEntry::tag),
                Codec.STRING.optionalFieldOf("mod").forGetter(FluidEntry::mod)
        ).apply(instance, FluidEntry::new)).validate(entry -> Stream.of(entry.fluid(), entry.tag(), entry.mod())
                .filter(Optional::isPresent).count() == 1 ? DataResult.success(entry)
                : DataResult.error("A fluid entry needs exactly one of fluid, tag or mod"));
    }

    /**
     * A dimension to restrict, with the message that has a default when absent.
     */
    public record DimensionEntry(Identifier dimension, String message) {
        static final Codec<DimensionEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Identifier.CODEC.fieldOf("dimension").forGetter(DimensionEntry::dimension),
                Codec.STRING.optionalFieldOf("message", "You don't have access to this dimension").forGetter(DimensionEntry::message)
        ).apply(instance, DimensionEntry::new));
    }

    /**
     * Its JSON keys use snake_case, unlike the other records; every flag defaults to false and
     * every list to empty.
     */
    public record StructureEntry(Identifier structure, boolean canUseBlock, boolean canPlaceBlock, boolean canBreakBlock,
                                 List<Identifier> canUseBlockList, List<Identifier> canPlaceBlockList,
                                 List<Identifier> canBreakBlockList) {
        static final Codec<StructureEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Identifier.CODEC.fieldOf("structure").forGetter(StructureEntry::structure),
                Codec.BOOL.optionalFieldOf("can_use_block", false).forGetter(StructureEntry::canUseBlock),
                Codec.BOOL.optionalFieldOf("can_place_block", false).forGetter(StructureEntry::canPlaceBlock),
                Codec.BOOL.optionalFieldOf("can_break_block", false).forGetter(StructureEntry::canBreakBlock),
                Identifier.CODEC.listOf().optionalFieldOf("can_use_block_list", List.of()).forGetter(StructureEntry::canUseBlockList),
                Identifier.CODEC.listOf().optionalFieldOf("can_place_block_list", List.of()).forGetter(StructureEntry::canPlaceBlockList),
                Identifier.CODEC.listOf().optionalFieldOf("can_break_block_list", List.of()).forGetter(StructureEntry::canBreakBlockList)
        ).apply(instance, StructureEntry::new));
    }

    /** The defaults are those of the editor's settings. */
    public record Settings(boolean hideInJEI_REI, boolean canPickupItems, boolean dropItemsFromInventory,
                           boolean dropArmorFromInventory, boolean canUseItems, boolean canRightClickBlocks,
                           boolean canBreakBlocks, boolean containerListWhitelist, boolean applyToFakePlayers,
                           String itemsTitle, int itemsPickupDelay, String advancedTooltips) {
        /**
         * Matches the per-field defaults in CODEC, so a file without Settings and one with
         * "Settings": {} decode to equal values.
         */
        static final Settings DEFAULT = new Settings(true, false, true, true, false, false, false, false, false,
                "Locked Item", 60, "ALWAYS");
        /**
         * itemsPickupDelay below zero fails, and advancedTooltips is compared case-sensitively, so
         * "always" is rejected while "ALWAYS" passes.
         */
        static final Codec<Settings> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.BOOL.optionalFieldOf("hideInJEI_REI", true).forGetter(Settings::hideInJEI_REI),
                Codec.BOOL.optionalFieldOf("canPickupItems", false).forGetter(Settings::canPickupItems),
                Codec.BOOL.optionalFieldOf("dropItemsFromInventory", true).forGetter(Settings::dropItemsFromInventory),
                Codec.BOOL.optionalFieldOf("dropArmorFromInventory", true).forGetter(Settings::dropArmorFromInventory),
                Codec.BOOL.optionalFieldOf("canUseItems", false).forGetter(Settings::canUseItems),
                Codec.BOOL.optionalFieldOf("canRightClickBlocks", false).forGetter(Settings::canRightClickBlocks),
                Codec.BOOL.optionalFieldOf("canBreakBlocks", false).forGetter(Settings::canBreakBlocks),
                Codec.BOOL.optionalFieldOf("containerListWhitelist", false).forGetter(Settings::containerListWhitelist),
                Codec.BOOL.optionalFieldOf("applyToFakePlayers", false).forGetter(Settings::applyToFakePlayers),
                Codec.STRING.optionalFieldOf("itemsTitle", "Locked Item").forGetter(Settings::itemsTitle),
                Codec.intRange(0, Integer.MAX_VALUE).optionalFieldOf("itemsPickupDelay", 60).forGetter(Settings::itemsPickupDelay),
                Codec.STRING.validate(mode -> Set.of("ALWAYS", "ADVANCED", "NONE").contains(mode) ? DataResult.success(mode)
                        : DataResult.error("Not a tooltip mode: " + mode)).optionalFieldOf("advancedTooltips", "ALWAYS").forGetter(Settings::advancedTooltips)
        ).apply(instance, Settings::new));
    }
}
