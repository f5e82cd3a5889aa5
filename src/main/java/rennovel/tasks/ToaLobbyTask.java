/*
 * Base for tasks that act in only one map region: run checks the region and calls the subclass's
 * execute only there, otherwise returning false. The static block fills the int table before the
 * named constants copy from it.
 */
package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;

import net.runelite.api.Client;

public abstract class ToaLobbyTask extends RennoVelTask {
    protected final TOAConfig config;
    private static int[]intConstants;
    private static final int LOBBY_REGION_ID;
    /**
     * MAX_ATTEMPTS is 99^96, which is 3.
     */
    protected final static int TIMEOUT_TICKS,POLL_INTERVAL,RETRY_LIMIT,MAX_ATTEMPTS;
    static{
        initInts();
        LOBBY_REGION_ID=intConstants[0];
        TIMEOUT_TICKS=intConstants[2];
        POLL_INTERVAL=intConstants[3];
        RETRY_LIMIT=intConstants[4];
        MAX_ATTEMPTS=intConstants[5];
    }
    private static void initInts(){
        intConstants=new int[6];
        intConstants[0]=13454;
        intConstants[1]=0;
        intConstants[2]=602;
        intConstants[3]=6;
        intConstants[4]=50593856;
        intConstants[5]=(99^96);
    }
    public boolean run(){
        // Tasks only execute inside the expected region
        if(isZero((isInMapRegion(intConstants[0])) ? 1 : 0)){
            // intConstants[1] is 0, so this returns false.
            return intConstants[1]!=0;
        }
        return execute();
    }
    private static boolean isZero(int value){
        return value==0;
    }
    @Inject
    protected ToaLobbyTask(Client client,TOAConfig config){
        super(client);
        // Kept for subclasses, which read their settings from it in execute.
        this.config=config;
    }
    public abstract boolean execute();
}
