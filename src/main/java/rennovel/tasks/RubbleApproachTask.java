package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.NpcDespawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Moving next to rubble", priority = 100, blocking = true, register = true)
public class RubbleApproachTask extends ToaTask
{
	private static String[] stringConstants;
	private static int[] intConstants;
	private static final int meleeRange = 8;

	static
	{
		initIntConstants();
		initStringConstants();
	}

	@Inject
	protected RubbleApproachTask(Client client, TaskContext context, TOAConfig config)
	{
		super(client, context, config);
	}

	private boolean blocked;

	@Override
	@Subscribe
	public void onChatMessage(ChatMessage e)
	{
		if (e.getMessage().contains(stringConstants[intConstants[1]]))
		{
			blocked = intConstants[1] != 0;
		}
	}

	@Subscribe
	public void onNpcDespawned(NpcDespawned e)
	{
		if (e.getNpc().getName().contains(stringConstants[intConstants[0]]))
		{
			blocked = intConstants[0] != 0;
		}
	}

	@Override
	public boolean isReadyToAct()
	{
		NPC obstacle = NPCs.getNearest(npc -> npc.getName().contains(stringConstants[intConstants[2]]));

		if (obstacle == null || obstacle.isDead())
		{
			return intConstants[0] != 0;
		}

		if (!blocked)
		{
			return intConstants[0] != 0;
		}

		WorldPoint playerLocation = Players.getLocal().getWorldLocation();

		if (obstacle.getWorldArea().isInMeleeDistance(playerLocation))
		{
			return intConstants[1] != 0;
		}

		Movement.setDestination(obstacle.getWorldArea().getCenter());

		return intConstants[1] != 0;
	}

	private static void initIntConstants()
	{
		intConstants = new int[] {0, 1, 2, 8, 3};
	}

	private static void initStringConstants()
	{
		stringConstants = new String[intConstants[4]];
		stringConstants[intConstants[0]] = decryptCipher("", "");
		stringConstants[intConstants[1]] = decryptCipher("", "");
		stringConstants[intConstants[2]] = decryptCipher("", "");
	}

	// Decrypts a Base64 string with a key derived from the digest of the given key
	private static String decryptCipher(String encoded, String key)
	{
		try
		{
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
				.digest(key.getBytes(StandardCharsets.UTF_8)), "");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(intConstants[2], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
				.decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
