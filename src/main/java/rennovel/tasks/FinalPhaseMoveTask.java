package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Comparator;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.TileItem;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.TileItems;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Prices;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

@TaskDesc(name = "Going to final phase", priority = 1000, blocking = true)
public class FinalPhaseMoveTask extends BaseTask
{
    private static final int REQUIRED_BOSS_ID = 11755;
    private static final int BUSY_ANIMATION_ID = 9662;

    @Inject
    protected FinalPhaseMoveTask(Client client, TaskContext ctx, TOAConfig config)
    {
        super(client, ctx, config);
    }

    @Override
    public boolean execute()
    {
        final NPC boss = getBoss();
        if (boss != null)
        {
            if (boss.getAnimation() != BUSY_ANIMATION_ID)
            {
                return false;
            }
        }

        if (getBossId() != REQUIRED_BOSS_ID)
        {
            return false;
        }

        if (Combat.getCurrentHealth() < 55 && canHeal())
        {
            return true;
        }

        if (Inventory.isFull())
        {
            return false;
        }

        // untradeable items are ranked above everything else
        final TileItem item = TileItems.getAll().stream()
                .filter(Reachable::isInteractable)
                .max(Comparator.comparingInt(o ->
                        o.isTradable() ? Prices.getItemPrice(o.getId()) : Integer.MAX_VALUE))
                .orElse(null);

        if (item == null)
        {
            return false;
        }

        String action = decodeString("", "");

        item.interact(action);
        return true;
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup()
    {
        return null;
    }

    private static String decodeString(String in, String key)
    {
        in = new String(Base64.getDecoder().decode(in.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        StringBuilder decoded = new StringBuilder();

        int keyIndex = 0;
        for (char c : in.toCharArray())
        {
            decoded.append((char) (c ^ key.toCharArray()[keyIndex % key.toCharArray().length]));
            keyIndex++;
        }

        return String.valueOf(decoded);
    }
}
