/*
 * Drives the mod's "welrino" command tree as text through the shared test server and checks both
 * the reply strings and the entities left in the level. The commands covered are rain, count,
 * clear, list materials, config speech, refusal for a non-operator source, and tab completion.
 * Each test starts from a level emptied by setUp, spawns entities with army or TestServer.soldier,
 * runs commands with run and finds entities with all. State that outlives a test is put back in
 * finally blocks: the player Steve's position, and the saved speech setting.
 */
package com.welrino;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.welrino.entity.ModEntities;
import com.welrino.entity.ThrownSoldierCapsuleEntity;
import com.welrino.entity.TinyHorseEntity;
import com.welrino.entity.TinySoldierEntity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandsTest {
    /**
     * The order matters: the list reply and the completion lists are compared against this list
     * exactly, and the list reply's header gives its size, 8.
     */
    static final List<String> MATERIALS = List.of("red_concrete", "blue_concrete", "orange_concrete", "yellow_concrete",
        "lime_concrete", "purple_concrete", "pink_concrete", "white_concrete");
    private ServerLevel level;

    @BeforeEach
    void setUp() {
        // Kept so the speech test can read and clear the sounds the level records.
        level = TestServer.freshLevel();
    }

    static String run(String command) {
        // Returns the command's reply as one string, so each test asserts on the exact wording.
        return TestServer.SERVER.runCommand(command);
    }

    static <T extends Entity> List<T> all(Class<T> type) {
        // The box spans ±10000 horizontally and ±1000 vertically, which holds every spot used
        // here, including capsules thrown above a target and Steve moved to 50, 0, 50. ModLoadTest
        // uses this too.
        return TestServer.SERVER.getLevel().getEntitiesOfClass(type, new AABB(-1e4, -1e3, -1e4, 1e4, 1e3, 1e4), e -> true);
    }

    // Red soldiers at 0 and 1, a blue soldier at 2, a red-ridden horse at 3 and a horse of no material at 4
    private List<Entity> army() {
        // Giving this horse a material makes it count as red for count and clear; the second horse
        // is given none.
        TinyHorseEntity redHorse = TestServer.spawn(ModEntities.TINY_HORSE_ENTITY_TYPE, 3, 0);
        redHorse.setSoldierMaterial("red_concrete");
        // The list is in spawn order: index 0 and 1 red soldiers, 2 the blue soldier, 3 the red
        // horse, 4 the plain horse. The removed() flags below follow the same indices.
        return List.of(TestServer.soldier("red_concrete", 1, 0), TestServer.soldier("red_concrete", 1, 1),
            TestServer.soldier("blue_concrete", 2, 0), redHorse, TestServer.spawn(ModEntities.TINY_HORSE_ENTITY_TYPE, 3, 1));
    }

    private static List<Boolean> removed(List<Entity> entities) {
        // Mapping keeps list order, so a test can compare against a fixed true/false pattern.
        return entities.stream().map(Entity::isRemoved).toList();
    }

    @Test
    void rainLandsSoldiersAndTamedHorsesOfTheColour() {
        // The whole reply must match, and the capture holds how many capsules were thrown.
        Matcher answer = Pattern.compile("Raining (\\d+) red capsules on \\(0.0, 0.0, 0.0\\)").matcher(run("welrino rain 0 0 0 red"));
        assertTrue(answer.matches());
        int n = Integer.parseInt(answer.group(1));
        // The count must lie in 20..30 inclusive; the failure message shows the actual n.
        assertTrue(n >= 20 && n <= 30, "" + n);
        List<ThrownSoldierCapsuleEntity> capsules = all(ThrownSoldierCapsuleEntity.class);
        assertEquals(n, capsules.size());
        for (int i = 0; i < n; i++) {
            // Capsules start at least 10 blocks up and within 6 blocks of the target in x.
            assertTrue(capsules.get(i).getY() >= 10 && Math.abs(capsules.get(i).getX()) <= 6);
            // Seeds whose first nextInt(4) is 0 at 1, 4, 10 and 19: those capsules bring a horse
            capsules.get(i).getRandom().setSeed(i * 7919L);
        }
        // 200 ticks is the time allowed for every capsule to fall and turn into its soldier, and
        // possibly a horse.
        TestServer.tick(200);
        List<TinySoldierEntity> soldiers = all(TinySoldierEntity.class);
        // Each capsule yields exactly one soldier.
        assertEquals(n, soldiers.size());
        for (TinySoldierEntity soldier : soldiers) {
            assertEquals("red_concrete", soldier.getSoldierMaterial());
            // A mounted soldier is checked through its horse's Y, so either way the group must be
            // standing at ground level 0.
            assertEquals(0.0, (soldier.getVehicle() == null ? soldier : soldier.getVehicle()).getY());
        }
        List<TinyHorseEntity> horses = all(TinyHorseEntity.class);
        // With the seeds set above, at least one capsule brings a horse.
        assertFalse(horses.isEmpty());
        for (TinyHorseEntity horse : horses) {
            assertTrue(horse.isTamed());
            assertEquals(TinyHorseEntity.HorseColor.RED, horse.getHorseColor());
            // The cast fails the test if a horse's rider is not a soldier, and a horse without a
            // rider fails it as well.
            assertEquals("red_concrete", ((TinySoldierEntity) horse.getFirstPassenger()).getSoldierMaterial());
        }

        ServerPlayer steve = TestServer.SERVER.getPlayer("Steve");
        // Moving Steve away from the origin separates this rain from the earlier one. With a
        // 6-block spread around 50, every capsule must have x and z of at least 44.
        steve.setPos(50, 0, 50);
        try {
            assertTrue(run("welrino rain Steve red").matches("Raining \\d+ red capsules on Steve"));
            assertTrue(all(ThrownSoldierCapsuleEntity.class).stream().allMatch(c -> c.getX() >= 44 && c.getZ() >= 44));
        } finally {
            // Restoring the origin position keeps later tests that rain on 0 0 0 unaffected.
            steve.setPos(0, 0, 0);
        }
        // "green" is offered as a completion (see the last test), but no registered material
        // matches it, so it gets this reply.
        assertEquals("Unknown command or no materials found: green", run("welrino rain 0 0 0 green"));
        // A player name that matches nobody is reported in the reply, not thrown.
        assertEquals("Error executing rain command: No player was found", run("welrino rain Nobody red"));
    }

    private Set<String> rained(String word, int times) {
        // This resets the level itself because one test calls rained several times and each call
        // must count only its own capsules.
        TestServer.freshLevel();
        for (int i = 0; i < times; i++) {
            run("welrino rain 0 0 0 " + word);
        }
        return all(ThrownSoldierCapsuleEntity.class).stream()
            .map(c -> c.getItem().get(DataComponents.CUSTOM_DATA).copyTag().getStringOr("SoldierMaterial", "")).collect(Collectors.toSet());
    }

    @Test
    void rainPicksMaterialsByWord() {
        // Six rains of 20–30 capsules each are relied on to draw all eight materials at least
        // once.
        assertEquals(Set.copyOf(MATERIALS), rained("all", 6));
        // "rainbow" yields these five materials only; lime is not among them.
        assertEquals(Set.of("red_concrete", "orange_concrete", "yellow_concrete", "blue_concrete", "purple_concrete"), rained("rainbow", 4));
        assertEquals(Set.of("lime_concrete"), rained("lime_concrete", 1));
        assertEquals("Unknown command or no materials found: fog", run("welrino rain 0 0 0 fog"));
    }

    @Test
    void countReportsWhatIsInTheLevel() {
        army();
        // These are the five entities from army.
        assertEquals("Total entities: 5 (3 soldiers, 2 horses)", run("welrino count all"));
        assertEquals("Tiny soldiers: 3", run("welrino count soldiers"));
        assertEquals("Tiny horses: 2", run("welrino count horses"));
        // Red means the two red soldiers plus the horse that was given red.
        assertEquals("Entities with material 'red_concrete': 3 (2 soldiers, 1 horses)", run("welrino count only red_concrete"));
        // The complement is the blue soldier and the horse with no material; an entity with no
        // material counts as "without".
        assertEquals("Entities without material 'red_concrete': 2 (1 soldiers, 1 horses)", run("welrino count all_but red_concrete"));
        // An unknown material is refused for both filters before anything is counted.
        assertEquals("Unknown material: x", run("welrino count only x"));
        assertEquals("Unknown material: x", run("welrino count all_but x"));
    }

    @Test
    void clearRemovesOnlyTheChosenEntities() {
        List<Entity> army = army();
        assertEquals("Unknown material: x", run("welrino clear only x"));
        assertEquals("Unknown material: x", run("welrino clear all_but x"));
        // The refused clears removed nothing.
        assertEquals(List.of(false, false, false, false, false), removed(army));
        assertEquals("Removed 3 entities with material 'red_concrete' (2 soldiers, 1 horses)", run("welrino clear only red_concrete"));
        // Indices 0, 1 and 3 (the red entities) are gone.
        assertEquals(List.of(true, true, false, true, false), removed(army));
        assertEquals("Removed 1 entities (kept only 'blue_concrete' material) (0 soldiers, 1 horses)",
            run("welrino clear all_but blue_concrete"));
        assertEquals(List.of(true, true, false, true, true), removed(army));

        // Starts a second round with a new army in an empty level.
        TestServer.freshLevel();
        army = army();
        assertEquals("Removed 3 tiny soldiers", run("welrino clear soldiers"));
        // "soldiers" removes only the three soldiers and leaves both horses.
        assertEquals(List.of(true, true, true, false, false), removed(army));
        assertEquals("Removed 2 tiny horses", run("welrino clear horses"));
        // Spawns a new army after the horses are cleared, so "clear all" has all five kinds to
        // remove.
        army = army();
        assertEquals("Removed 5 entities (3 soldiers, 2 horses)", run("welrino clear all"));
        assertEquals(List.of(true, true, true, true, true), removed(army));
        // "clear all" leaves players in place.
        assertFalse(TestServer.SERVER.getPlayer("Steve").isRemoved());
    }

    @Test
    void listMaterialsOneALine() {
        // The reply is a header with the count, then one material per line indented by two spaces.
        assertEquals("Registered soldier materials (8):\n  " + String.join("\n  ", MATERIALS), run("welrino list materials"));
    }

    private static boolean savedSpeech() throws IOException {
        // Reads config/welrino.json under the working directory, so each passing check proves the
        // command wrote the setting to disk straight away.
        return JsonParser.parseString(Files.readString(Path.of("config", "welrino.json"))).getAsJsonObject()
            .get("tinySpeechEnabled").getAsBoolean();
    }

    // Ticks one ambient interval and says whether a soldier made a note-block sound
    private boolean notesAfterInterval(TinySoldierEntity soldier) {
        // Clearing first means only sounds from this interval are checked.
        level.sounds.clear();
        // One tick past the ambient interval makes sure the soldier has had its turn to make a
        // sound.
        TestServer.tick(soldier.getAmbientSoundInterval() + 1);
        // Speech is detected as any sound whose path begins with "block.note_block.".
        return level.sounds.stream().anyMatch(s -> s.sound().location().getPath().startsWith("block.note_block."));
    }

    @Test
    void speechSettingIsSavedAndSilencesSoldiers() throws IOException {
        TinySoldierEntity soldier = TestServer.soldier("red_concrete", 0, 0);
        // The finally block re-enables speech so the saved file and later tests start from the
        // enabled setting.
        try {
            assertEquals("Tiny soldier speech disabled", run("welrino config speech disable"));
            assertFalse(savedSpeech());
            assertEquals("Tiny soldier speech is currently disabled", run("welrino config speech status"));
            assertFalse(notesAfterInterval(soldier));
            assertEquals("Tiny soldier speech enabled", run("welrino config speech toggle"));
            assertTrue(savedSpeech());
            assertTrue(notesAfterInterval(soldier));
            assertEquals("Tiny soldier speech disabled", run("welrino config speech toggle"));
            assertFalse(savedSpeech());
        } finally {
            assertEquals("Tiny soldier speech enabled", run("welrino config speech enable"));
        }
        assertTrue(savedSpeech());
        assertEquals("Tiny soldier speech is currently enabled", run("welrino config speech status"));
    }

    @Test
    void nonOperatorIsRefused() {
        // Alex is spawned into the level beside Steve and runs the command as his own source.
        ServerPlayer alex = new ServerPlayer(level, "Alex", 0);
        level.addFreshEntity(alex);
        try {
            // A source that may not use the command gets the host's unknown-command reply, as if
            // the command did not exist.
            assertTrue(TestServer.SERVER.runCommand(alex.createCommandSourceStack(), "welrino count all")
                .startsWith("Unknown or incomplete command"));
        } finally {
            // freshLevel keeps every player, so Alex must be discarded here or he would stay for
            // later tests.
            alex.discard();
        }
    }

    @Test
    void suggestionsNameMaterialsAndRainWords() {
        // Material suggestions come in MATERIALS order.
        assertEquals(MATERIALS, TestServer.SERVER.getCompletions("welrino clear only "));
        List<String> rain = new ArrayList<>(MATERIALS);
        // The rain argument offers all materials first, then the colour words, then "rainbow" and
        // "all".
        rain.addAll(List.of("red", "orange", "yellow", "green", "blue", "purple", "rainbow", "all"));
        assertEquals(rain, TestServer.SERVER.getCompletions("welrino rain 0 0 0 "));
    }
}
