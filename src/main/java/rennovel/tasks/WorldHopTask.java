/*
 * Hops to another world once when the selected bank loadout needs banking. execute runs guards
 * that return false and records lastWorld while no banking is needed. Once banking is needed, one
 * call opens the world hopper and a later call hops to a world from chooseWorld. Because lastWorld
 * holds the old world, the call after the hop sees a different world and stops, so one banking
 * need leads to one hop.
 */
package rennovel.tasks;

import com.google.inject.Inject;

import gg.normetro.rennovel.TOAConfig;
import gg.normetro.client.plugins.fw.TaskDesc;
import gg.normetro.client.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Objects;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.World;
import net.runelite.client.plugins.squire.bankloadouts.BankLoadout;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.game.Worlds;
import net.unethicalite.api.items.Bank;
import net.unethicalite.api.widgets.Widgets;
import net.unethicalite.client.Static;

@TaskDesc(name = "Hopping to different world", priority = 1000, blocking = true, register = true)
public class WorldHopTask extends ToaLobbyTask {
@Inject
protected WorldHopTask(Client client, TOAConfig config) {
    super(client, config);
}
/**
 * Null until a world is first recorded, which turns off the already-hopped check.
 */
private World lastWorld;
/**
 * Base64-decodes the input, reads it as UTF-8, then XORs each char with the key char at its index
 * modulo the key length, starting at 0. With a 3-char key, the fifth char uses key char 1.
 */
private static String xorDecode(String encoded, String key){
        byte[] bytes=Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8));
        encoded=new String(bytes,StandardCharsets.UTF_8);
        StringBuilder decoded=new StringBuilder();
        char[] keyChars=key.toCharArray();
        int index=intConstants[0];
        char[] chars=encoded.toCharArray();
        for(char c:chars){
            decoded.append((char)(c^keyChars[index%keyChars.length]));
            index++;
        }
        return String.valueOf(decoded);
    }
private static int[]intConstants;
private static String[]stringConstants;
static{
        initInts();
        initStrings();
    }
private static void initInts(){
        intConstants=new int[13];
        intConstants[0]=0;
        intConstants[1]=602;
        intConstants[2]=3;
        intConstants[3]=50593856;
        intConstants[4]=1;
        intConstants[5]=(78^76);
        intConstants[6]=4;
        intConstants[7]=40;
        intConstants[8]=5;
        intConstants[9]=6;
        intConstants[10]=600;
        intConstants[11]=7;
        intConstants[12]=8;
    }
/**
 * The indexes work out to 0 through 6, so all seven slots are filled. intConstants must be set
 * first.
 */
private static void initStrings(){
        stringConstants=new String[intConstants[11]];
        stringConstants[intConstants[0]]=decryptBlock("","");
        stringConstants[intConstants[4]]=decryptDes("","");
        stringConstants[intConstants[5]]=decryptBlock("","");
        stringConstants[intConstants[2]]=decryptDes("","");
        stringConstants[intConstants[6]]=decryptDes("","");
        stringConstants[intConstants[8]]=decryptDes("","");
        stringConstants[intConstants[9]]=xorDecode("","");
    }
@Override
public boolean execute(){
    // Each guard below returns false without touching lastWorld: hopping turned off, not logged
    // in, either widget visible, or the bank open.
    if(isNonZero((config.disableHopping()) ? (intConstants[4]) : (intConstants[0]))){
        return(intConstants[0]!=0);
    }
    if(isNotSame(Game.getState(),GameState.LOGGED_IN)){
        return(intConstants[0]!=0);
    }
    if(isNonZero((Widgets.isVisible(Widgets.get(intConstants[1],intConstants[2]))) ? (intConstants[4]) : (intConstants[0]))){
        return(intConstants[0]!=0);
    }
    if(isNonZero((Widgets.isVisible(Static.getClient().getWidget(intConstants[3]))) ? (intConstants[4]) : (intConstants[0]))){
        return(intConstants[0]!=0);
    }
    if(isNonZero((Bank.isOpen()) ? (intConstants[4]) : (intConstants[0]))){
        return(intConstants[0]!=0);
    }
    // While no banking is needed, remember the world we are on
    if(isZero((config.loadout().selected(BankLoadout.class).needsToBank()) ? (intConstants[4]) : (intConstants[0]))){
        lastWorld=Worlds.getCurrentWorld();
        return(intConstants[0]!=0);
    }
    Log.info(stringConstants[intConstants[0]]);
    var currentWorld=Worlds.getCurrentWorld();
    if(isNull(currentWorld)){
        Log.info(stringConstants[intConstants[4]]);
        // 142^137 is 7, so this returns true. The same 1-against-nonzero pattern returns true at
        // every later true exit.
        return(intConstants[4]!=(142^137));
    }
    // With lastWorld 302 and a hop to 330, the next call sees 330, not 302, and returns false
    // instead of hopping again.
    if(isNonNull(lastWorld)&&isNotEqual(currentWorld.getId(),lastWorld.getId())){
        Log.info(stringConstants[intConstants[5]]);
        return(intConstants[0]!=0);
    }
    var world=chooseWorld(currentWorld);
    if(isNull(world)){
        Log.info(stringConstants[intConstants[2]]);
        return(intConstants[4]!=(0x40^0x44));
    }
    // This call only opens the hopper and returns. chooseWorld runs again on the next call, so the
    // target may change.
    if(isZero((Worlds.isHopperOpen()) ? (intConstants[4]) : (intConstants[0]))){
        Log.info(stringConstants[intConstants[6]]);
        Worlds.openHopper();
        return(intConstants[4]!=(85^81));
    }
    sleep(intConstants[7]);
    // Must be set before hopTo so that the next call's id comparison detects the hop.
    lastWorld=currentWorld;
    Worlds.hopTo(world);
    Log.info(stringConstants[intConstants[8]]);
    return(intConstants[4]!=(0x90^0x94));
}
// Uses the configured world list if set, else falls back to ever looser filters
private World chooseWorld(World currentWorld){
    var configWorlds=config.worldsHopping();
    if(isZero((configWorlds.isEmpty())?(intConstants[4]):(intConstants[0]))){
        // String.split treats the separator as a regular expression.
        var worldIds=configWorlds.split(stringConstants[intConstants[9]]);
        // Matches the decimal text of each id and skips the current world. If nothing matches,
        // this returns null without trying the filters below.
        return Worlds.getRandom(candidate->isNotEqual(candidate.getId(),currentWorld.getId())&&isNonZero(Stream.of(worldIds).anyMatch(id->String.valueOf(candidate.getId()).equals(id))?(intConstants[4]):(intConstants[0])));
    }
    // First try: a normal members world in the current world's location with fewer than 600
    // players. The second try drops the player cap, and the third keeps only the normal-world
    // test.
    var world=Worlds.getRandom(candidate->isNotEqual(candidate.getId(),currentWorld.getId())&&isNonZero((candidate.isNormal())?(intConstants[4]):(intConstants[0]))&&isNonZero((candidate.isMembers())?(intConstants[4]):(intConstants[0]))&&isNonZero((Objects.equals(candidate.getLocation(),currentWorld.getLocation()))?(intConstants[4]):(intConstants[0]))&&isLess(candidate.getPlayerCount(),intConstants[10]));
    if(isNull(world)){
        world=Worlds.getRandom(candidate->isNotEqual(candidate.getId(),currentWorld.getId())&&isNonZero((candidate.isNormal())?(intConstants[4]):(intConstants[0]))&&isNonZero((candidate.isMembers())?(intConstants[4]):(intConstants[0]))&&isNonZero((Objects.equals(candidate.getLocation(),currentWorld.getLocation()))?(intConstants[4]):(intConstants[0])));
        if(isNull(world)){
            world=Worlds.getRandom(candidate->isNotEqual(candidate.getId(),currentWorld.getId())&&isNonZero((candidate.isNormal())?(intConstants[4]):(intConstants[0])));
        }
    }
    return world;
}
private static boolean isNotSame(Object left,Object right){
        return left!=right;
    }
private static boolean isNonZero(int value){
        return value!=0;
    }
private static boolean isNonNull(Object value){
        return value!=null;
    }
private static boolean isZero(int value){
        return value==0;
    }
private static boolean isNull(Object value){
        return value==null;
    }
private static boolean isLess(int left,int right){
        return left<right;
    }
private static boolean isNotEqual(int left,int right){
        return left!=right;
    }
/**
 * Hashes the key, decrypts the Base64 input with the result and returns the text as UTF-8.
 * intConstants[5] is 2, the value of Cipher.DECRYPT_MODE. Any exception is printed and yields
 * null.
 */
private static String decryptBlock(String encoded,String key){
    try{
        var spec=new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),"");
        var cipher=Cipher.getInstance("");
        cipher.init(intConstants[5],spec);
        return new String(
        cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))),
        StandardCharsets.UTF_8);
    }catch(Exception e){
    e.printStackTrace();
    return null;
    }
}
/**
 * Works like decryptBlock but uses DES, whose key takes 8 bytes, so the digest is cut to
 * intConstants[12], which is 8.
 */
private static String decryptDes(String encoded,String key){
    try{
        var spec=new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[12]), "DES");
        var cipher=Cipher.getInstance("DES");
        cipher.init(intConstants[5],spec);
        return new String(
        cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))),
        StandardCharsets.UTF_8);
    }catch(Exception e){
    e.printStackTrace();
    return null;
    }
}
}
