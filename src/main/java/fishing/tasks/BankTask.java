package fishing.tasks;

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

import lombok.extern.slf4j.Slf4j;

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

@Slf4j
@TaskDesc(name = "Banking")
public class BankTask extends Task {
    public static final int FISH_BARREL_VARBIT = 11938;
    private final SquireFisherPlugin plugin;
    private final SquireFisherConfig config;

    @Inject
    public BankTask(SquireFisherPlugin plugin, SquireFisherConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    @Override
    public boolean run() {
        if (!config.fishingTrawler() && config.banking()) {
            if (config.butlerBanking() && config.fish() == Fish.KARAMBWAN) {
                // karambwans are banked through the butler instead
                return false;
            }

            if (!Inventory.isFull() && !Bank.isOpen()) {
                return false;
            }

            if (!Movement.shouldWalk()) {
                return false;
            }

            if (plugin.getInventorySetup().matchesInventory()) {
                Bank.close();
                return true;
            }

            if (Bank.isOpen()) {
                if (config.fishBarrel() && Static.getClient().getVarbitValue(FISH_BARREL_VARBIT) > 0) {
                    Item barrel = Bank.Inventory.getFirst(x -> x.hasAction(BARREL_ACTION));
                    if (barrel != null) {
                        barrel.interact(BARREL_INTERACTION);
                        return true;
                    }
                }
                plugin.getInventorySetup().withdraw();
                sleep(2);
                return true;
            }

            BankLocation location = config.fish() == Fish.KARAMBWAN ? BankLocation.ZANARIS : BankLocation.getNearest();
            WorldArea bankArea = location.getArea();

            // away from the Zanaris bank: head for its centre unless the nearby object offers the expected action
            if (location == BankLocation.ZANARIS && bankArea.distanceTo2D(Players.getLocal().getWorldLocation()) > 5) {
                TileObject zanarisObject = TileObjects.getNearest(ZANARIS_OBJECT);
                if (zanarisObject != null) {
                    if (!zanarisObject.hasAction(ZANARIS_OBJECT_ACTION)) {
                        Movement.setDestination(bankArea.getCenter());
                        return true;
                    }
                }
            }

            if (!Bank.open()) {
                Movement.walkTo(location);
                return true;
            }

            return false;
        }


        return false;
    }

    private static final String BARREL_INTERACTION = aesDecrypt("", "");
    private static final String ZANARIS_OBJECT = aesDecrypt("", "");
    private static final String ZANARIS_OBJECT_ACTION = desDecrypt("", "");
    private final static String BARREL_ACTION = xorDecode("", "");

    // decrypts an obfuscated string constant
    private static String aesDecrypt(String encrypted, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // decrypts an obfuscated string constant
    private static String desDecrypt(String encrypted, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // decodes an obfuscated string constant
    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : encoded.toCharArray()) {
            decoded.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(decoded);
    }
}
