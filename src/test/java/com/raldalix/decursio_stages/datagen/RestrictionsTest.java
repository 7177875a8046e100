/*
 * Checks the Restrictions codec directly on JSON. A document using every list and several settings
 * must parse, a missing name falls back to the name given to the codec, and each kind of bad data
 * must produce an error message that names the field at fault.
 */
package com.raldalix.decursio_stages.datagen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import org.junit.jupiter.api.Test;

class RestrictionsTest {
    private static DataResult<Restrictions> parse(String json) {
        // "given" is the name a restriction gets when its data has no name field.
        return Restrictions.codec("given").parse(JsonOps.INSTANCE, JsonParser.parseString(json));
    }

    private static String error(String json) {
        // orElseThrow fails the test if the JSON parsed without error.
        return parse(json).error().orElseThrow().message();
    }

    @Test
    void readsWhatTheEditorAndScriptsWrite() {
        var read = parse("{\"Restriction Data\":{\"stage\":\"iron\",\"name\":\"override\",\"fluidList\":[{\"fluid\":\"minecraft:water\"},{\"mod\":\"create\"}],"
                + "\"itemList\":[{\"item\":\"minecraft:diamond\",\"nbt\":{\"minecraft:damage\":1}}],\"tagList\":[\"minecraft:logs\"],\"modList\":[\"create\"],"
                + "\"exceptionList\":[{\"fluidTag\":\"c:oil\"}],\"dimensionList\":[{\"dimension\":\"the_nether\",\"message\":\"No\"}],\"containerList\":[\"a.b.Menu\"],"
                + "\"structureList\":[{\"structure\":\"village\",\"can_use_block\":true,\"can_break_block_list\":[\"stone\"]}],"
                + "\"mobList\":[{\"entityID\":\"zombie\",\"spawnType\":[\"NATURAL\"],\"whitelist_blacklist\":\"BLACKLIST\",\"minLight\":0,\"maxLight\":7}]},"
                + "\"Settings\":{\"advancedTooltips\":\"NONE\",\"itemsTitle\":\"Locked\",\"itemsPickupDelay\":20,\"canUseItems\":true}}").getOrThrow();
        // The name field in the data wins over the name "given" passed to the codec.
        assertEquals("override", read.name());
        assertEquals(20, read.settings().itemsPickupDelay());
        // hideInJEI_REI is true even though Settings does not list it.
        assertTrue(read.settings().hideInJEI_REI());
        assertEquals("given", parse("{\"Restriction Data\":{\"stage\":\"iron\"}}").getOrThrow().name());
    }

    @Test
    void refusesBadData() {
        assertTrue(error("{\"Restriction Data\":{}}").contains("stage"));
        assertTrue(error("{\"Restriction Data\":{\"stage\":\"a\"},\"Settings\":{\"canUseItems\":\"yes\"}}").contains("canUseItems"));
        assertTrue(error("{\"Restriction Data\":{\"stage\":\"a\"},\"Settings\":{\"advancedTooltips\":\"SOMETIMES\"}}").contains("advancedTooltips"));
        // %s inserts the mob's id fields before spawnType, and the rest forms an otherwise valid
        // mob entry.
        String mob = "{\"Restriction Data\":{\"stage\":\"a\",\"mobList\":[{%s\"spawnType\":[\"NATURAL\"],\"whitelist_blacklist\":\"BLACKLIST\"}]}}";
        // Neither entityID nor entityModID is given, and the next case gives both; both are
        // refused with "exactly one".
        assertTrue(error(String.format(mob, "")).contains("exactly one"));
        assertTrue(error(String.format(mob, "\"entityID\":\"zombie\",\"entityModID\":\"create\",")).contains("exactly one"));
        // maxLight 16 is refused, while 7 in the full document above was accepted.
        assertTrue(error(String.format(mob, "\"entityID\":\"zombie\",\"maxLight\":16,")).contains("maxLight"));
        // FALLING is not an accepted spawn type, so the error names spawnType.
        assertTrue(error(String.format(mob, "\"entityID\":\"zombie\",").replace("NATURAL", "FALLING")).contains("spawnType"));
    }
}
