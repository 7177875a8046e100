/*
 * Codec for one mob rule as listed in a restriction's mobList. Spawn reasons decode from their
 * enum constant names, and validators require a non-empty spawnType, a BLACKLIST or WHITELIST
 * mode, light levels from 0 to 15, health of at least 1 and exactly one entity selector. Biome,
 * effect and loadout lists default to empty.
 */
package com.raldalix.decursio_stages.mobstaging;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntitySpawnReason;

/**
 * One mob rule: the mobs it selects (exactly one of an entity id, a mod or an entity tag), the spawn
 * reasons it covers, whether it blacklists or whitelists them, and optional conditions.
 */
public record MobRestriction(Optional<Identifier> entityID, Optional<String> entityModID, Optional<Identifier> entityTag,
                             List<EntitySpawnReason> spawnType, String whitelistBlacklist, Optional<Integer> minLight,
                             Optional<Integer> maxLight, Optional<Integer> health, List<Identifier> biomes,
                             List<Identifier> effects, List<Identifier> loadout) {

    /**
     * Maps JSON strings to spawn reasons by exact constant name and back via name(), so a value
     * round-trips unchanged.
     */
    private static final Codec<EntitySpawnReason> SPAWN_REASON = Codec.STRING.comapFlatMap(name -> {
        try {
            // valueOf is case-sensitive, so only the upper-case constant name decodes; a lowercase
            // spelling falls through to the error.
            return DataResult.success(EntitySpawnReason.valueOf(name));
        } catch (IllegalArgumentException e) {
            // Turning the exception into a DataResult error makes the whole file fail with a
            // message instead of throwing out of parse.
            return DataResult.error("Unknown spawn type: " + name);
        }
    }, EntitySpawnReason::name);

    /**
     * Builds a new codec on each call. The selector check runs only after every field has decoded,
     * so a rule with both entityID and entityTag counts two present selectors and fails.
     */
    public static Codec<MobRestriction> codec() {
        // The explicit type is needed because validate is chained on the built codec.
        return RecordCodecBuilder.<MobRestriction>create(instance -> instance.group(
                Identifier.CODEC.optionalFieldOf("entityID").forGetter(MobRestriction::entityID),
                Codec.STRING.optionalFieldOf("entityModID").forGetter(MobRestriction::entityModID),
                Identifier.CODEC.optionalFieldOf("entityTag").forGetter(MobRestriction::entityTag),
                SPAWN_REASON.listOf().validate(list -> list.isEmpty() ? DataResult.error("spawnType is empty")
                        : DataResult.success(list)).fieldOf("spawnType").forGetter(MobRestriction::spawnType),
                Codec.STRING.validate(mode -> Set.of("BLACKLIST", "WHITELIST").contains(mode) ? DataResult.success(mode)
                        : DataResult.error("Not BLACKLIST or WHITELIST: " + mode)).fieldOf("whitelist_blacklist").forGetter(MobRestriction::whitelistBlacklist),
                Codec.intRange(0, 15).optionalFieldOf("minLight").forGetter(MobRestriction::minLight),
                Codec.intRange(0, 15).optionalFieldOf("maxLight").forGetter(MobRestriction::maxLight),
                Codec.intRange(1, Integer.MAX_VALUE).optionalFieldOf("health").forGetter(MobRestriction::health),
                Identifier.CODEC.listOf().optionalFieldOf("biomes", List.of()).forGetter(MobRestriction::biomes),
                Identifier.CODEC.listOf().optionalFieldOf("effects", List.of()).forGetter(MobRestriction::effects),
                Identifier.CODEC.listOf().optionalFieldOf("loadout", List.of()).forGetter(MobRestriction::loadout)
        ).apply(instance, MobRestriction::new)).validate(rule -> Stream.of(rule.entityID(), rule.entityModID(), rule.entityTag())
                .filter(Optional::isPresent).count() == 1 ? DataResult.success(rule)
                : DataResult.error("A mob rule needs exactly one of entityID, entityModID or entityTag"));
    }
}
