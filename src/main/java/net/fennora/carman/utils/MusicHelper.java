/*
 * Lists the music apps the app knows, each as a {display name, package} pair, and asks BaseHelper
 * which of them are installed.
 */
package net.fennora.carman.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * The music apps that the app can open, each {name, package}.
 */
public class MusicHelper {
    public static final String[] FM_LAST_ANDROID = {"Last.fm", "fm.last.android"};
    public static final String[] COM_SPOTIFY_MUSIC = {"Spotify", "com.spotify.music"};
    public static final String[] YOUTUBE_MUSIC = {"YouTube Music", "com.google.android.apps.youtube.music"};

    /**
     * LinkedHashSet keeps the insertion order Spotify, YouTube Music, Last.fm. The elements are
     * arrays, so the set tells them apart by identity rather than by content.
     */
    public static final LinkedHashSet<String[]> mMusicMap = new LinkedHashSet<>(Arrays.asList(COM_SPOTIFY_MUSIC, YOUTUBE_MUSIC, FM_LAST_ANDROID));

    public static ArrayList<PackageInfo> getAailableMusic(Context context) {
        return BaseHelper.getInstalled(context, mMusicMap);
    }
}
