package app.fishing.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Opening the barrel")
public class OpenBarrelTask extends Task {

    private static final int FISH_BARREL_ID = 25582;
    private static final int UNUSED_ID = 11938;

    // Stored encoded; decoded when the class is loaded.
    private static final String[] STRINGS = {
            decryptDes("", ""),
            decodeXor("", "")
    };

    private final SquireFisherConfig config;

    @Inject
    public OpenBarrelTask(SquireFisherConfig config) {
        this.config = config;
    }

    public boolean run() {
        if (!this.config.fishBarrel()) {
            return false;
        }
        if (!this.config.fishingTrawler() && !this.config.fish().getName().equals(STRINGS[0])) {
            if (Bank.isOpen()) {
                return false;
            }
            final Item barrel = Inventory.getFirst(new int[]{FISH_BARREL_ID});
            if (barrel != null) {
                barrel.interact(STRINGS[1]);
                return true;
            }
            return false;
        }
        return false;
    }

    private static String decryptDes(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder()
                .decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : encoded.toCharArray()) {
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(builder);
    }
}
