// Stand-in for the game client's overlay priorities: the order overlays sharing a position are drawn in.
package net.runelite.client.ui.overlay;

public enum OverlayPriority
{
	LOW,
	HIGH
}
