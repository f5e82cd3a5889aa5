/*
 * Adds up the damage from the local player's own hitsplats on one NPC, and counts a hit only while
 * the local player plays one set animation. The event handler keeps a running total, and that
 * total goes back to zero whenever a counted hit lands on a different NPC. Callers read the total
 * with getDamage or getDamageFrom, and they can overwrite it with setDamage.
 */
package rennovel.tasks;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.runelite.api.Actor;
import net.runelite.api.Client;
import net.runelite.api.Hitsplat;
import net.runelite.api.NPC;
import net.runelite.api.events.HitsplatApplied;
import net.runelite.client.eventbus.Subscribe;

@Singleton
public class HitsplatTracker {

    @Inject
    protected Client client;
    private NPC lastNpc;

    private int damage;
    private static final int trackedAnimation = 7642;

    private static boolean isNull(Object object) {
        boolean bool = false;
        if (object == null) {
            bool = true;
        }
        return bool;
    }

    public int getDamage() {
        return this.damage;
    }

    public void setDamage(int damage)
    {
        this.damage = damage;
    }

    public int getDamageFrom(NPC npc) {
        // The NPC is compared by reference. The total comes back only for the NPC that took the
        // latest counted hit; any other NPC gets zero.
        return npc == this.lastNpc ? this.damage : 0;
    }

    @Subscribe
    public void onHitsplatApplied(HitsplatApplied event) {
        Actor actor = event.getActor();
        Hitsplat hitsplat = event.getHitsplat();

        if ((hitsplat.isMine() ? 1 : 0) == 0) {
            return;
        }

        if (actor == this.client.getLocalPlayer()) {
            return;
        }

        NPC npc = actor instanceof NPC ? (NPC)actor : null;
        if (isNull(npc)) {
            return;
        }

        // Only count damage while the local player plays this animation
        if (this.client.getLocalPlayer().getAnimation() != trackedAnimation) {
            return;
        }

        // Changing NPC throws away the earlier total. A counted hit of 5 on NPC A, then 3 on NPC
        // B, leaves 3, not 8.
        if (this.lastNpc != npc) {
            this.lastNpc = npc;
            this.damage = 0;
        }

        this.damage += hitsplat.getAmount();
    }
}
