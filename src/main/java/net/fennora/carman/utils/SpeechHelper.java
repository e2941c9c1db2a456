/*
 * Lists the voice assistants as {name, package} pairs, with Google's as the only entry. Returns
 * whatever BaseHelper.getInstalled gives for that set.
 */
package net.fennora.carman.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * The voice assistants that the app can open, each {name, package}.
 */
public class SpeechHelper {
    public static final String[] GOOGLE_ASSISTANT = {"Google", "com.google.android.googlequicksearchbox"};

    /**
     * Arrays compare by identity, so the set rejects only the same array object twice, not equal
     * contents; insertion order is kept.
     */
    public static final LinkedHashSet<String[]> mSpeechMap = new LinkedHashSet<>(Arrays.<String[]>asList(GOOGLE_ASSISTANT));

    public static ArrayList<PackageInfo> getAvailableSpeech(Context context) {
        return BaseHelper.getInstalled(context, mSpeechMap);
    }
}
