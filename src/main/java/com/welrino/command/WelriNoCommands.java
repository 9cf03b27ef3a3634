/*
 * Registers the /welrino command tree and implements each subcommand as a static handler. Each
 * handler reads its arguments from the Brigadier context, acts on the source's server level,
 * reports through sendSuccess or sendFailure, and returns an int result. The clear and count
 * handlers query tiny soldier and horse entities over a world-spanning box, optionally filtered by
 * a material name that is first checked against SoldierMaterialRegistry. The rain handlers resolve
 * a player or coordinates, turn a keyword or material name into a material list through
 * determineMaterialsFromCommand, and spawn falling capsule entities above that point. The config
 * handlers read and write the speech flag on the shared WelriNoConfig instance.
 */
package com.welrino.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.welrino.WelriNoMod;
import com.welrino.config.WelriNoConfig;
import com.welrino.entity.ThrownSoldierCapsuleEntity;
import com.welrino.entity.TinyHorseEntity;
import com.welrino.entity.TinySoldierEntity;
import com.welrino.item.ModItems;
import com.welrino.item.SoldierCapsuleItem;
import com.welrino.registry.SoldierMaterialRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Command system for Tiny Soldiers mod
 * Provides administrative commands for managing soldiers, horses, and rain functionality
 */
public class WelriNoCommands {
    
    /**
     * Color words used in two ways by determineMaterialsFromCommand: the rainbow branch matches
     * them as plain substrings, while a single color command matches them only as whole
     * underscore-separated parts of a material name.
     */
    private static final List<String> COLOR_KEYWORDS = Arrays.asList("red", "orange", "yellow", "green", "blue", "purple");
    /**
     * Used only for rain suggestions; determineMaterialsFromCommand tests these same two words as
     * string literals rather than reading this list.
     */
    private static final List<String> SPECIAL_KEYWORDS = Arrays.asList("rainbow", "all");
    
    /**
     * Suggestion provider for material name completion
     */
    private static final SuggestionProvider<CommandSourceStack> MATERIAL_SUGGESTION_PROVIDER = (context, builder) -> {
        // The registry is read again on every completion request, so the suggestions reflect
        // whatever it holds at that moment rather than a list cached here.
        List<String> materialNames = SoldierMaterialRegistry.getAllMaterialNames();
        for (String materialName : materialNames) {
            builder.suggest(materialName);
        }
        return builder.buildFuture();
    };

    /**
     * Suggestion provider for rain command types
     * Includes: all, rainbow, color keywords, and material names
     */
    private static final SuggestionProvider<CommandSourceStack> RAIN_COMMAND_SUGGESTION_PROVIDER = (context, builder) -> {
        // Add material names
        List<String> materialNames = SoldierMaterialRegistry.getAllMaterialNames();
        // Materials come first, then the six color words, then the two special keywords, mirroring
        // the branches determineMaterialsFromCommand accepts.
        for (String materialName : materialNames) {
            builder.suggest(materialName);
        }
        
        // Add color keywords
        for (String color : COLOR_KEYWORDS) {
            builder.suggest(color);
        }
        
        // Add special keywords
        for (String special : SPECIAL_KEYWORDS) {
            builder.suggest(special);
        }
        
        return builder.buildFuture();
    };

    /**
     * Register all Tiny Soldiers commands
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext buildContext, Commands.CommandSelection selection) {
        // The permission check sits on the root literal, so every subcommand below needs
        // gamemaster level. Each material and rain argument uses StringArgumentType.string(),
        // which takes one unquoted word or a quoted phrase. The rain branch has two forms: a
        // single player selector, or three coordinates held under the argument name x.
        dispatcher.register(
            Commands.literal("welrino")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS)) // Require gamemaster permission level
                
                // /welrino clear [all/soldiers/horses/only <material>/all_but <material>]
                .then(Commands.literal("clear")
                    .then(Commands.literal("all")
                        .executes(WelriNoCommands::clearAllEntities))
                    .then(Commands.literal("soldiers")
                        .executes(WelriNoCommands::clearSoldiers))
                    .then(Commands.literal("horses")
                        .executes(WelriNoCommands::clearHorses))
                    .then(Commands.literal("only")
                        .then(Commands.argument("material", StringArgumentType.string())
                            .suggests(MATERIAL_SUGGESTION_PROVIDER)
                            .executes(WelriNoCommands::clearOnlyMaterial)))
                    .then(Commands.literal("all_but")
                        .then(Commands.argument("material", StringArgumentType.string())
                            .suggests(MATERIAL_SUGGESTION_PROVIDER)
                            .executes(WelriNoCommands::clearAllButMaterial))))
                
                // /welrino count [all/soldiers/horses/only <material>/all_but <material>]
                .then(Commands.literal("count")
                    .then(Commands.literal("all")
                        .executes(WelriNoCommands::countAllEntities))
                    .then(Commands.literal("soldiers")
                        .executes(WelriNoCommands::countSoldiers))
                    .then(Commands.literal("horses")
                        .executes(WelriNoCommands::countHorses))
                    .then(Commands.literal("only")
                        .then(Commands.argument("material", StringArgumentType.string())
                            .suggests(MATERIAL_SUGGESTION_PROVIDER)
                            .executes(WelriNoCommands::countOnlyMaterial)))
                    .then(Commands.literal("all_but")
                        .then(Commands.argument("material", StringArgumentType.string())
                            .suggests(MATERIAL_SUGGESTION_PROVIDER)
                            .executes(WelriNoCommands::countAllButMaterial))))
                
                // /welrino rain <target|x y z> <command>
                .then(Commands.literal("rain")
                    .then(Commands.argument("target", EntityArgument.player())
                        .then(Commands.argument("command", StringArgumentType.string())
                            .suggests(RAIN_COMMAND_SUGGESTION_PROVIDER)
                            .executes(WelriNoCommands::rainOnPlayer)))
                    .then(Commands.argument("x", Vec3Argument.vec3())
                        .then(Commands.argument("command", StringArgumentType.string())
                            .suggests(RAIN_COMMAND_SUGGESTION_PROVIDER)
                            .executes(WelriNoCommands::rainOnPosition))))
                
                // /welrino list materials
                .then(Commands.literal("list")
                    .then(Commands.literal("materials")
                        .executes(WelriNoCommands::listMaterials)))
                
                // /welrino config [speech]
                .then(Commands.literal("config")
                    .then(Commands.literal("speech")
                        .then(Commands.literal("toggle")
                            .executes(WelriNoCommands::toggleTinySpeech))
                        .then(Commands.literal("enable")
                            .executes(WelriNoCommands::enableTinySpeech))
                        .then(Commands.literal("disable")
                            .executes(WelriNoCommands::disableTinySpeech))
                        .then(Commands.literal("status")
                            .executes(WelriNoCommands::speechStatus))))
        );
        
        WelriNoMod.LOGGER.info("Registered Tiny Soldiers commands");
    }

    /**
     * Clear all entities (soldiers and horses) in the world
     */
    private static int clearAllEntities(CommandContext<CommandSourceStack> context) {
        // Only the source's own level is searched, so soldiers and horses in other dimensions are
        // left untouched.
        CommandSourceStack source = context.getSource();
        ServerLevel world = source.getLevel();
        
        // Search for entities in a very large area to find all spawned entities
        AABB searchBox = new AABB(-30000000, -512000, -30000000, 30000000, 512000, 30000000);
        
        // The box spans ±30,000,000 horizontally and ±512,000 vertically, so position does not
        // narrow the search. The predicate accepts every instance, which leaves the entity class
        // as the only filter.
        List<TinySoldierEntity> soldiers = world.getEntitiesOfClass(TinySoldierEntity.class, searchBox, entity -> true);
        List<TinyHorseEntity> horses = world.getEntitiesOfClass(TinyHorseEntity.class, searchBox, entity -> true);
        
        // Remove all entities
        for (TinySoldierEntity soldier : soldiers) {
            // Both queries finish before any discard starts, so the loops walk fixed lists.
            soldier.discard();
        }
        for (TinyHorseEntity horse : horses) {
            horse.discard();
        }
        
        // The sizes are read after discarding, but the lists still hold the removed entities. The
        // total therefore equals what was removed: 12 soldiers and 3 horses give 15.
        int totalRemoved = soldiers.size() + horses.size();
        // Passing true also relays the feedback to other operators, unlike the count handlers,
        // which pass false.
        source.sendSuccess(() -> Component.literal("Removed " + totalRemoved + " entities (" + 
            soldiers.size() + " soldiers, " + horses.size() + " horses)"), true);
        
        // The removed total becomes the command result, so 0 means nothing matched.
        return totalRemoved;
    }

    /**
     * Clear only tiny soldiers
     */
    private static int clearSoldiers(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerLevel world = source.getLevel();
        
        AABB searchBox = new AABB(-30000000, -512000, -30000000, 30000000, 512000, 30000000);
        // Only TinySoldierEntity instances are collected, so every tiny horse stays in the world.
        List<TinySoldierEntity> soldiers = world.getEntitiesOfClass(TinySoldierEntity.class, searchBox, entity -> true);
        
        for (TinySoldierEntity soldier : soldiers) {
            soldier.discard();
        }
        
        source.sendSuccess(() -> Component.literal("Removed " + soldiers.size() + " tiny soldiers"), true);
        // The result is the number of soldiers removed, 0 when none existed.
        return soldiers.size();
    }

    /**
     * Clear only tiny horses
     */
    private static int clearHorses(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerLevel world = source.getLevel();
        
        AABB searchBox = new AABB(-30000000, -512000, -30000000, 30000000, 512000, 30000000);
        // This mirrors clearSoldiers for TinyHorseEntity, so soldiers stay.
        List<TinyHorseEntity> horses = world.getEntitiesOfClass(TinyHorseEntity.class, searchBox, entity -> true);
        
        for (TinyHorseEntity horse : horses) {
            horse.discard();
        }
        
        source.sendSuccess(() -> Component.literal("Removed " + horses.size() + " tiny horses"), true);
        return horses.size();
    }

    /**
     * Remove all entities with the specified material
     */
    private static int clearOnlyMaterial(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerLevel world = source.getLevel();
        // The raw argument is compared with equals against each entity's material, so case must
        // match exactly.
        String targetMaterial = StringArgumentType.getString(context, "material");
        
        // Validate material exists in registry
        if (!SoldierMaterialRegistry.hasMaterial(targetMaterial)) {
            // An unknown name stops before any search. A typo removes nothing and returns 0.
            source.sendFailure(Component.literal("Unknown material: " + targetMaterial));
            return 0;
        }
        
        AABB searchBox = new AABB(-30000000, -512000, -30000000, 30000000, 512000, 30000000);
        
        // Find entities that have the target material and remove them
        List<TinySoldierEntity> soldiers = world.getEntitiesOfClass(TinySoldierEntity.class, searchBox, 
            entity -> targetMaterial.equals(entity.getSoldierMaterial()));
        // Horses carry a material too, so matching horses are removed along with soldiers. Calling
        // equals on the argument rather than on the entity value means an entity whose material is
        // null is simply not matched.
        List<TinyHorseEntity> horses = world.getEntitiesOfClass(TinyHorseEntity.class, searchBox, 
            entity -> targetMaterial.equals(entity.getSoldierMaterial()));
        
        for (TinySoldierEntity soldier : soldiers) {
            soldier.discard();
        }
        for (TinyHorseEntity horse : horses) {
            horse.discard();
        }
        
        // Example: 4 soldiers and 2 horses of the named material give a result of 6.
        int totalRemoved = soldiers.size() + horses.size();
        source.sendSuccess(() -> Component.literal("Removed " + totalRemoved + 
            " entities with material '" + targetMaterial + "' (" + soldiers.size() + " soldiers, " + horses.size() + " horses)"), true);
        
        return totalRemoved;
    }

    /**
     * Remove all entities except the specified material (inverse of clearOnlyMaterial)
     */
    private static int clearAllButMaterial(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerLevel world = source.getLevel();
        // The argument names the material to keep; everything else of both types is removed.
        String keepMaterial = StringArgumentType.getString(context, "material");
        
        // Validate material exists in registry
        if (!SoldierMaterialRegistry.hasMaterial(keepMaterial)) {
            source.sendFailure(Component.literal("Unknown material: " + keepMaterial));
            return 0;
        }
        
        AABB searchBox = new AABB(-30000000, -512000, -30000000, 30000000, 512000, 30000000);
        
        // Find entities that DON'T have the keep material and remove them
        List<TinySoldierEntity> soldiers = world.getEntitiesOfClass(TinySoldierEntity.class, searchBox, 
            entity -> !keepMaterial.equals(entity.getSoldierMaterial()));
        // With the equals negated, entities with a null material or any other material are
        // removed, and only exact matches of the kept name survive. With 10 soldiers, 3 of them of
        // the kept material, 7 are removed.
        List<TinyHorseEntity> horses = world.getEntitiesOfClass(TinyHorseEntity.class, searchBox, 
            entity -> !keepMaterial.equals(entity.getSoldierMaterial()));
        
        for (TinySoldierEntity soldier : soldiers) {
            soldier.discard();
        }
        for (TinyHorseEntity horse : horses) {
            horse.discard();
        }
        
        int totalRemoved = soldiers.size() + horses.size();
        source.sendSuccess(() -> Component.literal("Removed " + totalRemoved + 
            " entities (kept only '" + keepMaterial + "' material) (" + soldiers.size() + " soldiers, " + horses.size() + " horses)"), true);
        
        return totalRemoved;
    }

    /**
     * List all registered materials
     */
    private static int listMaterials(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        // No level is touched; the listing comes straight from the registry in the order it
        // returns.
        List<String> materialNames = SoldierMaterialRegistry.getAllMaterialNames();
        
        // An empty registry returns 0 with a success message, not a failure.
        if (materialNames.isEmpty()) {
            source.sendSuccess(() -> Component.literal("No soldier materials are currently registered"), false);
            return 0;
        }
        
        // A newline is added only between entries. Materials a and b produce a header ending in
        // (2), then two lines indented by two spaces, with no trailing newline.
        StringBuilder message = new StringBuilder("Registered soldier materials (" + materialNames.size() + "):\n");
        for (int i = 0; i < materialNames.size(); i++) {
            message.append("  ").append(materialNames.get(i));
            if (i < materialNames.size() - 1) {
                message.append("\n");
            }
        }
        
        String finalMessage = message.toString();
        // false keeps this listing to the sender.
        source.sendSuccess(() -> Component.literal(finalMessage), false);
        // The result is the number of registered materials.
        return materialNames.size();
    }

    /**
     * Count all entities (soldiers and horses) in the world
     */
    private static int countAllEntities(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerLevel world = source.getLevel();
        
        AABB searchBox = new AABB(-30000000, -512000, -30000000, 30000000, 512000, 30000000);
        
        // Uses the same world-spanning box and type-only filter as clearAllEntities, but nothing
        // is discarded.
        List<TinySoldierEntity> soldiers = world.getEntitiesOfClass(TinySoldierEntity.class, searchBox, entity -> true);
        List<TinyHorseEntity> horses = world.getEntitiesOfClass(TinyHorseEntity.class, searchBox, entity -> true);
        
        int totalCount = soldiers.size() + horses.size();
        source.sendSuccess(() -> Component.literal("Total entities: " + totalCount + " (" + 
            soldiers.size() + " soldiers, " + horses.size() + " horses)"), false);
        
        // The total soldiers plus horses is the result. The reply passes false, so only the sender
        // sees it.
        return totalCount;
    }

    /**
     * Count only tiny soldiers
     */
    private static int countSoldiers(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerLevel world = source.getLevel();
        
        AABB searchBox = new AABB(-30000000, -512000, -30000000, 30000000, 512000, 30000000);
        // Counts every tiny soldier in the source's level regardless of material.
        List<TinySoldierEntity> soldiers = world.getEntitiesOfClass(TinySoldierEntity.class, searchBox, entity -> true);
        
        source.sendSuccess(() -> Component.literal("Tiny soldiers: " + soldiers.size()), false);
        return soldiers.size();
    }

    /**
     * Count only tiny horses
     */
    private static int countHorses(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerLevel world = source.getLevel();
        
        AABB searchBox = new AABB(-30000000, -512000, -30000000, 30000000, 512000, 30000000);
        // Counts every tiny horse in the source's level regardless of material.
        List<TinyHorseEntity> horses = world.getEntitiesOfClass(TinyHorseEntity.class, searchBox, entity -> true);
        
        source.sendSuccess(() -> Component.literal("Tiny horses: " + horses.size()), false);
        return horses.size();
    }

    /**
     * Count entities with the specified material
     */
    private static int countOnlyMaterial(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerLevel world = source.getLevel();
        String targetMaterial = StringArgumentType.getString(context, "material");
        
        // Validate material exists in registry
        if (!SoldierMaterialRegistry.hasMaterial(targetMaterial)) {
            // The validation matches clearOnlyMaterial. A name missing from the registry yields 0
            // even if some entities carry that exact string as their material.
            source.sendFailure(Component.literal("Unknown material: " + targetMaterial));
            return 0;
        }
        
        AABB searchBox = new AABB(-30000000, -512000, -30000000, 30000000, 512000, 30000000);
        
        // Find entities that have the target material
        List<TinySoldierEntity> soldiers = world.getEntitiesOfClass(TinySoldierEntity.class, searchBox, 
            entity -> targetMaterial.equals(entity.getSoldierMaterial()));
        // The predicates match clearOnlyMaterial, so a count taken just before clear only reports
        // the same numbers the clear would remove.
        List<TinyHorseEntity> horses = world.getEntitiesOfClass(TinyHorseEntity.class, searchBox, 
            entity -> targetMaterial.equals(entity.getSoldierMaterial()));
        
        int totalCount = soldiers.size() + horses.size();
        source.sendSuccess(() -> Component.literal("Entities with material '" + targetMaterial + 
            "': " + totalCount + " (" + soldiers.size() + " soldiers, " + horses.size() + " horses)"), false);
        
        return totalCount;
    }

    /**
     * Count entities without the specified material (inverse of countOnlyMaterial)
     */
    private static int countAllButMaterial(CommandContext<CommandSourceStack> context) {
        // This is the counting counterpart of clearAllButMaterial and uses the same negated
        // filter.
        CommandSourceStack source = context.getSource();
        ServerLevel world = source.getLevel();
        String keepMaterial = StringArgumentType.getString(context, "material");
        
        // Validate material exists in registry
        if (!SoldierMaterialRegistry.hasMaterial(keepMaterial)) {
            source.sendFailure(Component.literal("Unknown material: " + keepMaterial));
            return 0;
        }
        
        AABB searchBox = new AABB(-30000000, -512000, -30000000, 30000000, 512000, 30000000);
        
        // Find entities that DON'T have the keep material
        List<TinySoldierEntity> soldiers = world.getEntitiesOfClass(TinySoldierEntity.class, searchBox, 
            entity -> !keepMaterial.equals(entity.getSoldierMaterial()));
        // Entities with a null material are counted here, because the negated equals is true for
        // them.
        List<TinyHorseEntity> horses = world.getEntitiesOfClass(TinyHorseEntity.class, searchBox, 
            entity -> !keepMaterial.equals(entity.getSoldierMaterial()));
        
        int totalCount = soldiers.size() + horses.size();
        source.sendSuccess(() -> Component.literal("Entities without material '" + keepMaterial + 
            "': " + totalCount + " (" + soldiers.size() + " soldiers, " + horses.size() + " horses)"), false);
        
        return totalCount;
    }

    /**
     * Execute rain command on a player
     */
    private static int rainOnPlayer(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        
        try {
            // getPlayer throws when the selector does not resolve to exactly one player. The catch
            // turns that, or any exception raised inside executeRain, into a failure message and
            // result 0.
            ServerPlayer target = EntityArgument.getPlayer(context, "target");
            String command = StringArgumentType.getString(context, "command");
            
            // The position is taken once, when the command runs; the capsules are placed relative
            // to that point only.
            Vec3 targetPos = target.position();
            // The player's name is used only in the feedback text.
            return executeRain(source, targetPos, command, target.getName().getString());
        } catch (Exception e) {
            source.sendFailure(Component.literal("Error executing rain command: " + e.getMessage()));
            return 0;
        }
    }

    /**
     * Execute rain command on a position
     */
    private static int rainOnPosition(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        
        // Vec3Argument resolves relative (~) and local (^) coordinates against the source. The
        // single argument named x holds all three components.
        Vec3 targetPos = Vec3Argument.getVec3(context, "x");
        String command = StringArgumentType.getString(context, "command");

        // The feedback names the point using Vec3's string form, for example (10.0, 64.0, 10.0).
        return executeRain(source, targetPos, command, targetPos.toString());
    }

    /**
     * Execute the actual rain functionality - spawn capsules above target position
     */
    private static int executeRain(CommandSourceStack source, Vec3 targetPos, String command, String targetName) {
        // Capsules spawn in the command source's level, even when a target player stands in
        // another dimension.
        ServerLevel world = source.getLevel();
        
        // Determine which materials to rain based on command
        List<String> materialsToRain = determineMaterialsFromCommand(command);
        
        // An empty list comes from an unrecognised word, or from a color or rainbow word that
        // matches no registered material. Both cases stop here with result 0 and spawn nothing.
        if (materialsToRain.isEmpty()) {
            source.sendFailure(Component.literal("Unknown command or no materials found: " + command));
            return 0;
        }
        
        // Spawn 20-30 random capsules
        Random random = new Random();
        // nextInt(11) yields 0 to 10, so between 20 and 30 capsules are spawned, inclusive.
        int numCapsules = 20 + random.nextInt(11); // 20-30 capsules
        
        for (int i = 0; i < numCapsules; i++) {
            // Random spawn offset within a 12-block square centered on the target
            double offsetX = (random.nextDouble() - 0.5) * 12.0;
            // (nextDouble() - 0.5) * 12 lies in [-6, 6); a draw of 0.75 gives 3.0. Capsules
            // therefore fall within a 12-by-12 square centered on the target.
            double offsetZ = (random.nextDouble() - 0.5) * 12.0;
            // The height lies in [10, 80) above the target's y; a draw of 0.5 puts the capsule 45
            // blocks up.
            double offsetY = 10.0 + random.nextDouble() * 70.0; // 10-80 blocks above target
            
            // Each capsule picks its material by a uniform random index into the list. The
            // material goes both into its item stack and into the entity constructor.
            Vec3 spawnPos = targetPos.add(offsetX, offsetY, offsetZ);
            
            // Pick random material from the list
            String material = materialsToRain.get(random.nextInt(materialsToRain.size()));
            
            // Create capsule with specific material
            ItemStack capsuleStack = SoldierCapsuleItem.createWithMaterial(ModItems.SOLDIER_CAPSULE, material);

            // Spawn the capsule
            ThrownSoldierCapsuleEntity capsule = new ThrownSoldierCapsuleEntity(world, spawnPos.x, spawnPos.y, spawnPos.z, capsuleStack, material);
            
            // Set downward velocity with slight randomization
            Vec3 deltaMovement = new Vec3(
                (random.nextDouble() - 0.5) * 0.2,
                -0.1 - random.nextDouble() * 0.3,
                (random.nextDouble() - 0.5) * 0.2
            );
            // Horizontal speed lies in [-0.1, 0.1) and vertical speed in (-0.4, -0.1], so each
            // capsule starts moving downward with a slight sideways drift.
            capsule.setDeltaMovement(deltaMovement);
            
            // Each capsule is added as soon as it is built, and no reference is kept, so the
            // command cannot track or undo them afterwards.
            world.addFreshEntity(capsule);
        }
        
        // The raw command word appears in the message, for example Raining 24 red capsules on
        // (10.0, 64.0, 10.0).
        source.sendSuccess(() -> Component.literal("Raining " + numCapsules + " " + command + " capsules on " + targetName), true);
        
        // The result is the number of capsules spawned.
        return numCapsules;
    }

    /**
     * Determine which materials to use based on the rain command
     */
    private static List<String> determineMaterialsFromCommand(String command) {
        // Branches are tried in a fixed order: all, rainbow, the six color words, then an exact
        // material name. The first that applies decides, so a material named all or rainbow cannot
        // be picked on its own.
        List<String> result = new ArrayList<>();
        
        // Handle 'all' command - return all registered materials
        if ("all".equals(command)) {
            // The registry's list is returned directly; no copy is made into result here.
            return SoldierMaterialRegistry.getAllMaterialNames();
        }
        
        // Handle 'rainbow' command - return colorful materials only
        if ("rainbow".equals(command)) {
            List<String> allMaterials = SoldierMaterialRegistry.getAllMaterialNames();
            for (String material : allMaterials) {
                // Check if material contains any color keyword
                for (String color : COLOR_KEYWORDS) {
                    // This is a plain substring test: both dark_red and redstone count for red.
                    if (material.contains(color)) {
                        result.add(material);
                        // The break stops checking further colors, so a name such as red_blue is
                        // added once, not twice.
                        break; // Add material only once even if it matches multiple colors
                    }
                }
            }
            return result;
        }
        
        // Handle color keywords - return materials of that specific color
        if (COLOR_KEYWORDS.contains(command)) {
            List<String> allMaterials = SoldierMaterialRegistry.getAllMaterialNames();
            for (String material : allMaterials) {
                // The color must be a whole underscore-separated part of the name. For blue, the
                // names blue, blue_wool, dark_blue and light_blue_glass qualify, but blueberry
                // does not.
                if (material.equals(command) || material.startsWith(command + "_") || 
                    material.endsWith("_" + command) || material.contains("_" + command + "_")) {
                    result.add(material);
                }
            }
            // The list is empty when no material carries that color, which executeRain reports as
            // a failure.
            return result;
        }
        
        // Handle specific material names - return single material
        if (SoldierMaterialRegistry.hasMaterial(command)) {
            // An exact registered name yields a one-element list, so every capsule gets that
            // material.
            result.add(command);
            return result;
        }
        
        // Unknown command - return empty list
        return result;
    }

    /**
     * Toggle tiny soldier speech on/off
     */
    private static int toggleTinySpeech(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        // All four speech handlers work on the instance returned by WelriNoConfig.getInstance.
        WelriNoConfig config = WelriNoConfig.getInstance();
        
        // Toggle the current setting
        config.setTinySpeechEnabled(!config.isTinySpeechEnabled());
        // save runs straight after the change so the new value is written out. The flag is then
        // read back for the message and the result.
        config.save();
        
        String status = config.isTinySpeechEnabled() ? "enabled" : "disabled";
        source.sendSuccess(() -> Component.literal("Tiny soldier speech " + status), true);
        
        // The result is 1 when speech ends up enabled and 0 when disabled, the same mapping used
        // by the enable, disable and status handlers.
        return config.isTinySpeechEnabled() ? 1 : 0;
    }

    /**
     * Enable tiny soldier speech
     */
    private static int enableTinySpeech(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        WelriNoConfig config = WelriNoConfig.getInstance();
        
        // The flag is set and saved even when it already holds true.
        config.setTinySpeechEnabled(true);
        config.save();
        
        source.sendSuccess(() -> Component.literal("Tiny soldier speech enabled"), true);
        return 1;
    }

    /**
     * Disable tiny soldier speech
     */
    private static int disableTinySpeech(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        WelriNoConfig config = WelriNoConfig.getInstance();
        
        config.setTinySpeechEnabled(false);
        config.save();
        
        source.sendSuccess(() -> Component.literal("Tiny soldier speech disabled"), true);
        // The 0 follows the enabled-is-1 mapping and does not signal a failure; the success
        // message is still sent.
        return 0;
    }

    /**
     * Check the status of tiny soldier speech
     */
    private static int speechStatus(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        WelriNoConfig config = WelriNoConfig.getInstance();
        
        // Read only: nothing is saved, and false keeps the reply to the sender.
        String status = config.isTinySpeechEnabled() ? "enabled" : "disabled";
        source.sendSuccess(() -> Component.literal("Tiny soldier speech is currently " + status), false);
        
        return config.isTinySpeechEnabled() ? 1 : 0;
    }
}
