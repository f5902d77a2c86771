package app.fishing.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;
import gg.normetro.fishing.tasks.Fish;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.pathfinder.TeleportLoader;
import net.unethicalite.api.widgets.Dialog;
import net.unethicalite.api.widgets.Widgets;

@TaskDesc(name = "Banking through butler", priority = 100, blocking = true)
public class ButlerBankTask extends Task {

    private static final int RAW_KARAMBWAN_ID = 3142;

    // Stored encoded; decoded when the class is loaded.
    private static final String[] STRINGS = {
            decryptDes("", ""),
            decodeXor("", ""),
            decryptWithDigestKey("", "")
    };

    private final SquireFisherConfig config;
    private final Client client;

    @Inject
    public ButlerBankTask(final SquireFisherConfig config, final Client client) {
        this.config = config;
        this.client = client;
    }

    public boolean run() {
        if (!this.config.butlerBanking() || this.config.fish() != Fish.KARAMBWAN) {
            return false;
        }
        if (!Inventory.isFull()) {
            return false;
        }
        if (!this.client.isInInstancedRegion()) {
            TeleportLoader.enterHouse();
            return true;
        }
        if (Dialog.isOpen()) {
            if (Dialog.isEnterInputOpen()) {
                Dialog.enterAmount(26);
            }
            else if (Dialog.canContinue()) {
                Dialog.continueSpace();
            }
            else if (Dialog.isViewingOptions()) {
                Dialog.chooseOption(1);
            }
            return true;
        }
        else {
            final NPC nearest = NPCs.getNearest(new String[] { STRINGS[0] });
            if (Widgets.get(370, 0) != null) {
                if (nearest == null || nearest.distanceTo(Players.getLocal()) > 3) {
                    Widgets.get(370, 22).interact(STRINGS[1]);
                }
            }
            else {
                Widgets.get(116, 31).interact(STRINGS[2]);
            }
            if (nearest == null || nearest.distanceTo(Players.getLocal()) > 3) {
                return true;
            }
            final Item karambwan = Inventory.getFirst(new int[] { RAW_KARAMBWAN_ID });
            if (karambwan == null) {
                return false;
            }
            karambwan.useOn(nearest);
            return true;
        }
    }

    private void noop() {
    }

    private static String decryptWithDigestKey(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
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
