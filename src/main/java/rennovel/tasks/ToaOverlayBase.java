package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;

import net.runelite.api.Client;
import net.runelite.client.ui.overlay.Overlay;

public abstract class ToaOverlayBase extends Overlay
{
	protected final TOAConfig config;

	@Inject
	protected Client client;

	protected ToaOverlayBase(TOAConfig config)
	{
		this.config = config;
	}
}
