// Stand-in for the game client's GameTick event: one game tick (0.6 s) has passed.
package net.runelite.api.events;

public class GameTick
{
}
