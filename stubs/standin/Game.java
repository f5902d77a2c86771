package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import lombok.Getter;
import lombok.Setter;

import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Item;
import net.runelite.api.Locatable;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameTick;
import net.runelite.api.widgets.Widget;
import net.runelite.client.eventbus.EventBus;

/**
 * Stand-in for the game behind the RuneLite and unethicalite APIs (not a rebuilt game server):
 * a plain in-memory world that the stand-in API reads and acts on. Each call that acts writes
 * one line to {@link #getLog()}, in order. The newest game is the one the API serves.
 */
@Getter
@Setter
public class Game implements Client {
    public static final int INVENTORY_SIZE = 28;

    private static Game current;

    private final EventBus eventBus = new EventBus();
    private final List<String> log = new ArrayList<>();

    // Null while logged out.
    private Player localPlayer;
    private final List<NPC> npcs = new ArrayList<>();
    private final List<TileObject> objects = new ArrayList<>();

    private final List<Item> inventory = new ArrayList<>();
    private final Map<EquipmentInventorySlot, Item> equipment = new EnumMap<>(EquipmentInventorySlot.class);
    private final List<Item> bank = new ArrayList<>();
    private boolean bankOpen;

    // Widgets shown, by packed id (group << 16 | child).
    private final Map<Integer, Widget> widgets = new HashMap<>();
    private DialogState dialog = DialogState.CLOSED;
    private final Map<Integer, Integer> varbits = new HashMap<>();
    private boolean inInstancedRegion;
    private int specEnergy;
    private boolean specEnabled;
    private WorldPoint destination;

    public enum DialogState {
        CLOSED, ENTER_INPUT, CONTINUE, OPTIONS
    }

    public Game() {
        current = this;
    }

    public static Game current() {
        return current;
    }

    // One game tick: the client posts GameTick to its event bus.
    public void tick() {
        eventBus.post(new GameTick());
    }

    public void log(String entry) {
        log.add(entry);
    }

    public void show(Widget widget) {
        widgets.put(widget.getGroupId() << 16 | widget.getChildId(), widget);
    }

    @Override
    public int getVarbitValue(int varbit) {
        return varbits.getOrDefault(varbit, 0);
    }

    // The match nearest to the local player, or null.
    public <T extends Locatable> T nearest(List<T> candidates, Predicate<? super T> filter) {
        return candidates.stream().filter(filter)
                .min(Comparator.comparingInt(candidate -> candidate.distanceTo(localPlayer)))
                .orElse(null);
    }

    public static boolean hasAction(String[] actions, String... wanted) {
        return Arrays.stream(wanted).anyMatch(Arrays.asList(actions)::contains);
    }
}
