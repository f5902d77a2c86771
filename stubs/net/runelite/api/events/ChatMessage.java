package net.runelite.api.events;

import lombok.Value;

// Stand-in for RuneLite's ChatMessage event.
@Value
public class ChatMessage {
    String message;
}
