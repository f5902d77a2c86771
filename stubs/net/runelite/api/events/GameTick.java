package net.runelite.api.events;

// Stand-in for RuneLite's GameTick event, posted once a game tick.
public class GameTick {
}
