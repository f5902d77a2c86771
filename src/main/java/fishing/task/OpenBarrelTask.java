/*
 * Interacts with a barrel item in the inventory. This happens only when the barrel option is
 * enabled, the trawler option is off, the configured fish's name differs from strings[0] and no
 * bank is open. It takes the first inventory item with id constants[2] and uses the action text
 * strings[1] on it. Both strings are built once at class load by the static block, which fills
 * constants first because both decoders and the array indices read it.
 */
package fishing.task;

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
public class OpenBarrelTask extends Task
{
    private final SquireFisherConfig config;

    @Inject
    public OpenBarrelTask(SquireFisherConfig config)
    {
        this.config = config;
    }

    @Override
    public boolean run()
    {
        if (!config.fishBarrel()) return false;
        if (config.fishingTrawler()) return false;
        if (config.fish().getName().equals(strings[0])) return false;
        if (Bank.isOpen()) return false;

        Item barrel = Inventory.getFirst(constants[2]);
        if (barrel != null)
        {
            barrel.interact(strings[1]);
            return true;
        }

        // With no barrel held the task reports that it did nothing, so other tasks get their turn.
        return false;
    }
    /**
     * Base64-decodes the input as UTF-8 text, then XORs each char with the key char at the running
     * index modulo the key length, starting the index at constants[0]. For example, with a
     * two-char key and a start of 0, chars 0, 1 and 2 use key chars 0, 1 and 0. An empty key
     * throws ArithmeticException once the decoded text has any chars.
     */
    private static String xorDecrypt(String encoded, String key)
    {
        String decoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int index = constants[0];
        for (char c : decoded.toCharArray())
        {
            result.append((char) (c ^ keyChars[index % keyChars.length]));
            index++;
        }
        return String.valueOf(result);
    }
    /**
     * Hashes the key with MessageDigest, keeps the first constants[5] bytes of the digest as the
     * DES key, and decrypts the Base64-decoded input with the provider's default DES mode and
     * padding. Any exception is printed and null is returned instead.
     */
    private static String desDecrypt(String encoded, String key)
    {
        try
        {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[5]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    private static int[] constants;
    private static void initConstants()
    {
        constants = new int[6];
        constants[0] = (22 + 44 - 27 + 142 ^ 134 + 134 - 166 + 35) & (156 + 121 - 216 + 127 ^ 63 + 15 - -33 + 17 ^ -(" ".length()));
        constants[1] = " ".length();
        constants[2] = 28654 & ~3072;
        constants[3] = 12214 & ~276;
        constants[4] = "  ".length();
        constants[5] = 160 ^ 168;
    }
    static
    {
        initConstants();
        // Must run after initConstants, since it sizes the array with constants[4], indexes it
        // with constants[0] and constants[1], and desDecrypt reads constants[5].
        initStrings();
    }
    private static final int id = constants[3];
    private static String[] strings;
    private static void initStrings()
    {
        strings = new String[constants[4]];
        strings[constants[0]] = xorDecrypt("", "");
        strings[constants[1]] = desDecrypt("", "");
    }
}
