package com.welrino.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * A capsule that holds one soldier; its material is kept in the stack's custom data.
 */
public class SoldierCapsuleItem extends Item {

    public SoldierCapsuleItem(Item.Properties properties) {
        super(properties);
    }

    public static ItemStack createWithMaterial(Item item, String material) {
        ItemStack stack = new ItemStack(item);
        CompoundTag tag = new CompoundTag();
        tag.putString("SoldierMaterial", material);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }
}
