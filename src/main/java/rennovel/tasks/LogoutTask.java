/*
 * Stops the whole run once a chat message containing a fixed text arrives. The static block fills
 * the int table before decrypting that text, because initStrings and decryptBlowfish both read
 * intConstants. onChatMessage only raises stopRequested; the stopping itself happens in execute,
 * which ToaLobbyTask.run calls only inside its region.
 */
package rennovel.tasks;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.Squire;
import gg.normetro.client.plugins.fw.TaskDesc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.eventbus.Subscribe;

@TaskDesc(name = "Logging out and stopping", priority = Integer.MAX_VALUE, blocking = true, register = true)
public class LogoutTask extends ToaLobbyTask {
@Inject
protected LogoutTask(Client client, TOAConfig config) {
    super(client, config);
}
/**
 * Hashes the key into a Blowfish key, Base64-decodes the input and decrypts it; intConstants[2] is
 * 2, the value of Cipher.DECRYPT_MODE. Any exception is printed and yields null.
 */
private static String decryptBlowfish(String encoded, String key){
    try{
        var spec=new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),"Blowfish");
        var cipher=Cipher.getInstance("Blowfish");
        cipher.init(intConstants[2],spec);
        return new String(
        cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))),
        StandardCharsets.UTF_8);
    }catch(Exception e){
    e.printStackTrace();
    return null;
    }
    }
private static String[]stringConstants;
private static int[]intConstants;
/**
 * Never cleared once set, so every later execute call stops again.
 */
private boolean stopRequested;
static{
        initInts();
        initStrings();
    }
private static void initInts(){
    intConstants=new int[3];
    intConstants[0]=0;
    intConstants[1]=1;
    intConstants[2]=2;
}
private static void initStrings(){
    stringConstants=new String[intConstants[1]];
    stringConstants[intConstants[0]]=decryptBlowfish("","");
}
@Override
public boolean execute(){
    // With the flag false this is isZero(0), which is true, so the task returns false and does
    // nothing.
    if(isZero((stopRequested) ? (intConstants[1]) : (intConstants[0]))){
        return(intConstants[0]!=0);
    }
    Squire.stop();
    LootChestTask.forceStop();
    // 171^189 is 22, so this compares 1 with 22 and returns true.
    return(intConstants[1]!=(171^189));
}
@Subscribe
public void onChatMessage(ChatMessage event){
    if(isNonZero((event.getMessage().contains(stringConstants[intConstants[0]])) ? (intConstants[1]) : (intConstants[0]))){
        stopRequested=(intConstants[1]!=0);
    }
}
private static boolean isNonZero(int value){
        return value!=0;
    }
private static boolean isZero(int value){
        return value==0;
    }
}
