package fishing.task;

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
public class ButlerBankingTask extends Task
{
    private final Client client;
    private final SquireFisherConfig config;

    @Inject
    public ButlerBankingTask(SquireFisherConfig config, Client client)
    {
        this.config = config;
        this.client = client;
    }

    private void doNothing()
    {
    }

    @Override
    public boolean run()
    {
        if (!config.butlerBanking() || config.fish() != Fish.KARAMBWAN) return false;
        if (!Inventory.isFull()) return false;
        if (!client.isInInstancedRegion())
        {
            TeleportLoader.enterHouse();
            return true;
        }

        // Handle an open dialog before anything else
        if (Dialog.isOpen())
        {
            if (Dialog.isEnterInputOpen())
            {
                Dialog.enterAmount(26);
            }
            else if (Dialog.canContinue())
            {
                // Continue dialog if it's available
                Dialog.continueSpace();
            }
            else if (Dialog.isViewingOptions())
            {
                // Select the first option
                Dialog.chooseOption(1);
            }
            return true;
        }

        NPC npc = NPCs.getNearest(strings[0]);
        if (Widgets.get(constants[3], constants[0]) != null)
        {
            if (npc == null || npc.distanceTo(Players.getLocal()) > 3)
            {
                Widgets.get(constants[3], constants[5]).interact(strings[1]);
            }
        }
        else
        {
            Widgets.get(constants[6], constants[7]).interact(strings[2]);
        }

        // Use the item on the NPC once it is close enough
        if (npc != null && npc.distanceTo(Players.getLocal()) <= 3)
        {
            Item item = Inventory.getFirst(constants[9]);
            if (item == null) return false;

            item.useOn(npc);
            return true;
        }

        return true;
    }

    private static String[] strings;

    private static int[] constants;

    private static void initConstants()
    {
        constants = new int[11];
        constants[0] = 0x4b & ~0x4b;
        constants[1] = '\u0001';
        constants[2] = 0x3f - 0x25;
        constants[3] = 1394 & ~1024;
        constants[4] = '\u0006' / 2;
        constants[5] = 141 ^ 155;
        constants[6] = 18 ^ 102;
        constants[7] = 47 ^ 48;
        constants[8] = '\u0006' / 3;
        constants[9] = 3078 ^ 64;
        constants[10] = 56 ^ 48;
    }

    private static String blowfishDecrypt(String source, String source1)
    {
        try
        {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(source1.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(source.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    static
    {
        initConstants();
        initStrings();
    }

    private static void initStrings()
    {
        strings = new String[constants[4]];
        strings[constants[0]] = desDecrypt("", "");
        strings[constants[1]] = blowfishDecrypt("", "CrgiS");
        strings[constants[8]] = desDecrypt("", "");
    }

    private static String desDecrypt(String source, String source1)
    {
        try
        {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(source1.getBytes(StandardCharsets.UTF_8)), constants[10]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(source.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }
}
