package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Client;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ActorDeath;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

@TaskDesc(name = "Moving to right spot with charging", priority = 100, register = true)
public class ChargingSpotTask extends ObeliskTask
{
    private boolean charging = false;
    private static final int targetObjectId = 45750;
    private static final Point primarySpot = new Point(34, 34);
    private static final Point secondarySpot = new Point(34, 35);
    
    private static String[] strings;
    private static int[] ints;
    static
    {
        initInts();
        initStrings();
    }

    @Inject
    protected ChargingSpotTask(final Client client, final TaskContext ctx, final TOAConfig config)
    {
        super(client, ctx, config);
    }

    @Override
    public boolean execute()
    {
        final WorldPoint primaryTile = toWorldPoint(primarySpot);

        if (charging && !Players.getLocal().getWorldLocation().equals(primaryTile))
        {
            return false;
        }

        if (charging)
        {
            final WorldPoint alternateTile = toWorldPoint(secondarySpot);
            if (Players.getLocal().getWorldLocation().equals(alternateTile))
            {
                return false;
            }
            Movement.setDestination(alternateTile);
            return true;
        }

        if (Players.getLocal().getWorldLocation().equals(primaryTile))
        {
            return false;
        }

        Movement.setDestination(primaryTile);
        return true;
    }

    @Subscribe
    public void onActorDeath(ActorDeath actorDeath)
    {
        if (actorDeath.getActor().equals(Players.getLocal()))
        {
            charging = false;
        }
    }

    @Subscribe
    public void onGameObjectSpawned(GameObjectSpawned gameObjectSpawned)
    {
        if (gameObjectSpawned.getGameObject().getId() == targetObjectId)
        {
            charging = true;
        }
    }

    // True when no matching NPC is around
    @Override
    public boolean isBlocked()
    {
        return NPCs.getNearest(x -> x.getName().contains(strings[0]) && x.hasAction(strings[1])) == null;
    }

    @Override
    public boolean isRoomActive() { return true; }

    @Override
    public boolean isFinished() { return false; }

    @Override
    public void reset()
    {
        charging = false;
    }


    private static void initInts()
    {
        ints = new int[6];
        ints[0] = 0;
        ints[1] = 1;
        ints[2] = 45750;
        ints[3] = 34;
        ints[4] = 35;
        ints[5] = 2;
    }

    private static void initStrings()
    {
        strings = new String[ints[5]];
        strings[ints[0]] = decodeString("", "");
        strings[ints[1]] = decodeString("", "");
    }

    // Base64-decodes the input, then XORs it with the repeating key
    private static String decodeString(String encoded, String key)
    {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder decoded = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = ints[0];
        for (var ch : encoded.toCharArray())
        {
            decoded.append((char) (ch ^ keyChars[keyIndex % keyChars.length]));
            ++keyIndex;
        }
        return String.valueOf(decoded);
    }
}
