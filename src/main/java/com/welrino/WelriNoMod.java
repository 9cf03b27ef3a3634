package com.welrino;

import com.welrino.command.WelriNoCommands;
import com.welrino.entity.ModEntities;
import com.welrino.item.ModItems;
import com.welrino.weapon.ArmorStatsManager;
import com.welrino.weapon.ShieldStatsManager;
import com.welrino.weapon.WeaponStatsManager;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's entry point. NeoForge constructs it with the mod event bus; it joins the registries,
 * attributes, stats reload listeners and commands.
 */
@Mod("welrino")
public class WelriNoMod {
    public static final Logger LOGGER = LoggerFactory.getLogger("welrino");

    public WelriNoMod(IEventBus modEventBus) {
        LOGGER.info("WelriNo mod constructed");

        // Registries and attributes come on the mod bus
        modEventBus.addListener(RegisterEvent.class, ModItems::register);
        modEventBus.addListener(RegisterEvent.class, ModEntities::register);
        modEventBus.addListener(EntityAttributeCreationEvent.class, ModEntities::registerAttributes);

        // Reloads and commands come on the game bus
        NeoForge.EVENT_BUS.addListener(AddServerReloadListenersEvent.class, WeaponStatsManager::onAddServerReloadListeners);
        NeoForge.EVENT_BUS.addListener(AddServerReloadListenersEvent.class, ArmorStatsManager::onAddServerReloadListeners);
        NeoForge.EVENT_BUS.addListener(AddServerReloadListenersEvent.class, ShieldStatsManager::onAddServerReloadListeners);
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, event ->
            WelriNoCommands.register(event.getDispatcher(), event.getBuildContext(), event.getCommandSelection()));

        WeaponStatsManager.init();
        LOGGER.info("WelriNo listeners added");
    }
}
