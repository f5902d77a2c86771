package net.runelite.client.config;

// Stand-in for RuneLite's Config: the interface a plug-in's settings extend.
public interface Config {
}
