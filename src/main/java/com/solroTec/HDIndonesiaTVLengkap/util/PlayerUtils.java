/*
 * Maps a media link to one of three players and prepares the input for it. getPlayerType
 * classifies the link at an index as webview (1), YouTube (2) or ExoPlayer (3). That code selects
 * a new fragment in createPlayerFragment and decides how getSourceValue trims the link.
 */
package com.solroTec.HDIndonesiaTVLengkap.util;

import android.support.v4.app.Fragment;

import com.solroTec.HDIndonesiaTVLengkap.player.fragment_player.PlayerExoMediaFragment;
import com.solroTec.HDIndonesiaTVLengkap.player.fragment_player.PlayerWebviewFragment;
import com.solroTec.HDIndonesiaTVLengkap.player.fragment_player.YoutubePlayFragment;

import java.util.ArrayList;

public class PlayerUtils {
    /**
     * Returns -1 when linkIndex is past the end. Links must be non-empty, because substring(0,1)
     * throws on an empty string. A leading "w" takes priority over a youtube.com match.
     */
    public static int getPlayerType(ArrayList<String> mediaLinks, int linkIndex) {
        if(linkIndex < mediaLinks.size()){
            int playerType = -1;
            String pathUri = mediaLinks.get(linkIndex);
            if(pathUri.substring(0,1).equals("w")){
                playerType = 1; //"PLAYER_TYPE_WEBVIEW";
            }
            else if(pathUri.contains("youtube.com")){
                playerType = 2; //"PLAYER_TYPE_YOUTUBE";
            }else {
                playerType = 3; //"PLAYER_TYPE_EXOPLAYER";
            }
            return playerType;
        }else{
            return -1;
        }
    }

    public static Fragment createPlayerFragment(int playerType) {
        Fragment resultFragment = null;
        if(playerType==1){
            //webview
            resultFragment = new PlayerWebviewFragment();
        }else if(playerType==2){
            //youtube
            resultFragment = new YoutubePlayFragment();
        }else if(playerType==3){
            //exoplayer
            resultFragment = new PlayerExoMediaFragment();
        }
        // Any other code, including -1 from getPlayerType, yields null.
        return resultFragment;
    }

    public static String getSourceValue(ArrayList<String> mediaLinks, int linkIndex, int playerType) {
        String returnValue = null;
        if(linkIndex < mediaLinks.size()){
            returnValue = mediaLinks.get(linkIndex);
            if(playerType==1){
                // A webview link is cut after its first "w", so "wexample.org/live" becomes
                // "example.org/live".
                returnValue=returnValue.substring(returnValue.indexOf("w")+1);
            }
            else if(playerType==2){
                // A YouTube link keeps what follows its first "=", so ".../watch?v=abc123" gives
                // "abc123"; with no "=" the whole link is kept.
                returnValue=returnValue.substring(returnValue.indexOf("=")+1);
            }
        }
        // Type 3 links come back unchanged, and an index past the end gives null.
        return returnValue;
    }
}
