/*
 * Keeps live state for one encounter by listening to game events. The state is a set of tile
 * objects with one ID, a first-in-first-out queue of element types, one tracked game object, a
 * list of NPCs with one ID, a target NPC and a pause flag driven by chat. Spawn events add to this
 * state and despawn events remove from it. Certain graphics objects pop the oldest queued element.
 * A target spawn, region loading and one chat trigger each empty the queue. The getters return the
 * fields themselves, so callers see every later change.
 */
package rennovel.tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.GameState;
import net.runelite.api.GraphicsObject;
import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GameObjectDespawned;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GraphicsObjectCreated;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.TileObjects;

@Singleton
public class SpawnTracker
{
    public static final int TRACKED_OBJECT_ID = 45468;
    private static final int TILE_OBJECT_ID = 45455;

    /**
     * Three chat substrings. Index 0 sets the pause flag, index 1 clears it, and index 2 empties
     * the pending queue.
     */
    private static String[] chatTriggers;

    @Inject
    private Client client;
    /**
     * The tick at which a graphics burst last passed the timing check in onGraphicsObjectCreated.
     */
    private int lastGraphicsTick;
    private boolean chatPaused;
    private GameObject trackedObject;
    private final Set<TileObject> tileObjects;
    /**
     * Element types in spawn order. The graphics handler removes from the head.
     */
    private final Queue<ElementType> pending = new LinkedList<>();
    /**
     * The tick of the latest enqueue. Graphics on that tick or the next one leave the queue
     * untouched.
     */
    private int lastQueuedTick;
    private final List<NPC> npcs;
    private NPC target;

    static {
        chatTriggers = new String[3];
        chatTriggers[0] = decryptString("", "");
        chatTriggers[1] = xorDecode("", "");
        chatTriggers[2] = decryptDes("", "");
    }

    public SpawnTracker() {
        this.tileObjects = new HashSet<>();
        this.npcs = new ArrayList<>();
    }

    @Subscribe
    public void onGameObjectSpawned(final GameObjectSpawned gameObjectSpawned) {
        final GameObject gameObject = gameObjectSpawned.getGameObject();
        if (gameObject.getId() == TILE_OBJECT_ID) {
            this.tileObjects.add(gameObject);
        }
        // The element check runs on its own, apart from the two ID checks. An object is queued
        // only when ElementType.fromObjectId gives a non-null value, and the current tick is
        // recorded for the graphics guard.
        final ElementType element = ElementType.fromObjectId(gameObject.getId());
        if (element != null) {
            this.pending.add(element);
            this.lastQueuedTick = this.client.getTickCount();
        }
        if (gameObject.getId() == TRACKED_OBJECT_ID) {
            this.trackedObject = gameObject;
        }
    }

    /**
     * Builds the key from a digest of s2, Base64-decodes s, decrypts it and reads the result as
     * UTF-8. Any exception prints a stack trace and returns null.
     */
    private static String decryptString(final String s, final String s2) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public Queue<ElementType> getPendingQueue() {
        return this.pending;
    }

    @Subscribe
    public void onGameStateChanged(final GameStateChanged gameStateChanged) {
        if (gameStateChanged.getGameState() == GameState.LOADING) {
            this.reloadTileObjects();
        }
    }

    /**
     * Base64-decodes s, then XORs each character with the key, cycling through the key. With a
     * three-character key, the fourth character (index 3) uses key character 0 again.
     */
    private static String xorDecode(String s, final String s2) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] keyChars = s2.toCharArray();
        int i = 0;
        final char[] chars = s.toCharArray();
        final int length = chars.length;
        int j = 0;
        while (j < length) {
            final char c = chars[j];
            sb.append((char)(c ^ keyChars[i % keyChars.length]));
            ++i;
            ++j;
        }
        return String.valueOf(sb);
    }

    @Subscribe
    public void onChatMessage(final ChatMessage chatMessage) {
        final String message = chatMessage.getMessage();
        // The else-if chain means a message holding more than one trigger acts only on the first
        // match, checked in index order.
        if (message.contains(chatTriggers[0])) {
            this.chatPaused = true;
        }
        else if (message.contains(chatTriggers[1])) {
            this.chatPaused = false;
        }
        else if (message.contains(chatTriggers[2])) {
            this.pending.clear();
        }
    }

    public void reloadTileObjects() {
        this.tileObjects.clear();
        // Replaces the whole set with a fresh scan for the tile ID and also empties the queue. It
        // runs on each LOADING state.
        this.tileObjects.addAll(TileObjects.getAll(new int[] { TILE_OBJECT_ID }));
        this.pending.clear();
    }

    @Subscribe
    public void onNpcDespawned(final NpcDespawned npcDespawned) {
        // Only NPCs with this ID are ever added, so only they are removed.
        if (npcDespawned.getNpc().getId() == 11708) {
            this.npcs.remove(npcDespawned.getNpc());
        }
        // Clearing the target when it despawns makes getTarget return null until another target
        // spawns.
        if (npcDespawned.getNpc() == this.target) {
            this.target = null;
        }
    }

    public NPC getTarget() {
        return this.target;
    }

    public List<NPC> getNpcs() {
        return this.npcs;
    }

    @Subscribe
    public void onGraphicsObjectCreated(final GraphicsObjectCreated graphicsObjectCreated) {
        final GraphicsObject graphicsObject = graphicsObjectCreated.getGraphicsObject();
        WorldPoint.fromLocal(this.client, graphicsObject.getLocation());
        final int tickCount = this.client.getTickCount();
        final int id = graphicsObjectCreated.getGraphicsObject().getId();
        // Only these four graphics IDs can consume a queued element.
        if (id != 2259 && id != 2258 && id != 2257 && id != 2256) {
            return;
        }
        // Consume at most one pending element per graphics burst, and not right after one was queued
        if (tickCount - this.lastGraphicsTick > 1 && !(tickCount - this.lastQueuedTick <= 1)) {
            // The tick is recorded even when the queue is empty, so an empty queue still starts
            // the one-tick cooldown.
            this.lastGraphicsTick = tickCount;
            if (!this.pending.isEmpty()) {
                this.pending.remove();
            }
        }
    }

    public boolean isChatPaused() {
        return this.chatPaused;
    }

    @Subscribe
    public void onNpcSpawned(final NpcSpawned npcSpawned) {
        // A newly spawned target replaces any earlier one and drops every queued element.
        if (npcSpawned.getNpc().getId() == 11790
                || npcSpawned.getNpc().getId() == 11791
                || npcSpawned.getNpc().getId() == 11792) {
            this.target = npcSpawned.getNpc();
            this.pending.clear();
        }
        if (npcSpawned.getNpc().getId() == 11708) {
            this.npcs.add(npcSpawned.getNpc());
        }
    }

    @Subscribe
    public void onGameObjectDespawned(final GameObjectDespawned gameObjectDespawned) {
        final GameObject gameObject = gameObjectDespawned.getGameObject();
        if (gameObject.getId() == TILE_OBJECT_ID) {
            this.tileObjects.remove(gameObject);
        }
        if (gameObject.getId() == TRACKED_OBJECT_ID) {
            this.trackedObject = null;
        }
    }

    private static String decryptDes(final String s, final String s2) {
        try {
            // The key is the first 8 bytes of a digest of s2. On failure this also prints the
            // stack trace and returns null.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(s2.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            final Cipher instance = Cipher.getInstance("DES");
            instance.init(Cipher.DECRYPT_MODE, secretKeySpec);
            return new String(instance.doFinal(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public Set<TileObject> getTileObjects() {
        return this.tileObjects;
    }
}
