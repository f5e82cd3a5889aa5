// Stand-in for the game client's Direction: a compass direction; the code only names the type.
package net.runelite.api.coords;

/**
 * There are no constants here, unlike RuneLite's Direction with its compass values.
 */
public enum Direction
{
}
