// Stand-in for the game client's overlay positions: a screen corner, or drawn where the overlay itself says.
package net.runelite.client.ui.overlay;

public enum OverlayPosition
{
	DYNAMIC,
	TOP_LEFT
}
