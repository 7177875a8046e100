/*
 * Checks the ItemExclusion codec, which reads item, component data, tag, mod and fluid keys from
 * JSON, and ItemDataUtil, which writes NBT component data onto an item stack; both tests build
 * their input from JSON text through the read and tag helpers.
 */
package com.raldalix.decursio_stages.restrictions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.raldalix.decursio_stages.utils.ItemDataUtil;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

class ItemDataTest {
    /**
     * Parses through the codec and throws on any reported error, so a test fails at the bad input
     * rather than later.
     */
    private static ItemExclusion read(String json) {
        return ItemExclusion.codec().parse(JsonOps.INSTANCE, JsonParser.parseString(json)).getOrThrow();
    }

    /**
     * Converts the JSON to NBT; the cast holds only because every caller passes a JSON object.
     */
    private static CompoundTag tag(String json) {
        return (CompoundTag) JsonOps.INSTANCE.convertTo(NbtOps.INSTANCE, JsonParser.parseString(json));
    }

    @Test
    void exclusionReadsEachKey() {
        var all = read("{\"item\":\"diamond\",\"nbt\":{\"minecraft:damage\":3},\"tag\":\"minecraft:logs\",\"mod\":\"create\","
                + "\"fluid\":\"water\",\"fluidTag\":\"c:oil\",\"fluidMod\":\"thermal\"}");
        // Bare ids such as diamond and water come back in the minecraft namespace, while mod names
        // are kept as written.
        assertEquals("minecraft:diamond|minecraft:logs|create|minecraft:water|c:oil|thermal", all.getResourceLocation() + "|" + all.getTag()
                + "|" + all.getMod() + "|" + all.getFluid() + "|" + all.getFluidTag() + "|" + all.getFluidMod());
        assertEquals(Items.DIAMOND, all.getItem());
        assertEquals(3, all.getItemStack().getComponents().get(DataComponents.DAMAGE));

        // A fluid that is not a valid id fails the whole parse, so the result carries an error.
        assertTrue(ItemExclusion.codec().parse(JsonOps.INSTANCE, JsonParser.parseString("{\"fluid\":\"Bad Id\"}")).error().isPresent());
        // A bad item leaves only it unset; the tag and fluid are still read, and there is no stack.
        var badItem = read("{\"item\":\"Bad Id\",\"tag\":\"minecraft:logs\",\"fluid\":\"lava\"}");
        assertNull(badItem.getResourceLocation());
        assertEquals("minecraft:logs", badItem.getTag().toString());
        assertEquals("minecraft:lava", badItem.getFluid().toString());
        assertNull(badItem.getItemStack());
    }

    @Test
    void componentData() {
        var stack = new ItemStack(Items.DIAMOND_SWORD);
        assertFalse(ItemDataUtil.has(stack));
        // Component ids are the keys, so this sets damage 5 and a custom name that becomes the
        // hover name.
        ItemDataUtil.apply(stack, tag("{\"minecraft:damage\":5,\"minecraft:custom_name\":\"Edge\"}"));
        assertTrue(ItemDataUtil.has(stack));
        assertEquals("Edge", stack.getHoverName().getString());
        assertTrue(ItemDataUtil.get(stack).toString().contains("\"minecraft:damage\":5"));
        // A key starting with ! removes that component.
        ItemDataUtil.apply(stack, tag("{\"!minecraft:custom_name\":{}}"));
        assertNull(stack.getComponents().get(DataComponents.CUSTOM_NAME));

        // A damage value given as a string makes apply throw, while applyPreview takes the same
        // tag without throwing and the damage stays at 5.
        assertThrows(IllegalStateException.class, () -> ItemDataUtil.apply(stack, tag("{\"minecraft:damage\":\"lots\"}")));
        ItemDataUtil.applyPreview(stack, tag("{\"minecraft:damage\":\"lots\"}"));
        assertEquals(5, stack.getComponents().get(DataComponents.DAMAGE));
    }
}
