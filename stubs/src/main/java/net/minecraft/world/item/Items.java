// Stand-in for the host class net.minecraft.world.item.Items.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item
        AIR = item("air", 64),
        STICK = item("stick", 64),
        FLINT = item("flint", 64),
        ARROW = item("arrow", 64),
        WHEAT = item("wheat", 64),
        LEATHER = item("leather", 64),
        STONE = item("stone", 64),
        COBBLESTONE = item("cobblestone", 64),
        IRON_INGOT = item("iron_ingot", 64),
        GOLD_INGOT = item("gold_ingot", 64),
        DIAMOND = item("diamond", 64),
        NETHERITE_INGOT = item("netherite_ingot", 64),
        COPPER_INGOT = item("copper_ingot", 64),
        OAK_PLANKS = item("oak_planks", 64),
        SPRUCE_PLANKS = item("spruce_planks", 64),
        BIRCH_PLANKS = item("birch_planks", 64),
        JUNGLE_PLANKS = item("jungle_planks", 64),
        ACACIA_PLANKS = item("acacia_planks", 64),
        DARK_OAK_PLANKS = item("dark_oak_planks", 64),
        MANGROVE_PLANKS = item("mangrove_planks", 64),
        CHERRY_PLANKS = item("cherry_planks", 64),
        BAMBOO_PLANKS = item("bamboo_planks", 64),
        CRIMSON_PLANKS = item("crimson_planks", 64),
        WARPED_PLANKS = item("warped_planks", 64),
        PALE_OAK_PLANKS = item("pale_oak_planks", 64),
        SHEARS = item("shears", 1),
        BOW = item("bow", 1),
        CROSSBOW = item("crossbow", 1),
        SHIELD = item("shield", 1),
        WOODEN_SWORD = item("wooden_sword", 1),
        STONE_SWORD = item("stone_sword", 1),
        COPPER_SWORD = item("copper_sword", 1),
        IRON_SWORD = item("iron_sword", 1),
        GOLDEN_SWORD = item("golden_sword", 1),
        DIAMOND_SWORD = item("diamond_sword", 1),
        NETHERITE_SWORD = item("netherite_sword", 1),
        LEATHER_CHESTPLATE = item("leather_chestplate", 1),
        COPPER_CHESTPLATE = item("copper_chestplate", 1),
        IRON_CHESTPLATE = item("iron_chestplate", 1),
        GOLDEN_CHESTPLATE = item("golden_chestplate", 1),
        DIAMOND_CHESTPLATE = item("diamond_chestplate", 1),
        NETHERITE_CHESTPLATE = item("netherite_chestplate", 1),
        WOODEN_SPEAR = spear("wooden_spear"),
        STONE_SPEAR = spear("stone_spear"),
        COPPER_SPEAR = spear("copper_spear"),
        IRON_SPEAR = spear("iron_spear"),
        GOLDEN_SPEAR = spear("golden_spear"),
        DIAMOND_SPEAR = spear("diamond_spear"),
        NETHERITE_SPEAR = spear("netherite_spear"),
        EGG = item("egg", 16),
        SNOWBALL = item("snowball", 16);

    /**
     * Gives the item nothing but a stack size; the game's items also carry components such as
     * durability, attack damage or armor.
     */
    private static Item item(String name, int maxStackSize) {
        return register(name, new Item.Properties().stacksTo(maxStackSize));
    }

    private static Item spear(String name) {
        return register(name, new Item.Properties().stacksTo(1).component(DataComponents.KINETIC_WEAPON, true));
    }

    private static Item register(String name, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), new Item(properties));
    }
}
