/*
 * Static getters and setters for app-wide values kept in one private SharedPreferences file: a
 * selected fragment tag, a five-star flag, a launch counter, a last count result and a last played
 * date. Each call opens the file by the same name, and each setter writes a single key with
 * commit.
 */
package com.solroTec.HDIndonesiaTVLengkap.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    public AppPreferences(){
    }

    public static int getTagFragment(Context context){
        // All methods must share this file name, or a value written by one would not be seen by
        // another.
        SharedPreferences prefs = context.getSharedPreferences(
                "com.mp3danlirik.lagunellakharismalirik", Context.MODE_PRIVATE);

        // Returns 0 when no tag has been stored yet.
        return prefs.getInt("tag_fragment", 0);
    }

    public static boolean setIs5Stars(Context context,boolean is5Stars){
        SharedPreferences prefs = context.getSharedPreferences(
                "com.mp3danlirik.lagunellakharismalirik", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("is_5_stars", is5Stars);
        // commit writes synchronously on the calling thread and returns false if the value could
        // not be persisted.
        return editor.commit();

    }
    public static boolean setLastCountResult(Context context,int result){
        SharedPreferences prefs = context.getSharedPreferences(
                "com.mp3danlirik.lagunellakharismalirik", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("last_CountIntResult", result);
        return editor.commit();
    }

    public static int getNumLaunch(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                "com.mp3danlirik.lagunellakharismalirik", Context.MODE_PRIVATE);
        // Returns 1 when nothing is stored, so the first launch already counts as one;
        // setNumLaunch stores a new count.
        return prefs.getInt("num_launch", 1);//launch pertama, count pertama
    }

    public static boolean setLastPlayedDate(Context context,int value){
        SharedPreferences prefs = context.getSharedPreferences(
                "com.mp3danlirik.lagunellakharismalirik", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("last_played_date", value);
        return editor.commit();
    }

    public static boolean getIs5Stars(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                "com.mp3danlirik.lagunellakharismalirik", Context.MODE_PRIVATE);
        // Defaults to false until setIs5Stars stores true.
        return prefs.getBoolean("is_5_stars", false);
    }


    public static boolean setTagFragment(Context context,int tag){
        SharedPreferences prefs = context.getSharedPreferences(
                "com.mp3danlirik.lagunellakharismalirik", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("tag_fragment", tag);
        return editor.commit();

    }

    public static boolean setNumLaunch(Context context,int numlaunch){
        SharedPreferences prefs = context.getSharedPreferences(
                "com.mp3danlirik.lagunellakharismalirik", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("num_launch", numlaunch);
        return editor.commit();
    }


}
