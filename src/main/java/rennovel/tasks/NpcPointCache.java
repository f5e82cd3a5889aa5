/*
 * Holds static state shared by every caller: two world points, two NPC lists and fixed id
 * constants. The setters store the given references as they are, so callers share the same list
 * objects. reset returns every field to null.
 */
package rennovel.tasks;

import java.util.List;

import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;

public class NpcPointCache {
    public static final int FIRST_SLOT,SECOND_SLOT;
    private static WorldPoint anchorPoint,targetPoint;
    private static List<NPC> primaryNpcs,secondaryNpcs;
    public static final List<Integer> RANGED_PROJECTILE_IDS;
    private static int[]intConstants;
    static{
        initInts();
        FIRST_SLOT=intConstants[0];
        SECOND_SLOT=intConstants[1];
        RANGED_PROJECTILE_IDS=List.of(intConstants[2],intConstants[3]);
    }
    private static void initInts(){
        intConstants=new int[4];
        intConstants[0]=11733;
        intConstants[1]=2181;
        intConstants[2]=2187;
        // 0x7fdf with the bits of 0x7753 cleared is 0x088c, which is 2188, so the list is [2187,
        // 2188].
        intConstants[3]=(0x7fdf&~0x7753);
    }
    public static void setAnchorPoint(WorldPoint point){
        anchorPoint=point;
    }
    public static void setTargetPoint(WorldPoint point){
        targetPoint=point;
    }
    public static WorldPoint getAnchorPoint(){
        return anchorPoint;
    }
    public static WorldPoint getTargetPoint(){
        return targetPoint;
    }
    public static void setPrimaryNpcs(List<NPC> npcs){
        primaryNpcs=npcs;
    }
    public static void setSecondaryNpcs(List<NPC> npcs){
        secondaryNpcs=npcs;
    }
    public static List<NPC> getPrimaryNpcs(){
        return primaryNpcs;
    }
    public static List<NPC> getSecondaryNpcs(){
        return secondaryNpcs;
    }
    /**
     * Each getter returns null after this until its setter runs again.
     */
    public static void reset() {
        anchorPoint=null;
        targetPoint=null;
        primaryNpcs=null;
        secondaryNpcs=null;
    }
}
