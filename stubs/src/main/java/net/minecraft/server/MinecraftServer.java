// Stand-in for the host class net.minecraft.server.MinecraftServer.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);
    private static final Map<Path, FileSystem> ARCHIVES = new HashMap<>();
    private final Class<?> modClass;
    private final Path gameDir;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<ResourceManagerReloadListener> reloadListeners;
    private final ServerLevel level;
    private ResourceManager resourceManager;
    private List<String> output;
    private boolean running = true;

    public MinecraftServer(Class<?> modClass, Path gameDir) {
        this.modClass = modClass;
        this.gameDir = gameDir;
        Mod mod = Objects.requireNonNull(modClass.getAnnotation(Mod.class));
        Objects.requireNonNull(Items.AIR);
        IEventBus modBus = new EventBus();
        try {
            modClass.getConstructor(IEventBus.class).newInstance(modBus);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        LOGGER.info("Constructed mod {}", mod.value());
        modBus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        modBus.post(new RegisterEvent(Registries.ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE));
        modBus.post(new EntityAttributeCreationEvent());
        registerCommands();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher, new CommandBuildContext(), Commands.CommandSelection.DEDICATED));
        reloadListeners = NeoForge.EVENT_BUS.post(new AddServerReloadListenersEvent()).getListeners();
        level = new ServerLevel(this);
        ServerPlayer steve = new ServerPlayer(level, "Steve", 4);
        steve.setPos(0, 0, 0);
        level.addFreshEntity(steve);
        reload();
        LOGGER.info("Done");
    }

    /**
     * Only these four commands exist here, and Minecraft's summon also takes an optional NBT tag
     * and makes the position optional, defaulting to the source's.
     */
    private void registerCommands() {
        ArgumentType<Identifier> entityId = reader -> {
            String text = reader.getRemaining().split(" ")[0];
            if (Identifier.tryParse(text) == null) {
                throw new CommandSyntaxException("Invalid ID");
            }
            reader.setCursor(reader.getCursor() + text.length());
            return Identifier.parse(text);
        };
        dispatcher.register(Commands.literal("summon").requires(Commands.hasPermission(2))
            .then(Commands.argument("entity", entityId).then(Commands.argument("pos", Vec3Argument.vec3()).executes(this::summon))));
        dispatcher.register(Commands.literal("tick").requires(Commands.hasPermission(2))
            .then(Commands.literal("step").then(Commands.argument("time", IntegerArgumentType.integer(1)).executes(c -> {
                int ticks = IntegerArgumentType.getInteger(c, "time");
                // Steps run at once in this loop, whereas Minecraft's tick step works only while
                // the game is frozen and spreads the steps over later server ticks.
                for (int i = 0; i < ticks; i++) {
                    level.tick();
                }
                return reply(c, "Stepped " + ticks + " ticks");
            }))));
        dispatcher.register(Commands.literal("reload").requires(Commands.hasPermission(2)).executes(c -> {
            reply(c, "Reloading!");
            // Reloads synchronously before the command returns, while Minecraft's /reload runs the
            // reload in the background.
            reload();
            return 1;
        }));
        dispatcher.register(Commands.literal("stop").requires(Commands.hasPermission(2)).executes(c -> {
            stop();
            return reply(c, "Stopping the server");
        }));
    }

    private static int reply(CommandContext<CommandSourceStack> context, String text) {
        context.getSource().sendSuccess(() -> Component.literal(text), true);
        return 1;
    }

    private int summon(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Identifier id = context.getArgument("entity", Identifier.class);
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(id);
        Entity entity = type == null ? null : type.create(level, EntitySpawnReason.COMMAND);
        if (entity == null) {
            throw new CommandSyntaxException("Unable to summon entity " + id);
        }
        Vec3 pos = Vec3Argument.getVec3(context, "pos");
        entity.setPos(pos.x, pos.y, pos.z);
        if (entity instanceof Mob mob) {
            mob.finalizeSpawn(level, new DifficultyInstance(), EntitySpawnReason.COMMAND, null);
        }
        level.addFreshEntity(entity);
        return reply(context, "Summoned new " + entity.getName().getString());
    }

    public ServerLevel getLevel() { return level; }
    public Path getGameDir() { return gameDir; }
    public ResourceManager getResourceManager() { return resourceManager; }
    public void stop() { running = false; }
    public boolean isRunning() { return running; }

    public ServerPlayer getPlayer(String name) {
        return (ServerPlayer) level.getAllEntities().stream()
            .filter(e -> e instanceof ServerPlayer && e.getName().getString().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, level, new Vec3(0, 0, 0), null, 4); }
    public String runCommand(String line) { return runCommand(createCommandSourceStack(), line); }

    // Returns what was sent to sendMessage while the command ran, error texts included.
    public String runCommand(CommandSourceStack source, String line) {
        List<String> outer = output;
        output = new ArrayList<>();
        try {
            dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, source);
        } catch (CommandSyntaxException e) {
            sendMessage(e.getMessage());
        } catch (RuntimeException e) {
            LOGGER.error("Command exception: {}", line, e);
            sendMessage("An unexpected error occurred trying to execute that command");
        }
        String result = String.join("\n", output);
        output = outer;
        return result;
    }

    public List<String> getCompletions(String partialLine) {
        String line = partialLine.startsWith("/") ? partialLine.substring(1) : partialLine;
        return dispatcher.getCompletionSuggestions(dispatcher.parse(line, createCommandSourceStack())).join()
            .getList().stream().map(s -> s.getText()).toList();
    }

    public void sendMessage(String text) {
        if (output != null) {
            output.add(text);
        }
    }

    // Packs: the mod's folder or jar, then world/datapacks/* by name.
    public void reload() {
        // No vanilla data pack is loaded here, so vanilla tags exist only if one of these packs
        // provides them.
        List<Path> packs = new ArrayList<>();
        try {
            packs.add(pack(Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI())));
            if (Files.isDirectory(gameDir.resolve("world/datapacks"))) {
                try (Stream<Path> list = Files.list(gameDir.resolve("world/datapacks"))) {
                    for (Path pack : list.sorted().toList()) {
                        packs.add(pack(pack));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        resourceManager = (folder, filter) -> listResources(packs, folder, filter);
        Map<Identifier, Set<Item>> tags = new HashMap<>();
        resourceManager.listResources("tags/item", id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            Set<Item> items = new HashSet<>();
            try (Reader reader = new InputStreamReader(resource.open())) {
                // Entries are read as plain item ids: a #tag reference or an unknown id is dropped
                // silently and an object entry fails the whole file, while Minecraft expands tag
                // references and fails a tag on a missing required id. The replace flag is
                // ignored, and a later pack's file replaces an earlier one's instead of being
                // merged.
                for (JsonElement value : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
                    Identifier id = Identifier.tryParse(value.getAsString());
                    if (id != null && BuiltInRegistries.ITEM.containsKey(id)) {
                        items.add(BuiltInRegistries.ITEM.getValue(id));
                    }
                }
                String path = file.getPath();
                tags.put(Identifier.fromNamespaceAndPath(file.getNamespace(), path.substring(10, path.length() - 5)), items);
            } catch (Exception e) {
                LOGGER.error("Couldn't load item tag {}: {}", file, e.toString());
            }
        });
        BuiltInRegistries.ITEM.setTags(tags);
        reloadListeners.forEach(listener -> listener.onResourceManagerReload(resourceManager));
    }

    private static synchronized Path pack(Path path) throws IOException {
        if (!Files.isDirectory(path) && !ARCHIVES.containsKey(path)) {
            ARCHIVES.put(path, FileSystems.newFileSystem(path));
        }
        return Files.isDirectory(path) ? path : ARCHIVES.get(path).getPath("/");
    }

    // Every data/<namespace>/<folder>/** file keyed "namespace:folder/sub/file"; a later pack wins.
    private static Map<Identifier, Resource> listResources(List<Path> packs, String folder, java.util.function.Predicate<Identifier> filter) {
        Map<Identifier, Resource> found = new TreeMap<>();
        for (Path data : packs.stream().map(root -> root.resolve("data")).filter(Files::isDirectory).toList()) {
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path dir : namespaces.map(ns -> ns.resolve(folder)).filter(Files::isDirectory).toList()) {
                    String namespace = data.relativize(dir).getName(0).toString();
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            Identifier id = Identifier.tryParse(namespace + ":" + folder + "/" + dir.relativize(file).toString().replace('\\', '/'));
                            if (id != null && filter.test(id)) {
                                found.put(id, new Resource(file));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }
}
