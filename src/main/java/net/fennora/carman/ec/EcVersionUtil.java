/*
 * Collects the version name and git hash of each BuildConfig class in the app's own packages and
 * renders them as JSON. initVersions scans the class list of the app's dex file through
 * ThreadUtils.executeOrRun. It reads three static fields from each BuildConfig by reflection and
 * fills versionInfos. toJsonString reads that shared map, so it returns "" until a scan has stored
 * something.
 */
package net.fennora.carman.ec;

import android.content.Context;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.utils.L;

import org.json.JSONArray;
import org.json.JSONException;

abstract class EcVersionUtil {


    private static class VersionInfo {
        String name;
        String version;
        String gitHash;

        VersionInfo(String name, String version, String gitHash) {
            this.name = name;
            this.version = version;
            this.gitHash = gitHash;
        }

        @Override
        public String toString() {
            // Fields are left-justified and padded to 56, 24 and 12 characters. For example, the
            // 25-character "net.fennora.carman.config" is followed by 31 spaces before its comma.
            return String.format(Locale.getDefault(), "%-56s,%-24s,%-12s", name, version, gitHash);
        }
    }


    /**
     * Entries are keyed by LIBRARY_PACKAGE_NAME, so when two classes report the same package, only
     * the one read last is kept.
     */
    private static final Map<String, VersionInfo> versionInfos = new HashMap<>();


    static String toJsonString() {
        final String TAG = "EcVersionUtil";
        if (versionInfos.size() > 0) {
            JSONArray arr = new JSONArray();
            // The array follows HashMap iteration order, not package order or scan order.
            for (VersionInfo info : versionInfos.values()) {
                arr.put(info.toString());
            }
            try {
                return arr.toString(2);
            } catch (JSONException e) {
                L.e(TAG, e);
                return "";
            }
        } else {
            return "";
        }
    }

    static void initVersions(Context context) {
        final String TAG = "EcVersionUtil";
        ThreadUtils.executeOrRun(() -> {
            // The map is cleared first so that a repeated scan replaces earlier results instead of
            // merging with them.
            versionInfos.clear();
            try {
                long method_start_time = System.currentTimeMillis();
                DexFile dexFile = new DexFile(context.getPackageCodePath());
                try {
                Enumeration<String> entries = dexFile.entries();
                while (entries.hasMoreElements()) {
                    String entryName = entries.nextElement();

                    // Only classes under net.fennora or com.mideto.map are considered. Every other
                    // dex entry is skipped before any class is loaded.
                    if (!entryName.startsWith("net.fennora") && !entryName.startsWith("com.mideto.map")) {
                        continue;
                    }
                    if (entryName.endsWith("BuildConfig")) {
                        try {
                            // Class.forName loads and initializes the class. A class lacking one
                            // of the three fields is logged at verbose level and left out of the
                            // map.
                            Class<?> entryClass = Class.forName(entryName);
                            String library_package_name = (String) entryClass.getField("LIBRARY_PACKAGE_NAME").get(null);
                            String version_name = (String) entryClass.getField("VERSION_NAME").get(null);
                            String git_hash = (String) entryClass.getField("GIT_HASH").get(null);
                            VersionInfo versionInfo = new VersionInfo(library_package_name, version_name, git_hash);
                            versionInfos.put(library_package_name, versionInfo);
                        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
                            L.v(TAG, String.format("%-56s not found LIBRARY_PACKAGE_NAME or VERSION_NAME or GIT_HASH field", entryName));
                        }
                    }
                }
                } finally {
                    // Closing in finally releases the dex file even when the scan throws.
                    dexFile.close();
                }
                long method_stop_time = System.currentTimeMillis();
                long ms_cost_time = method_stop_time - method_start_time;
                L.e(TAG, "initVersion " + toJsonString() + " cost time: " + ms_cost_time + "ms");
            } catch (IOException e) {
                L.e(TAG, e);
            }
        });
    }


}
