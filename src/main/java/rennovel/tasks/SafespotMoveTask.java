package rennovel.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.Point;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.movement.Movement;

@Singleton
@TaskDesc(name = "Moving to safespot", priority = 25, blocking = true, register = true)
public class SafespotMoveTask extends BaseTask
{
    private static final int TRIGGER_GRAPHIC_ID = 2236;
    private static final int ALT_GRAPHIC_ID = 2235;
    private static final Point OFFSET_POINT = new Point(30, 37);
    private static final Point ANCHOR_POINT = new Point(28, 37);
    private static final Point DEFAULT_POINT = new Point(29, 38);

    private int waitTicks;
    private Point pendingPoint;

    @Inject
    protected SafespotMoveTask(Client client, TaskContext ctx, TOAConfig config)
    {
        super(client, ctx, config);
        waitTicks = 0;
    }

    @Override
    public boolean execute()
    {
        WorldPoint target = toWorldPoint(ANCHOR_POINT);

        if (waitTicks > 0)
        {
            waitTicks--;

            if (pendingPoint == DEFAULT_POINT && waitTicks > 4)
            {
                return false;
            }

            target = toWorldPoint(pendingPoint);
        }

        if (client.getLocalPlayer().getWorldLocation().equals(target))
        {
            return false;
        }

        final WorldPoint finalTarget = target;
        final List<TileObject> overlapping = TileObjects.getAll(o -> o instanceof GameObject
                &&
                ((GameObject) o).getWorldArea().contains(finalTarget));
        if (overlapping.size() > 0)
        {
            return false;
        }

        Movement.setDestination(target);
        return true;
    }

    @Override
    public void reset()
    {
        super.reset();
        waitTicks = 0;
        pendingPoint = null;
    }

    @Subscribe
    public void onGraphicsObjectCreated(GraphicsObjectCreated event)
    {
        final int gfxId = event.getGraphicsObject().getId();

        if (gfxId != TRIGGER_GRAPHIC_ID && gfxId != ALT_GRAPHIC_ID)return;

        final WorldPoint location = WorldPoint.fromLocal(client, event.getGraphicsObject().getLocation());
        if (location.equals(toWorldPoint(ANCHOR_POINT)))
        {
            waitTicks = gfxId == TRIGGER_GRAPHIC_ID ? 6 : 10;
            pendingPoint = gfxId == TRIGGER_GRAPHIC_ID ? OFFSET_POINT : DEFAULT_POINT;
        }
    }

    @Override
    public int getRegionId()
    {
        return 15696;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup()
    {
        return null;
    }
}
