package com.welrino.entity;

import com.welrino.item.ModItems;
import com.welrino.weapon.ArmorStats;
import com.welrino.weapon.ArmorStatsManager;
import com.welrino.weapon.ShieldStats;
import com.welrino.weapon.ShieldStatsManager;
import com.welrino.weapon.WeaponStats;
import com.welrino.weapon.WeaponStatsManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Manages all equipment-related functionality for TinySoldierEntity.
 * Handles weapons, armor, and shield equipment including pickup logic.
 */
public class SoldierEquipmentManager {
    // Equipment item tags
    private static final TagKey<Item> WEAPON_ITEMS = TagKey.create(Registries.ITEM, 
        Identifier.fromNamespaceAndPath("welrino", "weapons"));
    /**
     * Tag contents come from data files, so which items count as weapons, armor or shields can
     * change without touching this class.
     */
    private static final TagKey<Item> ARMOR_ITEMS = TagKey.create(Registries.ITEM, 
        Identifier.fromNamespaceAndPath("welrino", "armor"));
    private static final TagKey<Item> SHIELD_ITEMS = TagKey.create(Registries.ITEM, 
        Identifier.fromNamespaceAndPath("welrino", "shields"));
    
    // Material-to-weapon conversion mapping
    private static final Map<Item, Item> MATERIAL_TO_WEAPON = new HashMap<>();
    /**
     * These maps are filled once in the static block and only read afterwards.
     */
    private static final Map<Item, Item> MATERIAL_TO_ARMOR;
    private static final Map<Item, Item> MATERIAL_TO_SPEAR;
    private static final Set<Item> STICK_UPGRADE_MATERIALS;
    
    static {
        // Wooden materials
        MATERIAL_TO_WEAPON.put(Items.OAK_PLANKS, Items.WOODEN_SWORD);
        // Every plank type gives the same wooden sword; each material maps to exactly one weapon.
        MATERIAL_TO_WEAPON.put(Items.SPRUCE_PLANKS, Items.WOODEN_SWORD);
        MATERIAL_TO_WEAPON.put(Items.BIRCH_PLANKS, Items.WOODEN_SWORD);
        MATERIAL_TO_WEAPON.put(Items.JUNGLE_PLANKS, Items.WOODEN_SWORD);
        MATERIAL_TO_WEAPON.put(Items.ACACIA_PLANKS, Items.WOODEN_SWORD);
        MATERIAL_TO_WEAPON.put(Items.DARK_OAK_PLANKS, Items.WOODEN_SWORD);
        MATERIAL_TO_WEAPON.put(Items.MANGROVE_PLANKS, Items.WOODEN_SWORD);
        MATERIAL_TO_WEAPON.put(Items.CHERRY_PLANKS, Items.WOODEN_SWORD);
        MATERIAL_TO_WEAPON.put(Items.BAMBOO_PLANKS, Items.WOODEN_SWORD);
        MATERIAL_TO_WEAPON.put(Items.CRIMSON_PLANKS, Items.WOODEN_SWORD);
        MATERIAL_TO_WEAPON.put(Items.WARPED_PLANKS, Items.WOODEN_SWORD);
        MATERIAL_TO_WEAPON.put(Items.PALE_OAK_PLANKS, Items.WOODEN_SWORD);
        
        // Stone materials
        MATERIAL_TO_WEAPON.put(Items.STONE, Items.STONE_SWORD);
        MATERIAL_TO_WEAPON.put(Items.COBBLESTONE, Items.STONE_SWORD);
        
        // Metal ingots
        MATERIAL_TO_WEAPON.put(Items.IRON_INGOT, Items.IRON_SWORD);
        MATERIAL_TO_WEAPON.put(Items.GOLD_INGOT, Items.GOLDEN_SWORD);
        MATERIAL_TO_WEAPON.put(Items.DIAMOND, Items.DIAMOND_SWORD);
        MATERIAL_TO_WEAPON.put(Items.NETHERITE_INGOT, Items.NETHERITE_SWORD);
        MATERIAL_TO_WEAPON.put(Items.COPPER_INGOT, Items.COPPER_SWORD);
        
        // Armor material conversions
        MATERIAL_TO_ARMOR = new HashMap<>();
        
        // Material to chestplate mappings
        MATERIAL_TO_ARMOR.put(Items.LEATHER, Items.LEATHER_CHESTPLATE);
        // Leather appears only in this map, so it can become a chestplate but never a weapon or a
        // spear.
        MATERIAL_TO_ARMOR.put(Items.IRON_INGOT, Items.IRON_CHESTPLATE);
        MATERIAL_TO_ARMOR.put(Items.GOLD_INGOT, Items.GOLDEN_CHESTPLATE);
        MATERIAL_TO_ARMOR.put(Items.DIAMOND, Items.DIAMOND_CHESTPLATE);
        MATERIAL_TO_ARMOR.put(Items.NETHERITE_INGOT, Items.NETHERITE_CHESTPLATE);
        MATERIAL_TO_ARMOR.put(Items.COPPER_INGOT, Items.COPPER_CHESTPLATE);

        MATERIAL_TO_SPEAR = new HashMap<>();
        
        // Wooden materials (same as sword conversion)
        MATERIAL_TO_SPEAR.put(Items.OAK_PLANKS, Items.WOODEN_SPEAR);
        // The keys are the same as in MATERIAL_TO_WEAPON; only the resulting items differ.
        MATERIAL_TO_SPEAR.put(Items.SPRUCE_PLANKS, Items.WOODEN_SPEAR);
        MATERIAL_TO_SPEAR.put(Items.BIRCH_PLANKS, Items.WOODEN_SPEAR);
        MATERIAL_TO_SPEAR.put(Items.JUNGLE_PLANKS, Items.WOODEN_SPEAR);
        MATERIAL_TO_SPEAR.put(Items.ACACIA_PLANKS, Items.WOODEN_SPEAR);
        MATERIAL_TO_SPEAR.put(Items.DARK_OAK_PLANKS, Items.WOODEN_SPEAR);
        MATERIAL_TO_SPEAR.put(Items.MANGROVE_PLANKS, Items.WOODEN_SPEAR);
        MATERIAL_TO_SPEAR.put(Items.CHERRY_PLANKS, Items.WOODEN_SPEAR);
        MATERIAL_TO_SPEAR.put(Items.BAMBOO_PLANKS, Items.WOODEN_SPEAR);
        MATERIAL_TO_SPEAR.put(Items.CRIMSON_PLANKS, Items.WOODEN_SPEAR);
        MATERIAL_TO_SPEAR.put(Items.WARPED_PLANKS, Items.WOODEN_SPEAR);
        MATERIAL_TO_SPEAR.put(Items.PALE_OAK_PLANKS, Items.WOODEN_SPEAR);
        
        // Stone materials (same as sword conversion)
        MATERIAL_TO_SPEAR.put(Items.STONE, Items.STONE_SPEAR);
        MATERIAL_TO_SPEAR.put(Items.COBBLESTONE, Items.STONE_SPEAR);
        
        // Metal ingots (same as sword conversion)
        MATERIAL_TO_SPEAR.put(Items.COPPER_INGOT, Items.COPPER_SPEAR);
        MATERIAL_TO_SPEAR.put(Items.IRON_INGOT, Items.IRON_SPEAR);
        MATERIAL_TO_SPEAR.put(Items.GOLD_INGOT, Items.GOLDEN_SPEAR);
        MATERIAL_TO_SPEAR.put(Items.DIAMOND, Items.DIAMOND_SPEAR);
        MATERIAL_TO_SPEAR.put(Items.NETHERITE_INGOT, Items.NETHERITE_SPEAR);

        // The stick upgrade accepts only shears or flint, and this set cannot be changed at run
        // time.
        STICK_UPGRADE_MATERIALS = Set.of(Items.SHEARS, Items.FLINT);
    }
    
    private final TinySoldierEntity soldier;
    
    /**
     * One manager per soldier. It keeps no equipment state of its own; every read and write goes
     * through the soldier's slots.
     */
    public SoldierEquipmentManager(TinySoldierEntity soldier) {
        this.soldier = soldier;
    }
    
    // ========== Weapon Methods ==========
    
    public boolean hasWeapon() {
        return soldier.hasItemInSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND);
    }
    
    public ItemStack getWeaponHeld() {
        return soldier.getMainHandItem();
    }
    
    /**
     * The attack attributes follow the new stack. An empty stack resets attack damage to 1.0 and
     * attack speed to 0.3.
     */
    public void setWeaponHeld(ItemStack weaponStack) {
        soldier.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, weaponStack);
        updateWeaponAttributes(weaponStack);
    }
    
    public WeaponStats getWeaponStats() {
        if (hasWeapon()) {
            ItemStack stack = getWeaponHeld();
            Item item = stack.getItem();
            Identifier itemId = BuiltInRegistries.ITEM.getKey(item);
            // Debug output is printed on every call, including calls made while dropping
            // equipment.
            System.out.println("[WelriNo] Looking up weapon stats for: " + item.getName().getString() + " with ID: " + itemId);
            WeaponStats stats = WeaponStatsManager.getInstance().getWeaponStats(stack.getItem());
            System.out.println("[WelriNo] Found weapon stats: " + stats + " with drop chance: " + stats.getDropChance());
            return stats;
        }
        // An empty main hand gets the default stats without a lookup.
        return WeaponStats.DEFAULT;
    }

    public boolean isRangedWeapon(ItemStack weaponStack) {
        if (weaponStack.isEmpty()) {
            return false;
        }
        Item item = weaponStack.getItem();
        // Only the vanilla bow and crossbow count as ranged; every other tagged weapon is treated
        // as melee.
        return item == net.minecraft.world.item.Items.BOW
            || item == net.minecraft.world.item.Items.CROSSBOW;
    }

    public boolean isHoldingRangedWeapon() {
        return isRangedWeapon(getWeaponHeld());
    }

    public boolean isSpearWeapon(ItemStack weaponStack) {
        if (weaponStack.isEmpty()) {
            return false;
        }
        // Spears are recognised by the KINETIC_WEAPON data component, not by item type, so any
        // stack carrying that component counts.
        return weaponStack.has(net.minecraft.core.component.DataComponents.KINETIC_WEAPON);
    }

    public boolean isHoldingSpear() {
        return isSpearWeapon(getWeaponHeld());
    }
    
    // ========== Armor Methods ==========
    
    public boolean hasArmor() {
        return soldier.hasItemInSlot(net.minecraft.world.entity.EquipmentSlot.CHEST);
    }
    
    public ItemStack getArmorWorn() {
        return soldier.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.CHEST);
    }
    
    public void setArmorWorn(ItemStack armorStack) {
        soldier.setItemSlot(net.minecraft.world.entity.EquipmentSlot.CHEST, armorStack);
        updateArmorAttributes(armorStack);
    }
    
    public ArmorStats getArmorStats() {
        if (hasArmor()) {
            ItemStack stack = getArmorWorn();
            Item item = stack.getItem();
            Identifier itemId = BuiltInRegistries.ITEM.getKey(item);
            System.out.println("[WelriNo] Looking up armor stats for: " + item.getName().getString() + " with ID: " + itemId);
            ArmorStats stats = ArmorStatsManager.getInstance().getArmorStats(stack.getItem());
            System.out.println("[WelriNo] Found armor stats: " + stats + " with drop chance: " + stats.getDropChance());
            return stats;
        }
        return ArmorStats.DEFAULT;
    }
    
    // ========== Shield Methods ==========
    
    public boolean hasShield() {
        return soldier.hasItemInSlot(net.minecraft.world.entity.EquipmentSlot.OFFHAND);
    }
    
    public ItemStack getShieldHeld() {
        return soldier.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.OFFHAND);
    }
    
    /**
     * No attributes depend on the shield, so only the slot is set.
     */
    public void setShieldHeld(ItemStack shieldStack) {
        soldier.setItemSlot(net.minecraft.world.entity.EquipmentSlot.OFFHAND, shieldStack);
    }
    
    public ShieldStats getShieldStats() {
        if (hasShield()) {
            ItemStack stack = getShieldHeld();
            return ShieldStatsManager.getInstance().getShieldStats(stack.getItem());
        }
        return ShieldStats.DEFAULT;
    }
    
    // ========== Attribute Update Methods ==========
    
    /**
     * Updates the soldier's attack attributes when their weapon changes.
     */
    public void updateWeaponAttributes(ItemStack weaponStack) {
        // This prints on every call, including each refresh after loading.
        System.out.println("updateWeaponAttributes: " + weaponStack.toString());
        if (!weaponStack.isEmpty()) {
            WeaponStats stats = WeaponStatsManager.getInstance().getWeaponStats(weaponStack.getItem());
            
            // Update attack damage attribute
            soldier.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(stats.getAttackDamage());
            
            // Update attack speed attribute
            soldier.getAttribute(Attributes.ATTACK_SPEED).setBaseValue(stats.getAttackSpeed());
            
        } else {
            // No weapon - reset to default values
            soldier.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
            // These values apply when the main hand is empty and do not come from WeaponStats.
            soldier.getAttribute(Attributes.ATTACK_SPEED).setBaseValue(0.3); // Default slow speed
        }
        
        // Update the attack goal to reflect the new weapon's attack speed
        soldier.updateAttackGoal();
    }
    
    /**
     * Updates the soldier's knockback resistance when their armor changes.
     */
    public void updateArmorAttributes(ItemStack armorStack) {
        if (!armorStack.isEmpty()) {
            ArmorStats stats = ArmorStatsManager.getInstance().getArmorStats(armorStack.getItem());
            
            // Add armor-based knockback resistance bonus on top of base 0.35
            double baseKnockbackResist = 0.35;
            double armorKnockbackResist = stats.getKnockbackResist();
            // The sum is capped at 1.0, so a bonus of 0.8 gives 0.35 + 0.8 = 1.15, stored as 1.0.
            soldier.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(
                Math.min(1.0, baseKnockbackResist + armorKnockbackResist)
            );
            
        } else {
            // No armor - reset to default knockback resistance
            soldier.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(0.35);
        }
    }
    
    /**
     * Refreshes all equipment-related attributes for the soldier.
     */
    public void refreshEquipmentAttributes() {
        // Only filled slots are recalculated; an empty main hand or chest slot keeps whatever base
        // values were last set on the soldier.
        if (hasWeapon()) {
            updateWeaponAttributes(getWeaponHeld());
        }
        if (hasArmor()) {
            updateArmorAttributes(getArmorWorn());
        }
        // Update attack goal after all attribute refreshes to ensure it picks up current weapon
        soldier.updateAttackGoal();
    }
    
    // ========== Pickup Logic Methods ==========
    
    /**
     * Checks for nearby weapons that the soldier can pick up.
     * Does nothing if the soldier already has a weapon.
     */
    public void checkForWeaponsToPickup() {
        if (hasWeapon()) {
            return; // Already has a weapon, don't look for more
        }
        
        // Search for items in an area around the soldier
        net.minecraft.world.phys.AABB searchBox = soldier.getBoundingBox().inflate(0.5, 0.1, 0.5);
        List<net.minecraft.world.entity.item.ItemEntity> nearbyItems = soldier.level().getEntitiesOfClass(
            net.minecraft.world.entity.item.ItemEntity.class,
            searchBox,
            item -> isWeaponItem(item.getItem().getItem()) && !item.hasPickUpDelay()
        );
        
        // The filter already matched the tag and the pickup delay. The age check lives here so a
        // too-young item is passed over instead of blocking the others.
        for (net.minecraft.world.entity.item.ItemEntity weaponItem : nearbyItems) {
            if (isWeaponItem(weaponItem.getItem().getItem())) {
                // Only pick up items that have existed for more than 10 ticks
                if (weaponItem.tickCount > 10) {
                    pickupSingleItem(weaponItem, net.minecraft.world.entity.EquipmentSlot.MAINHAND);
                    // At most one weapon per call, and only one item from its stack.
                    break; // Pick up only one weapon per check
                }
            }
        }
    }
    
    /**
     * Checks for nearby armor that the soldier can pick up.
     * Does nothing if the soldier already has armor.
     */
    public void checkForArmorToPickup() {
        if (hasArmor()) {
            return; // Already has armor, don't look for more
        }
        
        // Search for items in an area around the soldier
        net.minecraft.world.phys.AABB searchBox = soldier.getBoundingBox().inflate(0.5, 0.1, 0.5);
        List<net.minecraft.world.entity.item.ItemEntity> nearbyItems = soldier.level().getEntitiesOfClass(
            net.minecraft.world.entity.item.ItemEntity.class,
            searchBox,
            item -> isArmorItem(item.getItem().getItem()) && !item.hasPickUpDelay()
        );
        
        for (net.minecraft.world.entity.item.ItemEntity armorItem : nearbyItems) {
            if (isArmorItem(armorItem.getItem().getItem())) {
                // Only pick up items that have existed for more than 10 ticks
                if (armorItem.tickCount > 10) {
                    pickupSingleItem(armorItem, net.minecraft.world.entity.EquipmentSlot.CHEST);
                    break; // Pick up only one armor per check
                }
            }
        }
    }
    
    /**
     * Checks for nearby materials that can be converted into weapons.
     * Does nothing if the soldier already has a weapon.
     */
    public void checkForMaterialsToConvert() {
        if (hasWeapon()) {
            return; // Already has a weapon, don't convert more
        }
        
        // Search for materials in an area around the soldier
        net.minecraft.world.phys.AABB searchBox = soldier.getBoundingBox().inflate(0.5, 0.1, 0.5);
        List<net.minecraft.world.entity.item.ItemEntity> nearbyItems = soldier.level().getEntitiesOfClass(
            net.minecraft.world.entity.item.ItemEntity.class,
            searchBox,
            item -> MATERIAL_TO_WEAPON.containsKey(item.getItem().getItem()) && !item.hasPickUpDelay()
        );
        
        for (net.minecraft.world.entity.item.ItemEntity materialItem : nearbyItems) {
            if (MATERIAL_TO_WEAPON.containsKey(materialItem.getItem().getItem())) {
                // Only use items that have existed for more than 10 ticks
                if (materialItem.tickCount > 10) {
                    convertMaterialToWeapon(materialItem);
                    break; // Convert only one material per check
                }
            }
        }
    }
    
    /**
     * Checks for nearby materials that can be converted into armor.
     * Does nothing if the soldier already has armor.
     */
    public void checkForArmorMaterialsToConvert() {
        if (hasArmor()) {
            return; // Already has armor, don't convert more
        }
        
        // Search for materials in an area around the soldier
        net.minecraft.world.phys.AABB searchBox = soldier.getBoundingBox().inflate(0.5, 0.1, 0.5);
        List<net.minecraft.world.entity.item.ItemEntity> nearbyItems = soldier.level().getEntitiesOfClass(
            net.minecraft.world.entity.item.ItemEntity.class,
            searchBox,
            item -> MATERIAL_TO_ARMOR.containsKey(item.getItem().getItem()) && !item.hasPickUpDelay()
        );
        
        for (net.minecraft.world.entity.item.ItemEntity materialItem : nearbyItems) {
            if (MATERIAL_TO_ARMOR.containsKey(materialItem.getItem().getItem())) {
                // Only use items that have existed for more than 10 ticks
                if (materialItem.tickCount > 10) {
                    convertMaterialToArmor(materialItem);
                    break; // Convert only one material per check
                }
            }
        }
    }
    
    /**
     * Checks for upgrade materials nearby if the soldier is holding a stick.
     */
    public void checkForWeaponUpgrades() {
        if (!hasWeapon()) {
            return; // No weapon to upgrade
        }
        
        ItemStack currentWeapon = getWeaponHeld();
        // Only a plain stick qualifies, so a sharpened stick cannot be upgraded again.
        if (currentWeapon.getItem() != net.minecraft.world.item.Items.STICK) {
            return; // Not holding a stick, no upgrades available
        }
        
        // Search for upgrade materials in an area around the soldier
        net.minecraft.world.phys.AABB searchBox = soldier.getBoundingBox().inflate(0.5, 0.1, 0.5);
        List<net.minecraft.world.entity.item.ItemEntity> nearbyItems = soldier.level().getEntitiesOfClass(
            net.minecraft.world.entity.item.ItemEntity.class,
            searchBox,
            item -> STICK_UPGRADE_MATERIALS.contains(item.getItem().getItem()) && !item.hasPickUpDelay()
        );
        
        for (net.minecraft.world.entity.item.ItemEntity upgradeItem : nearbyItems) {
            if (STICK_UPGRADE_MATERIALS.contains(upgradeItem.getItem().getItem())) {
                // Only use items that have existed for more than 10 ticks
                if (upgradeItem.tickCount > 10) {
                    upgradeStickToSharpenedStick(upgradeItem);
                    break; // Upgrade only once per check
                }
            }
        }
    }

    /**
     * If holding a stick or sharpened stick, turns a nearby material into a spear,
     * or sometimes into armor when the soldier has none.
     */
    public void checkForSpearCrafting() {
        if (!hasWeapon()) {
            return;
        }
        net.minecraft.world.item.Item held = getWeaponHeld().getItem();
        // Both a plain and a sharpened stick are replaced outright by the new spear or kept while
        // armor is made.
        if (held != net.minecraft.world.item.Items.STICK && held != com.welrino.item.ModItems.SHARPENED_STICK) {
            return;
        }
        net.minecraft.world.phys.AABB searchBox = soldier.getBoundingBox().inflate(0.5, 0.1, 0.5);
        List<net.minecraft.world.entity.item.ItemEntity> nearbyItems = soldier.level().getEntitiesOfClass(
            net.minecraft.world.entity.item.ItemEntity.class,
            searchBox,
            item -> MATERIAL_TO_SPEAR.containsKey(item.getItem().getItem()) && !item.hasPickUpDelay()
        );
        for (net.minecraft.world.entity.item.ItemEntity materialItem : nearbyItems) {
            if (!MATERIAL_TO_SPEAR.containsKey(materialItem.getItem().getItem())) {
                continue;
            }
            // A too-young item is skipped rather than ending the search, so an older material
            // later in the list can still be used.
            if (materialItem.tickCount <= 10) {
                continue;
            }
            // There are even odds of choosing a spear. Armor is made instead only when the soldier
            // has no chestplate and the material is also in MATERIAL_TO_ARMOR (copper, iron, gold,
            // diamond, netherite). Planks and stone always become a spear, and leather is never
            // found here because the search only matches spear materials.
            boolean wantsSpear = soldier.getRandom().nextFloat() < 0.5f;
            if (wantsSpear) {
                craftSpearFromMaterial(materialItem);
            } else {
                if (!hasArmor()) {
                    if (MATERIAL_TO_ARMOR.containsKey(materialItem.getItem().getItem())) {
                        convertMaterialToArmor(materialItem);
                    } else {
                        craftSpearFromMaterial(materialItem);
                    }
                } else {
                    craftSpearFromMaterial(materialItem);
                }
            }
            // Stops after the first material old enough to use, so at most one item is consumed
            // per call, whichever branch ran.
            break;
        }
    }

    private void craftSpearFromMaterial(net.minecraft.world.entity.item.ItemEntity materialItem) {
        net.minecraft.world.item.ItemStack materialStack = materialItem.getItem();
        net.minecraft.world.item.Item materialType = materialStack.getItem();
        net.minecraft.world.item.Item spearType = MATERIAL_TO_SPEAR.get(materialType);
        if (spearType == null) {
            return;
        }
        // The slot and the attribute update get separate stacks of the same item; the update reads
        // only the item type.
        soldier.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, new net.minecraft.world.item.ItemStack(spearType));
        updateWeaponAttributes(new net.minecraft.world.item.ItemStack(spearType));
        soldier.playSound(net.minecraft.sounds.SoundEvents.ANVIL_USE, 0.3f, 1.5f);
        materialStack.shrink(1);
        if (materialStack.isEmpty()) {
            materialItem.discard();
        }
    }

    /**
     * Checks for nearby shields that the soldier can pick up.
     * Does nothing if the soldier already has a shield.
     */
    public void checkForShieldsToPickup() {
        if (hasShield()) {
            return; // Already has a shield, don't look for more
        }
        
        // Soldiers holding ranged weapons don't pick up shields
        if (isHoldingRangedWeapon()) {
            return;
        }
        
        // Search for items in an area around the soldier
        net.minecraft.world.phys.AABB searchBox = soldier.getBoundingBox().inflate(0.5, 0.1, 0.5);
        List<net.minecraft.world.entity.item.ItemEntity> nearbyItems = soldier.level().getEntitiesOfClass(
            net.minecraft.world.entity.item.ItemEntity.class,
            searchBox,
            item -> isShieldItem(item.getItem().getItem()) && !item.hasPickUpDelay()
        );
        
        for (net.minecraft.world.entity.item.ItemEntity shieldItem : nearbyItems) {
            if (isShieldItem(shieldItem.getItem().getItem())) {
                // Only pick up items that have existed for more than 10 ticks
                if (shieldItem.tickCount > 10) {
                    pickupSingleItem(shieldItem, net.minecraft.world.entity.EquipmentSlot.OFFHAND);
                    break; // Pick up only one shield per check
                }
            }
        }
    }

    
    /**
     * Picks up a single item from an ItemEntity and puts it in the soldier's slot.
     * Only consumes ONE item from the ItemEntity itself, not the whole stack.
     */
    private void pickupSingleItem(net.minecraft.world.entity.item.ItemEntity itemEntity, net.minecraft.world.entity.EquipmentSlot slot) {
        // This is the item entity's own live stack, so the shrink below removes the item from the
        // world. The copy is made first so the equipped stack is separate from it. With a dropped
        // stack of 3, the soldier gets a stack of 1 and the entity keeps 2.
        net.minecraft.world.item.ItemStack originalStack = itemEntity.getItem();
        
        // Create a copy with count = 1 for the soldier's slot
        net.minecraft.world.item.ItemStack singleItemCopy = originalStack.copy();
        singleItemCopy.setCount(1);
        
        // Put the single item in the soldier's slot
        soldier.setItemSlot(slot, singleItemCopy);
        soldier.playSound(net.minecraft.sounds.SoundEvents.ITEM_PICKUP, 0.2f, 1.0f);
        
        // Reduce the original ItemEntity stack by 1
        originalStack.shrink(1);
        
        // If the ItemEntity stack is now empty, remove the ItemEntity
        if (originalStack.isEmpty()) {
            // Removes the entity once its last item is taken, so no empty item entity stays in the
            // world.
            itemEntity.discard();
        }
    }
    
    /**
     * Converts a material item into a weapon.
     */
    private void convertMaterialToWeapon(net.minecraft.world.entity.item.ItemEntity materialItem) {
        net.minecraft.world.item.ItemStack materialStack = materialItem.getItem();
        net.minecraft.world.item.Item materialType = materialStack.getItem();
        net.minecraft.world.item.Item weaponType = MATERIAL_TO_WEAPON.get(materialType);
        
        if (weaponType == null) {
            return; // No weapon conversion for this material
        }
        
        // Create a new weapon stack
        net.minecraft.world.item.ItemStack weaponStack = new net.minecraft.world.item.ItemStack(weaponType);
        
        // Set the weapon in the soldier's main hand
        soldier.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, weaponStack);
        
        // Play anvil sound to indicate crafting
        soldier.playSound(net.minecraft.sounds.SoundEvents.ANVIL_USE, 0.3f, 1.5f);
        
        // Consume the material item
        materialStack.shrink(1);
        if (materialStack.isEmpty()) {
            materialItem.discard();
        }
        
        // Debug message
        System.out.println("[WelriNo] Converted " + materialType.getName().getString() + 
                          " to " + weaponType.getName().getString() + " for soldier " + soldier.getId());
    }
    
    /**
     * Converts a material item into armor.
     */
    private void convertMaterialToArmor(net.minecraft.world.entity.item.ItemEntity materialItem) {
        net.minecraft.world.item.ItemStack materialStack = materialItem.getItem();
        net.minecraft.world.item.Item materialType = materialStack.getItem();
        net.minecraft.world.item.Item armorType = MATERIAL_TO_ARMOR.get(materialType);
        
        if (armorType == null) {
            return; // No armor conversion for this material
        }
        
        // Create a new armor stack
        net.minecraft.world.item.ItemStack armorStack = new net.minecraft.world.item.ItemStack(armorType);
        
        // Set the armor in the soldier's chest slot
        soldier.setItemSlot(net.minecraft.world.entity.EquipmentSlot.CHEST, armorStack);
        
        // Play anvil sound to indicate crafting
        soldier.playSound(net.minecraft.sounds.SoundEvents.ANVIL_USE, 0.3f, 1.2f); // Slightly lower pitch for armor
        
        // Consume the material item
        materialStack.shrink(1);
        if (materialStack.isEmpty()) {
            materialItem.discard();
        }
        
        // Debug message
        System.out.println("[WelriNo] Converted " + materialType.getName().getString() + 
                          " to " + armorType.getName().getString() + " for soldier " + soldier.getId());
    }
    
    /**
     * Upgrades a stick to a sharpened stick using an upgrade material.
     */
    private void upgradeStickToSharpenedStick(net.minecraft.world.entity.item.ItemEntity upgradeItem) {
        ItemStack currentWeapon = getWeaponHeld();
        
        // Repeats the check in checkForWeaponUpgrades, so a call with anything but a plain stick
        // in hand changes nothing.
        if (currentWeapon.getItem() != net.minecraft.world.item.Items.STICK) {
            return; // Not holding a stick, can't upgrade
        }
        
        // Get the upgrade material
        net.minecraft.world.item.ItemStack upgradeStack = upgradeItem.getItem();
        net.minecraft.world.item.Item upgradeMaterial = upgradeStack.getItem();
        
        // Create a sharpened stick
        net.minecraft.world.item.ItemStack sharpenedStick = new net.minecraft.world.item.ItemStack(ModItems.SHARPENED_STICK);
        
        // Set the sharpened stick in the soldier's main hand
        soldier.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, sharpenedStick);
        
        // Play a different sound to indicate upgrading (flint and steel sound)
        soldier.playSound(net.minecraft.sounds.SoundEvents.FLINTANDSTEEL_USE, 0.4f, 1.3f);
        
        // Consume one upgrade material
        upgradeStack.shrink(1);
        if (upgradeStack.isEmpty()) {
            upgradeItem.discard();
        }
        
        // Debug message
        System.out.println("[WelriNo] Upgraded stick to sharpened stick using " + 
                          upgradeMaterial.getName().getString() + " for soldier " + soldier.getId());
    }
    
    /**
     * Checks if an item is a weapon.
     */
    public boolean isWeaponItem(net.minecraft.world.item.Item item) {
        // Use the custom weapon tag to determine if an item is a weapon.
        return item.getDefaultInstance().is(WEAPON_ITEMS);
    }
    
    /**
     * Checks if an item is armor.
     */
    public boolean isArmorItem(net.minecraft.world.item.Item item) {
        // Use the custom armor tag to determine if an item is armor.
        return item.getDefaultInstance().is(ARMOR_ITEMS);
    }
    
    /**
     * Checks if an item is a shield.
     */
    public boolean isShieldItem(net.minecraft.world.item.Item item) {
        // Use the custom shield tag to determine if an item is a shield.
        return item.getDefaultInstance().is(SHIELD_ITEMS);
    }
    
    /**
     * Drops equipment based on drop chances.
     */
    public void dropEquipment(net.minecraft.server.level.ServerLevel world) {
        // Check weapon drop chance
        if (hasWeapon()) {
            // getWeaponStats also writes two console lines each time it is called.
            WeaponStats stats = getWeaponStats();
            double dropChance = stats.getDropChance();
            double roll = soldier.getRandom().nextDouble();
            // nextDouble returns a value in [0, 1). A chance of 0.25 drops about one time in four,
            // 0 or less never drops, and 1.0 or more always drops.
            boolean shouldDrop = dropChance >= 1.0 || roll < dropChance;
            
            if (shouldDrop) {
                // A copy is dropped; the slot itself is not emptied here.
                soldier.spawnAtLocation(world, getWeaponHeld().copy());
            }
        }
        
        // Check armor drop chance
        if (hasArmor()) {
            ArmorStats armorStats = getArmorStats();
            double dropChance = armorStats.getDropChance();
            double roll = soldier.getRandom().nextDouble();
            boolean shouldDrop = dropChance >= 1.0 || roll < dropChance;
            
            if (shouldDrop) {
                soldier.spawnAtLocation(world, getArmorWorn().copy());
            }
        }
        
        // Check shield drop chance
        if (hasShield()) {
            ShieldStats shieldStats = getShieldStats();
            double dropChance = shieldStats.getDropChance();
            double roll = soldier.getRandom().nextDouble();
            boolean shouldDrop = dropChance >= 1.0 || roll < dropChance;
            
            if (shouldDrop) {
                soldier.spawnAtLocation(world, getShieldHeld().copy());
            }
        }
    }
    
    /**
     * Loads equipment from NBT data.
     */
    public void readFromNbt(net.minecraft.world.level.storage.ValueInput nbt) {
        // Read weapon
        String weaponId = nbt.getStringOr("WeaponId", "");
        // A missing key reads as empty and leaves the main hand as it was, while a present but
        // unusable ID clears the slot.
        if (!weaponId.isEmpty()) {
            loadWeaponFromId(weaponId);
        }
        
        // Read armor
        String armorId = nbt.getStringOr("ArmorId", "");
        // Same rule as the weapon: a missing key leaves the chest slot alone, and a present but
        // unusable ID clears it.
        if (!armorId.isEmpty()) {
            loadArmorFromId(armorId);
        }
        
        // Read shield
        String shieldId = nbt.getStringOr("ShieldId", "");
        if (!shieldId.isEmpty()) {
            loadShieldFromId(shieldId);
        }
        
        // Refresh all equipment attributes after loading
        refreshEquipmentAttributes();
    }
    
    /**
     * Loads a weapon from its item ID.
     */
    private void loadWeaponFromId(String weaponId) {
        // Only the item ID is stored, so the restored stack is a fresh single item without the
        // count, damage or components it had when saved.
        net.minecraft.resources.Identifier itemId = net.minecraft.resources.Identifier.tryParse(weaponId);
        // tryParse gives null for a malformed ID and containsKey rejects unknown IDs, so neither
        // case reaches getValue.
        if (itemId != null && net.minecraft.core.registries.BuiltInRegistries.ITEM.containsKey(itemId)) {
            net.minecraft.world.item.Item item = net.minecraft.core.registries.BuiltInRegistries.ITEM.getValue(itemId);
            // A registered item that no longer carries the weapon tag is also treated as invalid
            // and removed from the hand.
            if (isWeaponItem(item)) {
                soldier.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, new net.minecraft.world.item.ItemStack(item));
                return;
            }
        }
        // If we get here, the weapon ID is invalid - set empty
        soldier.setItemSlot(net.minecraft.world.entity.EquipmentSlot.MAINHAND, net.minecraft.world.item.ItemStack.EMPTY);
    }
    
    /**
     * Loads armor from its item ID.
     */
    private void loadArmorFromId(String armorId) {
        net.minecraft.resources.Identifier itemId = net.minecraft.resources.Identifier.tryParse(armorId);
        if (itemId != null && net.minecraft.core.registries.BuiltInRegistries.ITEM.containsKey(itemId)) {
            net.minecraft.world.item.Item item = net.minecraft.core.registries.BuiltInRegistries.ITEM.getValue(itemId);
            if (isArmorItem(item)) {
                soldier.setItemSlot(net.minecraft.world.entity.EquipmentSlot.CHEST, new net.minecraft.world.item.ItemStack(item));
                return;
            }
        }
        // If we get here, the armor ID is invalid - set empty
        soldier.setItemSlot(net.minecraft.world.entity.EquipmentSlot.CHEST, net.minecraft.world.item.ItemStack.EMPTY);
    }
    
    /**
     * Loads a shield from its item ID.
     */
    private void loadShieldFromId(String shieldId) {
        net.minecraft.resources.Identifier itemId = net.minecraft.resources.Identifier.tryParse(shieldId);
        if (itemId != null && net.minecraft.core.registries.BuiltInRegistries.ITEM.containsKey(itemId)) {
            net.minecraft.world.item.Item item = net.minecraft.core.registries.BuiltInRegistries.ITEM.getValue(itemId);
            if (isShieldItem(item)) {
                soldier.setItemSlot(net.minecraft.world.entity.EquipmentSlot.OFFHAND, new net.minecraft.world.item.ItemStack(item));
                return;
            }
        }
        // If we get here, the shield ID is invalid - set empty
        soldier.setItemSlot(net.minecraft.world.entity.EquipmentSlot.OFFHAND, net.minecraft.world.item.ItemStack.EMPTY);
    }
}
