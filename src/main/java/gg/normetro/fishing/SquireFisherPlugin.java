/*
 * Runs a RuneLite fishing plugin. On start it shows the info-box overlay, records the start time
 * and the player's area, and builds an inventory setup from the configured fish and the items
 * already carried; on stop it removes the overlay and zeroes the shared counters. Chat messages
 * are matched against the strings table to raise static catch, bonus and rare counters, and any
 * config change rebuilds the inventory setup. The actual work is done by the task classes returned
 * from tasks(). Every numeric and text literal comes from the static CONSTANTS and strings arrays,
 * which the static initializer fills once before any instance exists.
 */
package gg.normetro.fishing;

import com.google.inject.Provides;

import app.fishing.tasks.BankingTask;
import app.fishing.tasks.ButlerBankTask;
import app.fishing.tasks.DropFishTask;
import app.fishing.tasks.EnterFishingTrawlerTask;
import app.fishing.tasks.FishingTask;
import app.fishing.tasks.UseSpecialAttackTask;

import gg.normetro.api.InventorySetup;
import gg.normetro.client.plugins.SquirePlugin;
import gg.normetro.fishing.overlay.FishingInfoBox;
import gg.normetro.fishing.tasks.ChopTentacleTask;
import gg.normetro.fishing.tasks.ClimbLadderTask;
import gg.normetro.fishing.tasks.DepositLootTask;
import gg.normetro.fishing.tasks.LootingTask;
import gg.normetro.fishing.tasks.OpenBarrelTask;
import gg.normetro.fishing.tasks.TickManipulation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import lombok.Getter;
import lombok.Setter;

import net.runelite.api.Item;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.events.ConfigChanged;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.overlay.OverlayManager;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;

import org.pf4j.Extension;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PluginDescriptor(name = "Squire Fishing")
@Extension
public class SquireFisherPlugin extends SquirePlugin {
    @Inject
    private OverlayManager overlayManager;

    @Inject
    private SquireFisherConfig config;

    @Getter
    @Setter
    private boolean active;

    @Getter
    @Setter
    private WorldArea worldArea;

    /**
     * Guice provider, so the injected config field is the ConfigManager's proxy for
     * SquireFisherConfig.
     */
    @Provides
    SquireFisherConfig provideConfig(ConfigManager configManager) {
        return configManager.getConfig(SquireFisherConfig.class);
    }

    @Getter
    @Setter
    private InventorySetup inventorySetup;

    @Getter
    private Instant started;

    /**
     * These counters are static, so every instance shares them; onChatMessage raises them and
     * onStop sets them back to zero.
     */
    public static int catchCount, bonusCount, rareCount;

    @Getter
    private static int mode;

    @Getter
    private static long timestamp;

    @Override
    protected void onStart() {
        // CONSTANTS[5] is 0, so the plugin starts inactive; the first catch message seen in
        // onChatMessage sets it active.
        setActive(CONSTANTS[5] != 0);
        overlayManager.add(infoBox);

        started = Instant.now();
        mode = CONSTANTS[5];

        // A fresh setup must exist before refreshInventory adds to it. The refresh only runs when
        // a local player exists, so starting without one leaves the setup empty until the next
        // config change.
        setInventorySetup(new InventorySetup());

        if (isNotNull(Players.getLocal())) {
            setWorldArea(Players.getLocal().getWorldArea());
            refreshInventory();
        }
    }

    // Decrypts a Base64 cipher text with a key derived from the digest of the given key string.
    private static String decryptAes(String in, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // Mode 2 is Cipher.DECRYPT_MODE. On any exception the stack trace is printed and null
            // is returned, so a strings entry can end up null.
            cipher.init(CONSTANTS[7], keySpec);

            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(in.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception ex) {

            ex.printStackTrace();
        }
        return null;
    }

    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    @Override
    protected void onStop() {
        overlayManager.remove(infoBox);
        // Only mode and the three counters return to zero here; started and active keep their
        // values.
        mode = CONSTANTS[5];
        catchCount = CONSTANTS[5];
        bonusCount = CONSTANTS[5];
        rareCount = CONSTANTS[5];
        setWorldArea(null);
        setInventorySetup(null);
    }

    /**
     * The pattern toBool(x ? 1 : 0) used throughout evaluates to x itself; isZero gives the
     * opposite.
     */
    private boolean toBool (int val) {
        return val != CONSTANTS[5];
    }

    // Decodes a Base64 string and XORs each character with the repeating key.
    private static String decodeXor(String in, String key) {
        String data = new String(Base64.getDecoder().decode(in.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();

        int i = CONSTANTS[5];
        for (char c : data.toCharArray()) {
            // The key must be non-empty whenever the decoded data is non-empty, because the index
            // is taken modulo the key length. Example: with key "ab", characters 0, 1 and 2 are
            // XORed with a, b and a.
            builder.append((char) (c ^ key.toCharArray()[i % key.toCharArray().length]));
            i++;
        }

        return String.valueOf(builder);
    }

    @Override
    protected Class<?>[] tasks() {
        // Array of task classes handed to the base class.
        return new Class[]{TickManipulation.class, FishingTask.class, BankingTask.class, OpenBarrelTask.class,
                DropFishTask.class, UseSpecialAttackTask.class, EnterFishingTrawlerTask.class, DepositLootTask.class,
                ClimbLadderTask.class, LootingTask.class, ChopTentacleTask.class, ButlerBankTask.class};
    }

    @Inject
    private FishingInfoBox infoBox;

    @Subscribe
    public void onChatMessage(ChatMessage event) {
        final String message = event.getMessage();
        // Index 0 is the catch message; a match also marks the plugin active.
        if (toBool(message.contains(strings[CONSTANTS[5]]) ? 1 : 0)) {
            catchCount += CONSTANTS[6];
            setActive(CONSTANTS[6] != 0);
        }

        if (toBool(message.contains(strings[CONSTANTS[6]]) ? 1 : 0)) {
            bonusCount += CONSTANTS[6];
        }

        // Suppose the configured fish's name equals strings[3] and the message contains
        // strings[4]. Then rareCount grows by 14 only if the Equipment.contains check on the five
        // ids passes; otherwise nothing is added. The else-if that adds 1 runs only when that
        // first pair of conditions fails.
        if (toBool(message.contains(strings[CONSTANTS[7]]) ? 1 : 0)) {
            if (toBool(getConfig().fish().getName().equals(strings[CONSTANTS[8]]) ? 1 : 0)
                    && toBool(message.contains(strings[CONSTANTS[9]]) ? 1 : 0)) {
                if (toBool(Equipment.contains(CONSTANTS[21], CONSTANTS[22], CONSTANTS[23], CONSTANTS[24], CONSTANTS[25]) ? 1 : 0)) {
                    rareCount += CONSTANTS[26];
                }
            } else if (toBool(message.contains(strings[CONSTANTS[10]]) ? 1 : 0)) {
                rareCount += CONSTANTS[6];
            }
        }
    }

    @Subscribe
    public void onConfigChanged(ConfigChanged e) {
        // Any config change discards the old setup so that stale requirements don't linger. Unlike
        // onStart, this path does not check for a local player first.
        setInventorySetup(new InventorySetup());
        refreshInventory();
    }

    private boolean isZero(int value) {
        return value == CONSTANTS[5];
    }

    private void refreshInventory() {
        // The early return keeps a setup that is already satisfied from being added to again.
        if (toBool(getInventorySetup().matchesInventory() ? 1 : 0)) {
            return;
        }

        final Item dgn = Inventory.getFirst(e -> e.getName().contains(strings[CONSTANTS[12]]));
        final Item bait = Inventory.getFirst(e -> itemIds.contains(e.getId()));
        final Item fullFishes = Inventory.getFirst(CONSTANTS[17]);

        // The tool becomes an inventory requirement only when it isn't equipped.
        if (isZero(Equipment.contains(getConfig().fish().getTool()) ? 1 : 0)) {
            getInventorySetup().add(getConfig().fish().getTool(), CONSTANTS[6]);
        }

        if (isNotNull(getConfig().fish().getSecondaryItem())) {
            getInventorySetup().add(getConfig().fish().getSecondaryItem());
        }

        // Items found in the inventory at refresh time become requirements, so the setup follows
        // what the player already carries.
        if (isNotNull(fullFishes)) {
            getInventorySetup().add(CONSTANTS[17]);
        }

        // The matched item's own id is added together with a second fixed id, each with count
        // argument 1.
        if (isNotNull(dgn)) {
            getInventorySetup().add(dgn.getId(), CONSTANTS[6]);
            getInventorySetup().add(CONSTANTS[18], CONSTANTS[6]);
        }

        if (isNotNull(bait)) {
            getInventorySetup().add(bait.getId(), CONSTANTS[6]);
            getInventorySetup().add(CONSTANTS[19], CONSTANTS[6]);
            getInventorySetup().add(CONSTANTS[20]);
        }

        if (toBool(getConfig().fishBarrel() ? 1 : 0)) {
            getInventorySetup().add(e -> e.getName().contains(strings[CONSTANTS[11]]), CONSTANTS[6]);
        }
    }

    /**
     * This instance field reads CONSTANTS, which the static initializer has already filled before
     * any instance is constructed.
     */
    private final List<Integer> itemIds = List.of(
            CONSTANTS[0], CONSTANTS[1],
            CONSTANTS[2], CONSTANTS[3]
    );

    private static int[] CONSTANTS;

    static {
        initConstants();
        initStrings();
    }

    private static void initConstants() {
        // CONST_COUNT is a compile-time constant, so it already holds 27 here even though it is
        // declared further down.
        CONSTANTS = new int[CONST_COUNT];
        CONSTANTS[0] = 249;
        CONSTANTS[1] = 251;
        CONSTANTS[2] = 253;
        CONSTANTS[3] = 255;
        CONSTANTS[4] = 12;
        CONSTANTS[5] = 0;
        CONSTANTS[6] = 1;
        CONSTANTS[7] = 2;
        CONSTANTS[8] = 3;
        CONSTANTS[9] = 4;
        CONSTANTS[10] = 5;
        CONSTANTS[11] = 6;
        CONSTANTS[12] = 7;
        CONSTANTS[13] = 8;
        CONSTANTS[14] = 9;
        CONSTANTS[15] = 10;
        CONSTANTS[16] = 11;
        CONSTANTS[17] = 25588;
        CONSTANTS[18] = 6333;
        CONSTANTS[19] = 233;
        CONSTANTS[20] = 1939;
        CONSTANTS[21] = 22803;
        CONSTANTS[22] = 22941;
        CONSTANTS[23] = 22943;
        CONSTANTS[24] = 22945;
        CONSTANTS[25] = 22947;
        CONSTANTS[26] = 14;
    }

    private static final int CONST_COUNT = 27;

    /**
     * This field has no initializer. Static initializers run in textual order, so an initializer
     * here would overwrite what the static block above stored.
     */
    private static String[] strings;

    private static void initStrings () {
        strings = new String[CONSTANTS[13]];
        strings[CONSTANTS[5]] = decryptAes("", "");
        strings[CONSTANTS[6]] = decodeXor("", "");
        strings[CONSTANTS[7]] = decodeXor("", "");
        strings[CONSTANTS[8]] = decodeXor("", "");
        strings[CONSTANTS[9]] = decodeXor("", "");
        strings[CONSTANTS[10]] = decryptDes("", "");
        strings[CONSTANTS[11]] = decodeXor("", "");
        strings[CONSTANTS[12]] = decryptAes("", "");
    }

    /**
     * The setter is static, like the getter, so the mode can be changed without a plugin
     * reference; onStart and onStop both reset it to 0.
     */
    public static void setMode(int value) {
        mode = value;
    }

    public SquireFisherConfig getConfig() {
        return config;
    }

    // Decrypts a Base64 DES cipher text with a key taken from the first bytes of the key string's digest.
    private static String decryptDes(String in, String key) {
        try {
            // DES takes an 8-byte key, so the digest is cut to CONSTANTS[13] = 8 bytes. The
            // decrypt mode and null-on-failure behaviour match decryptAes.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), CONSTANTS[13]), CRYPT);
            Cipher cipher = Cipher.getInstance(CRYPT);
            cipher.init(CONSTANTS[7], keySpec);

            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(in.getBytes(StandardCharsets.UTF_8)));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception ex) {

            ex.printStackTrace();
        }
        return null;
    }

    /**
     * As a compile-time constant, CRYPT is usable during static initialization even though it is
     * declared after the static block.
     */
    private static final String CRYPT = "DES";

    private static final Logger logger = LoggerFactory.getLogger(SquireFisherPlugin.class);

}
