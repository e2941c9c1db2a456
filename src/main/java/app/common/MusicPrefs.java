/*
 * Stores music settings in the share_music_data preferences file: the current audio source, and
 * the local files whose format could not be played. The unsupported list lives in memory as a
 * synchronized list and is saved as a JSON array string. isSupportedFile loads the saved array
 * only while the memory list is empty, and addUnsupportedFile rewrites the whole saved array from
 * memory. The generic getters and putValue let other code keep its own keys in the same file.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.utils.L;

import org.json.JSONArray;

public abstract class MusicPrefs {
    private static final String MUSIC_FILE = "share_music_data";
    private static final String KEY_CURRENT_AUDIO_SOURCE = "mCurrentAudioSource";
    private static final String KEY_LOCAL_MUSIC_FORMAT_UNSUPPORT_FILES = "LocalMusicFormatUnsupportFiles";
    /**
     * In-memory copy of the unsupported paths. Additions check contains first, so each path is
     * held once.
     */
    private static final List unsupportedFiles = Collections.synchronizedList(new ArrayList());
    public static final String TAG = "f0";




    /**
     * The saved array is built from the memory list alone. In a process where isSupportedFile has
     * not yet loaded the saved list, the stored value is replaced by only the paths added since
     * start.
     */
    public static synchronized void addUnsupportedFile(Context c, String filePath) {
        if (!unsupportedFiles.contains(filePath)) {
            unsupportedFiles.add(filePath);
        }

        // The list is never empty after the add above, so the string stays empty only if building
        // the JSON throws.
        String v = "";
        if (unsupportedFiles.size() > 0) {
            try {
                JSONArray jsonArray = new JSONArray();

                String tmp;
                for (Iterator iterator = unsupportedFiles.iterator(); iterator.hasNext(); jsonArray.put(tmp)) {
                    tmp = (String) iterator.next();
                }

                v = jsonArray.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        putValue(c, KEY_LOCAL_MUSIC_FORMAT_UNSUPPORT_FILES, v);
    }

    /**
     * Lazy load: while the memory list is empty, the saved JSON is parsed and its non-empty paths
     * are added. Parse errors are logged and the check runs on whatever was loaded. A file counts
     * as supported when its exact path is not in the list.
     */
    public synchronized static boolean isSupportedFile(Context c, String filePath) {
        if (unsupportedFiles.isEmpty()) {
            try {
                String v = getString(c, KEY_LOCAL_MUSIC_FORMAT_UNSUPPORT_FILES, "");
                if (!TextUtils.isEmpty(v)) {
                    JSONArray jsonArray = new JSONArray(v);

                    for (int i = 0; i < jsonArray.length(); ++i) {
                        String path = jsonArray.optString(i);
                        if (path != null && path.length() >  0) {
                            unsupportedFiles.add(path);
                        }
                    }
                }
            } catch (Exception e) {
                L.e(TAG, e);
            }
        }

        return !unsupportedFiles.contains(filePath);
    }

    public static String getAudioSource(Context c) {
        // Defaults to local_music when nothing has been saved.
        String audioSource = getString(c, KEY_CURRENT_AUDIO_SOURCE, "local_music");
        L.i(TAG, "getAudioSource audioSource=" + audioSource);
        return audioSource;
    }

    public static int getInt(Context c, String key, int defaultVal) {
        return getPrefs(c).getInt(key, defaultVal);
    }

    public static long getLong(Context c, String key, long defaultVal) {
        return getPrefs(c).getLong(key, defaultVal);
    }

    /**
     * A null context falls back to the application. getEditor has no such fallback, so writes need
     * a non-null context.
     */
    private static SharedPreferences getPrefs(Context c) {
        if (c == null) {
            c = AppContext.getApplication();
        }

        return c.getSharedPreferences(MUSIC_FILE, android.content.Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor(Context c) {
        return c.getSharedPreferences(MUSIC_FILE, Context.MODE_PRIVATE).edit();
    }

    public static String getString(Context c, String key, String defaultVal) {
        return getPrefs(c).getString(key, defaultVal);
    }

    /**
     * Types other than String, Integer, Boolean, Float and Long are stored as their toString text.
     * commit writes synchronously before returning.
     */
    public static void putValue(Context c, String key, Object value) {
        SharedPreferences.Editor editor = getEditor(c);
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }

        editor.commit();
    }

    public static void remove(Context c, String key) {
        getEditor(c).remove(key).commit();
    }

    public static void saveAudioSource(Context c, String audioSource) {
        putValue(c, KEY_CURRENT_AUDIO_SOURCE, audioSource);
        L.i(TAG, "saveAudioSource audioSource=" + audioSource);
    }
}
