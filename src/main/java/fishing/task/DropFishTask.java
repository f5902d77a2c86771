package fishing.task;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.fishing.SquireFisherConfig;
import gg.normetro.fishing.SquireFisherPlugin;
import gg.normetro.fishing.tasks.Fish;

import java.util.List;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDesc(name = "Dropping Fish", priority = 50, blocking = true)
public class DropFishTask extends Task
{
    boolean paused;

    private final SquireFisherPlugin plugin;
    private final SquireFisherConfig config;

    @Inject
    public DropFishTask(SquireFisherPlugin plugin, SquireFisherConfig config)
    {
        this.plugin = plugin;
        this.config = config;
    }

    @Override
    public boolean run()
    {
        if (config.banking())
        {
            return false;
        }

        if (Inventory.isFull() && config.fish() == Fish.HOUSE_KEY)
        {
            if (Inventory.getCount(305) > 1)
            {
                List<Item> items = Inventory.getAll(305);

                items.subList(0, items.size()-2).forEach(Item::drop);

                if (items.size() > 10)
                {
                    return true;
                }
            }
        }

        if (!Inventory.contains(config.fish().getFishItems()))
        {
            return false;
        }

        if (config.tickFishing())
        {
            Player local = Players.getLocal();
            if (isFishing(local))
            {
                return false;
            }
        }

        if (Inventory.getCount(config.fish().getFishItems()) < Rand.nextInt(4, 12))
        {
            return false;
        }

        if (config.cutEat() && Inventory.getFreeSlots() >= 4)
        {
            return false;
        }

        Inventory.dropAll(config.fish().getFishItems());
        return true;
    }

    public boolean getPaused()
    {
        return paused;
    }

    public void setPaused(boolean paused)
    {
        this.paused = paused;
    }

    private boolean isFishing(Player local)
    {
        switch (local.getAnimation())
        {
            case 9349:
            case 5249:
            case 1248:
                return true;
        }

        return false;
    }
}
