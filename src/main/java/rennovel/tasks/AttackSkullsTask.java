package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.NPC;
import net.runelite.api.Point;
import net.runelite.api.Skill;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.api.events.StatChanged;
import net.runelite.client.config.ConfigStorageBox;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.squire.equipment.EquipmentSetup;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.client.Static;

@TaskDesc(name = "Attacking skulls", priority = 100, blocking = true, register = true)
public class AttackSkullsTask extends ToaBaseTask {
    private static final String[] strings;
    private static final Point skullAreaPoint = new Point(23, 48);
    private static final Point safePoint = new Point(38, 42);
    private static final Point exitPoint = new Point(34, 42);

    static {
        strings = new String[2];
        strings[0] = decryptCipher("", "");
        strings[1] = decryptXor("", "");
    }

    private final Set<NPC> hitSkulls = new HashSet<>();
    private NPC target;
    private boolean paused;

    private int lastSpawnTick;

    @Inject
    protected AttackSkullsTask(Client client, TaskContext context, TOAConfig config) {
        super(client, context, config);
    }

    @Subscribe
    public void onNpcSpawned(NpcSpawned spawned) {
        if (spawned.getNpc().getId() == 11772) {
            lastSpawnTick = Static.getClient().getTickCount();
        }
    }

    @Subscribe
    public void onNpcDespawned(NpcDespawned despawned) {
        if (despawned.getNpc().getId() == 11772) {
            Log.info(strings[1]);
            Movement.setDestination(toWorldPoint(exitPoint));
            paused = true;
        }
    }

    @Subscribe
    public void onStatChanged(StatChanged changed) {
        if (target == null) {
            return;
        }

        if (changed.getSkill() == Skill.HITPOINTS) {
            return;
        }
        // A non-hitpoints stat change means the current target was hit;
        // mark it so the next search skips it
        hitSkulls.add(target);
    }

    @Override
    public boolean execute() {
        if (getBossId() == 11763 || getBossId() == 11764) {
            onWrongRoom();
        }

        if (!isNotBlocked()) {
            paused = false;
        }

        if (paused) {
            if (!Players.getLocal().isMoving()) {
                paused = false;
            }
            return paused;
        }

        NPC skull = NPCs.getNearest(toWorldPoint(skullAreaPoint), npc -> 11772 == npc.getId() && !hitSkulls.contains(npc) && !npc.isDead());

        if (isNotBlocked()) {
            if (skull == null) {
                if (!paused) {
                    WorldPoint worldPointToMove = toWorldPoint(new Point(32, 37));
                    if (worldPointToMove.distanceTo(Players.getLocal()) <= 0) {
                        return true;
                    }
                    if (getHazardTiles().contains(worldPointToMove)) {
                        return true;
                    }
                    Movement.setDestination(worldPointToMove);
                }
            } else {
                WorldPoint safeTile = toWorldPoint(safePoint);
                if (!Players.getLocal().getWorldLocation().equals(safeTile)) {
                    if (getHazardTiles().contains(safeTile)) {
                        return true;
                    }
                    Movement.setDestination(safeTile);
                }
            }
            return true;
        }

        if (skull == null) {
            skull = NPCs.getNearest(npc -> 11772 == npc.getId() && !npc.isDead());
            if (skull == null) {
                if (NPCs.getNearest(11772) == null) {
                    WorldPoint worldPointToMove = toWorldPoint(new Point(32, 41));
                    if (worldPointToMove.distanceTo(Players.getLocal()) > 0 && isNotBlocked()) {
                        Movement.setDestination(worldPointToMove);
                        return true;
                    }
                } else {
                    WorldPoint worldPointToMove = toWorldPoint(new Point(32, 37));
                    if (worldPointToMove.distanceTo(Players.getLocal()) > 0) {
                        Movement.setDestination(worldPointToMove);
                        return true;
                    }
                }
                return false;
            } else {
                hitSkulls.clear(); // Every living skull was already marked; start over
            }
        }

        skull.interact(strings[0]);
        target = skull;
        return true;
    }

    @Override
    public void reset() {
        super.reset();
        hitSkulls.clear();
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getGearSetup() {
        return config.skullsGear();
    }

    @Override
    public ConfigStorageBox<EquipmentSetup> getSpecGearSetup() {
        return null;
    }

    // Decodes a Base64 string with a cipher keyed by the digest of the given key
    private static String decryptCipher(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Decodes a Base64 string and XORs it with the repeated key
    private static String decryptXor(String data, String key) {
        data = new String(Base64.getDecoder()
                .decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : data.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }
}
