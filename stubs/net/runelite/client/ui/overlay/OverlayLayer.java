// Stand-in for the game client's overlay layers: where in the frame an overlay is drawn.
package net.runelite.client.ui.overlay;

public enum OverlayLayer
{
	UNDER_WIDGETS
}
