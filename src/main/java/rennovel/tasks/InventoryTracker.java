package rennovel.tasks;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Singleton;

import net.runelite.api.GameState;
import net.runelite.api.NPC;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.WidgetLoaded;
import net.runelite.api.widgets.Widget;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.widgets.Widgets;
import net.unethicalite.client.Static;

@Singleton
public class InventoryTracker {
    // Shared table of numeric constants (thresholds, region ids, widget ids)
    private static int[] constants;
    // Decoded strings, filled once in the static initializer
    private static String[] strings;
    private final Map<ItemGroup, Integer> itemCounts = new HashMap<>();
    private static final int widgetGroupId;
    private static final int widgetChildId;
    private int lastActionTick;
    private int lastDepositTick;

    public Map<ItemGroup, Integer> getItemCounts() {
        return this.itemCounts;
    }

    public void markActionTick() {
        this.lastActionTick = Static.getClient().getTickCount();
    }

    public boolean isActionCooldownElapsed() {
        int tickOffset = Static.getClient().getTickCount() - this.lastActionTick;
        return isAtLeast(tickOffset, constants[0]);
    }

    @Subscribe
    public void onGameStateChanged(final GameStateChanged stateChanged) {
        if (!isSameObject(stateChanged.getGameState(), GameState.LOGGED_IN)) {
            return;
        }
        if (isZero(Static.getClient().isInInstancedRegion() ? 1 : 0)) {
            this.itemCounts.clear();
        }
    }

    public boolean isHealthBelowThreshold() {
        final List<NPC> npcs = NPCs.getAll(n -> isSameObject(n.getInteracting(), Players.getLocal()));
        if (isNonNull(NPCs.getNearest(n -> n.getName().contains(strings[constants[1]])))) {
            return isLessThan(Combat.getCurrentHealth(), constants[3]);
        }
        if (isNonZero(isInSafeArea() ? 1 : 0)) {
            return isLessThan(Combat.getCurrentHealth(), constants[4]);
        }
        int healthThreshold;
        if (isNonZero(npcs.isEmpty() ? 1 : 0)) {
            healthThreshold = constants[5];
        }
        else {
            healthThreshold = constants[6];
        }
        return isLessThan(Combat.getCurrentHealth(), healthThreshold);
    }

    private static boolean isNonPositive(final int n) {
        return n <= 0;
    }

    private static void initConstants() {
        constants = new int[14];
        constants[0] = 4;
        constants[1] = " ".length();
        constants[2] = 0;
        constants[3] = 50;
        constants[4] = 70;
        constants[5] = 30;
        constants[6] = 40;
        constants[7] = 15696;
        constants[8] = 15184;
        constants[9] = 35;
        constants[10] = -" ".length();
        constants[11] = 778;
        constants[12] = 5;
        constants[13] = "  ".length();
    }

    // Base64-decodes the input, then XORs it with the repeating key
    private static String xorDecode(String encrypted, final String key) {
        encrypted = new String(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder sb = new StringBuilder();
        final char[] chars = key.toCharArray();
        int i = constants[2];
        final char[] array = encrypted.toCharArray();
        final int length = array.length;
        int j = constants[2];
        while (isLessThan(j, length)) {
            final char ch = array[j];
            sb.append((char)(ch ^ chars[i % chars.length]));
            "".length();
            ++i;
            ++j;
            "".length();
            if (" ".length() == "   ".length()) {
                return null;
            }
        }
        return sb.toString();
    }

    private static void initStrings() {
        strings = new String[constants[13]];
        strings[constants[2]] = xorDecode("", "");
        strings[constants[1]] = cipherDecode("", "");
    }

    public boolean isInMapRegion(final int regionId) {
        final int[] mapRegions = Static.getClient().getMapRegions();
        final int length = mapRegions.length;
        int i = constants[2];
        while (isLessThan(i, length)) {
            if (isEqual(mapRegions[i], regionId)) {
                return constants[1] != 0;
            }
            ++i;
            "".length();
            if ((0x8C ^ 0x88) == ((0xA5 ^ 0x86) & ~(0xCB ^ 0xA4))) {
                return false;
            }
        }
        return constants[2] != 0;
    }

    private static boolean isPositive(final int n) {
        return n > 0;
    }

    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }

    public void tallyWidgetItems(final Widget w) {
        if (!isNonNull(w)) {
            return;
        }
        if (isNull(w.getChildren())) {
            return;
        }
        final Widget[] widgets = w.getChildren();
        final int length = widgets.length;
        int i = constants[2];
        while (isLessThan(i, length)) {
            final Widget widget = widgets[i];
            final int itemId = widget.getItemId();
            if (isEqual(itemId, constants[10])) {
                "".length();
                if (2 >= 3) {
                    return;
                }
            }
            else {
                final ItemGroup itemGroup = ItemGroup.fromItemId(itemId);
                final int intValue = this.itemCounts.getOrDefault(itemGroup, constants[2]);
                this.itemCounts.put(itemGroup, intValue + widget.getItemQuantity());
                "".length();
            }
            ++i;
            "".length();
            if (-1 < -1) {
                return;
            }
        }
    }

    // Base64-decodes the input and decrypts it with a key derived from the password digest
    private static String cipherDecode(final String encrypted, final String password) {
        try {
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher instance = Cipher.getInstance("");
            instance.init(constants[13], key);
            return new String(instance.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static boolean isSameObject(final Object o, final Object o2) {
        return o == o2;
    }

    public boolean isInSafeArea() {
        return !(isZero(this.isInMapRegion(constants[7]) ? 1 : 0) && !isNonZero(this.isInMapRegion(constants[8]) ? 1 : 0));
    }

    public boolean isTrackedWidgetVisible() {
        return Widgets.isVisible(this.getTrackedWidget());
    }

    public boolean isBothCooldownsElapsed() {
        int n;
        if (isAtLeast(Static.getClient().getTickCount() - this.lastDepositTick, constants[0]) && isAtLeast(Static.getClient().getTickCount() - this.lastActionTick, constants[0])) {
            n = constants[1];
            "".length();
            if (" ".length() <= 0) {
                return ((0xCE ^ 0x8B) & ~(0x69 ^ 0x24)) != 0x0;
            }
        }
        else {
            n = constants[2];
        }
        return (n & " ".length()) != 0x0;
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    public Widget getTrackedWidget() {
        return Widgets.get(InventoryTracker.widgetGroupId, InventoryTracker.widgetChildId);
    }

    private static boolean isNonNull(final Object o) {
        return o != null;
    }

    private static boolean isAtLeast(final int n, final int n2) {
        return n >= n2;
    }

    public boolean isHealthLow() {
        int n;
        if (isAtMost(Combat.getCurrentHealth(), constants[9])) {
            n = constants[1];
            "".length();
            if (null != null) {
                return ((0x77 ^ 0x5A ^ (0x6D ^ 0x40)) & (108 + 120 - 205 + 132 ^ 138 + 65 - 55 + " ".length() ^ -" ".length()) & " ".length()) != 0x0;
            }
        }
        else {
            n = constants[2];
        }
        return (n & " ".length()) != 0x0;
    }

    private static boolean isNull(final Object o) {
        return o == null;
    }

    @Subscribe
    public void onWidgetLoaded(final WidgetLoaded widgetLoaded) {
        final int groupId = widgetLoaded.getGroupId();
        if (!isEqual(groupId, InventoryTracker.widgetGroupId)) {
            return;
        }
        final Widget trackedWidget = this.getTrackedWidget();
        if (!isNonNull(trackedWidget)) {
            return;
        }
        if (isNull(trackedWidget.getChildren())) {
            return;
        }
        this.itemCounts.clear();
        final Widget[] widgets = trackedWidget.getChildren();
        final int length = widgets.length;
        int i = constants[2];
        while (isLessThan(i, length)) {
            final Widget widget = widgets[i];
            if (isEqual(widget.getItemId(), constants[10])) {
                "".length();
                if (-1 >= 0) {
                    return;
                }
            }
            else {
                final ItemGroup itemGroup = ItemGroup.fromItemId(widget.getItemId());
                final int intValue = this.itemCounts.getOrDefault(itemGroup, constants[2]);
                this.itemCounts.put(itemGroup, intValue + widget.getItemQuantity());
                "".length();
            }
            ++i;
            "".length();
            if (-1 >= " ".length()) {
                return;
            }
        }
    }

    private static boolean isEqual(final int n, final int n2) {
        return n == n2;
    }

    private static boolean isAtMost(final int n, final int n2) {
        return n <= n2;
    }

    public void markDepositTick() {
        this.lastDepositTick = Static.getClient().getTickCount();
    }

    public void withdrawItem(final ItemGroup itemGroup) {
        final Widget trackedWidget = this.getTrackedWidget();
        if (!isNonNull(trackedWidget)) {
            return;
        }
        if (isNull(trackedWidget.getChildren())) {
            return;
        }
        final Widget[] widgets = trackedWidget.getChildren();
        final int length = widgets.length;
        int i = constants[2];
        while (isLessThan(i, length)) {
            final Widget widget = widgets[i];
            if (isNonZero(itemGroup.getItemIds().contains(widget.getItemId()) ? 1 : 0)) {
                if (!isEqual(widget.getItemId(), constants[10])) {
                    this.itemCounts.put(itemGroup, this.itemCounts.getOrDefault(itemGroup, constants[2]) - constants[1]);
                    "".length();
                    if (isNonPositive(this.itemCounts.get(itemGroup))) {
                        this.itemCounts.remove(itemGroup);
                        "".length();
                    }
                    widget.interact(InventoryTracker.strings[constants[2]]);
                    return;
                }
                else {
                    "".length();
                    if (null != null) {
                        return;
                    }
                }
            }
            ++i;
            "".length();
            if (" ".length() <= 0) {
                return;
            }
        }
    }

    public boolean hasTicksSinceDeposit() {
        int n;
        if (isPositive(Static.getClient().getTickCount() - this.lastDepositTick)) {
            n = constants[1];
            "".length();
            if (" ".length() <= 0) {
                return ((97 + 70 - 138 + 102 ^ 102 + 0 + 16 + 14) & (68 + 20 + 92 + 25 ^ 122 + 80 - 174 + 140 ^ -" ".length()) & " ".length()) != 0x0;
            }
        }
        else {
            n = constants[2];
        }
        return (n & " ".length()) != 0x0;
    }

    static {
        initConstants();
        initStrings();
        widgetChildId = InventoryTracker.constants[12];
        widgetGroupId = InventoryTracker.constants[11];
    }
}
