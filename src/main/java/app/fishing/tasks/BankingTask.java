package app.fishing.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;
import gg.normetro.fishing.SquireFisherPlugin;
import gg.normetro.fishing.tasks.Fish;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldArea;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.pathfinder.model.BankLocation;
import net.unethicalite.client.Static;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDesc(
        name = "Banking"
)
public class BankingTask extends Task {
    private final SquireFisherPlugin fisherPlugin;
    public static final int fishBarrelVarbit;
    private final SquireFisherConfig fisherConfig;
    private static String[] strings;
    private static int[] numbers;
    private static final Logger log;

    @Inject
    public BankingTask(SquireFisherPlugin fisherPlugin, SquireFisherConfig fisherConfig) {
        this.fisherPlugin = fisherPlugin;
        this.fisherConfig = fisherConfig;
    }

    public boolean run() {
        if (!this.fisherConfig.fishingTrawler() && this.fisherConfig.banking()) {
            if (this.fisherConfig.butlerBanking() && this.fisherConfig.fish() == Fish.KARAMBWAN) {
                return numbers[0] != 0;
            }

            if (!Inventory.isFull() && !Bank.isOpen()) {
                return numbers[0] != 0;
            }

            if (!Movement.shouldWalk()) {
                return numbers[0] != 0;
            } else if (this.fisherPlugin.getInventorySetup().matchesInventory()) {
                Bank.close();
                return numbers[1] != 0;
            } else {
                if (Bank.isOpen()) {
                    Item fishBarrel;
                    if (this.fisherConfig.fishBarrel() && Static.getClient().getVarbitValue(fishBarrelVarbit) > 0) {
                        fishBarrel = Bank.Inventory.getFirst((item) -> {
                            return item.hasAction(new String[]{strings[numbers[5]]});
                        });
                        if (fishBarrel != null) {
                            fishBarrel.interact(strings[numbers[0]]);
                            return numbers[1] != 0;
                        }
                    }

                    this.fisherPlugin.getInventorySetup().withdraw();
                    "".length();
                    sleep(numbers[3]);
                    return numbers[1] != 0;
                } else {
                    BankLocation nearestBank;
                    if (this.fisherConfig.fish() == Fish.KARAMBWAN) {
                        nearestBank = BankLocation.ZANARIS;
                    } else {
                        nearestBank = BankLocation.getNearest();
                    }

                    WorldArea bankArea = nearestBank.getArea();
                    TileObject bankObj;
                    if (nearestBank == BankLocation.ZANARIS && bankArea.distanceTo2D(Players.getLocal().getWorldLocation()) > numbers[4] && (bankObj = TileObjects.getNearest(new String[]{strings[numbers[1]]})) != null && !bankObj.hasAction(new String[]{strings[numbers[3]]})) {
                        Movement.setDestination(bankArea.getCenter());
                        return numbers[1] != 0;
                    }

                    if (!Bank.open()) {
                        Movement.walkTo(nearestBank);
                        "".length();
                        return numbers[1] != 0;
                    }

                    return numbers[0] != 0;
                }
            }
        } else {
            return numbers[0] != 0;
        }
    }

    private static void initStrings() {
        strings = new String[numbers[6]];
        strings[numbers[0]] = decryptBlowfish("", "");
        strings[numbers[1]] = decryptDes("", "");
        strings[numbers[3]] = decryptDes("", "");
        strings[numbers[5]] = decryptDes("", "");
    }

    // Obfuscated numeric constant table
    private static void initNumbers() {
        numbers = new int[8];
        numbers[0] = (0xd8 ^ 0x9f ^ (0xd7 ^ 0x98)) & (123 + 108 - 164 + 87 ^ 136 + 52 - 167 + 125 ^ -" ".length());
        numbers[1] = " ".length();
        numbers[2] = ~0x5004 & 0x7ea6;
        numbers[3] = "  ".length();
        numbers[4] = 0x9c ^ 0xab ^ (0xf3 ^ 0xc1);
        numbers[5] = "   ".length();
        numbers[6] = 0x2b ^ 0 ^ (0x38 ^ 0x17);
        numbers[7] = 0xb5 ^ 0xbd;
    }

    // Decodes an encrypted string constant with DES
    private static String decryptDes(String s, String s2) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), numbers[7]), "DES");
            Cipher instance = Cipher.getInstance("DES");
            instance.init(numbers[3], secretKey);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Decodes an encrypted string constant with Blowfish
    private static String decryptBlowfish(String text, String masterKey) {
        try {
            SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(masterKey.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static {
        initNumbers();
        initStrings();
        fishBarrelVarbit = numbers[2];
        log = LoggerFactory.getLogger(BankingTask.class);
    }
}
