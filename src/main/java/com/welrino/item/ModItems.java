package com.welrino.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.RegisterEvent;

public class ModItems {
    // Plain Item fields, because callers compare and pass them as such
    public static final Item SOLDIER_CAPSULE = new SoldierCapsuleItem(new Item.Properties().stacksTo(16));
    public static final Item SHARPENED_STICK = new Item(new Item.Properties());

    /**
     * Called for every registry's RegisterEvent; the event only takes the items in the item one.
     */
    public static void register(RegisterEvent event) {
        event.register(Registries.ITEM, Identifier.fromNamespaceAndPath("welrino", "soldier_capsule"), () -> SOLDIER_CAPSULE);
        event.register(Registries.ITEM, Identifier.fromNamespaceAndPath("welrino", "sharpened_stick"), () -> SHARPENED_STICK);
    }
}
