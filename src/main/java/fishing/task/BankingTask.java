package fishing.task;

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

@TaskDesc(name = "Banking")
public class BankingTask extends Task
{
    // Encrypted string constants, decoded when the class is loaded
    private static String[] strings = {
            decryptDes("", ""),
            decryptDes("", ""),
            decryptXor("", ""),
            decryptCipher("", "")
    };

    public static final int FISH_BARREL_VARBIT = 11938;
    private final SquireFisherPlugin plugin;
    private final SquireFisherConfig config;

    @Inject
    public BankingTask(SquireFisherPlugin plugin, SquireFisherConfig config)
    {
        this.plugin = plugin;
        this.config = config;
    }

    private static final Logger log = LoggerFactory.getLogger(BankingTask.class);

    @Override
    public boolean run()
    {
        if (config.fishingTrawler() || !config.banking())
        {
            return false;
        }

        if (config.butlerBanking() && config.fish() == Fish.KARAMBWAN)
        {
            return false;
        }

        if (!Inventory.isFull() && !Bank.isOpen())
        {
            return false;
        }

        if (!Movement.shouldWalk())
        {
            return false;
        }

        if (plugin.getInventorySetup().matchesInventory())
        {
            Bank.close();
            return true;
        }

        if (Bank.isOpen())
        {
            if (config.fishBarrel() && Static.getClient().getVarbitValue(FISH_BARREL_VARBIT) > 0)
            {
                Item barrel = Bank.Inventory.getFirst(i -> i.hasAction(strings[3]));
                if (barrel != null)
                {
                    barrel.interact(strings[0]);
                    return true;
                }
            }

            plugin.getInventorySetup().withdraw();
            sleep(2);
            return true;
        }
        else
        {
            BankLocation bankLocation = config.fish() == Fish.KARAMBWAN ? BankLocation.ZANARIS : BankLocation.getNearest();

            WorldArea area = bankLocation.getArea();

            if (bankLocation == BankLocation.ZANARIS && area.distanceTo2D(Players.getLocal().getWorldLocation()) > 5)
            {
                TileObject inside = TileObjects.getNearest(strings[1]);
                if (inside != null && !inside.hasAction(strings[2]))
                {
                    Movement.setDestination(area.getCenter());
                    return true;
                }
            }

            if (!Bank.open())
            {
                Movement.walkTo(bankLocation);
                return true;
            }
        }

        return false;
    }

    private static String decryptDes(String data, String key)
    {
        try
        {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptXor(String data, String key)
    {
        data = new String(Base64.getDecoder()
                .decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : data.toCharArray())
        {
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(builder);
    }

    private static String decryptCipher(String data, String key)
    {
        try
        {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
