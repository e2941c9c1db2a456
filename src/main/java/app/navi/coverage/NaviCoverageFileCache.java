/*
 * Keeps one JSON file of per-region coverage values in the app's files directory and answers
 * lookups from it. prepareCacheFile seeds the file from the bundled asset when it is missing or
 * empty. refreshCache seeds it the same way, then posts a full-coverage request, and writeCache
 * rewrites a non-empty reply into the same version/list/region_code layout. getCoverageDirections
 * parses the file on each call to find one region. Every copy, content read and rewrite of the
 * file happens under cacheLock.
 */
package app.navi.coverage;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.api.CoverageNavHttp;
import net.fennora.carman.common.httpapi.request.CoverageNavRequest;
import net.fennora.carman.common.httpapi.response.CoverageNavContext;
import net.fennora.carman.common.httpapi.response.CoverageNavRegionItem;
import net.fennora.carman.utils.L;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地图覆盖信息纯文件缓存：assets 初始化 → 后台拉全量刷新 → 读文件。
 * 缓存路径：{@code Context.getFilesDir()}/{@link #FILE_NAME}
 */
public abstract class NaviCoverageFileCache {

    private static final String TAG = "NaviCoverageFileCache";
    private static final String FILE_NAME = "navi_coverage_context.json";
    /**
     * Same name as FILE_NAME, so the seeded copy in filesDir keeps the bundled asset's name.
     */
    private static final String ASSET_NAME = "navi_coverage_context.json";

    /**
     * Serializes seeding, reading and rewriting of the single cache file across threads.
     */
    private static final Object cacheLock = new Object();

    /**
     * Resolves the path only and does not create the file; returns null for a null context or when
     * the app has no files directory.
     */
    public static File getCacheFile(Context context) {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        File dir = app.getFilesDir();
        if (dir == null) {
            return null;
        }
        return new File(dir, FILE_NAME);
    }

    /**
     * 若 filesDir 下缓存不存在或为空，则从 assets 复制一份。
     */
    public static boolean prepareCacheFile(Context context) {
        // The copy is skipped whenever the file has any bytes, so a file already rewritten by
        // writeCache is not overwritten by the older asset.
        Context app = context == null ? null : context.getApplicationContext();
        if (app == null) {
            return false;
        }
        File target = getCacheFile(app);
        if (target == null) {
            return false;
        }
        synchronized (cacheLock) {
            // Tested inside the lock so that two callers racing on first launch do not both copy
            // the asset.
            if (target.exists() && target.length() > 0) {
                return true;
            }
            // A missing asset or a failed write surfaces as IOException and returns false.
            try (InputStream in = app.getAssets().open(ASSET_NAME)) {
                File parent = target.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    return false;
                }
                try (FileOutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[4096];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
                return true;
            } catch (IOException e) {
                L.e(TAG, e);
                return false;
            }
        }
    }

    /**
     * 从缓存文件解析某 region 的方向位。
     */
    @Nullable
    public static CoverageDirections getCoverageDirections(Context context, String regionCode) {
        if (context == null || TextUtils.isEmpty(regionCode)) {
            return null;
        }
        // An absent file returns null before the lock is taken; this lookup does not seed the file
        // itself.
        File file = getCacheFile(context);
        if (file == null || !file.exists()) {
            return null;
        }
        synchronized (cacheLock) {
            try {
                // The whole file is re-read and re-parsed on every lookup; nothing is kept in
                // memory.
                String content = readCacheFile(file);
                if (TextUtils.isEmpty(content)) {
                    return null;
                }
                JSONObject json = new JSONObject(content);
                String version = json.optString("version", "");
                if (TextUtils.isEmpty(version)) {
                    version = null;
                }
                JSONArray list = json.optJSONArray("list");
                if (list == null) {
                    // Null means there is no usable cache (missing file, empty content or parse
                    // error). A (0, 0) result means the file was read but had no list or no
                    // matching region.
                    return new CoverageDirections(0, 0, version);
                }
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    String code = item.optString("region_code", "");
                    // Matching is case-insensitive and the first match wins: looking up "AB"
                    // returns the first row whose region_code is "ab" or "AB", with any absent
                    // direction field read as 0.
                    if (regionCode.equalsIgnoreCase(code)) {
                        return new CoverageDirections(
                                item.optInt("two_wheeled_directions", 0),
                                item.optInt("biking_directions", 0),
                                version
                        );
                    }
                }
                return new CoverageDirections(0, 0, version);
            } catch (Exception e) {
                L.e(TAG, e);
                return null;
            }
        }
    }

    /**
     * Reads the entire file into memory and decodes it as UTF-8, the same encoding writeCache
     * writes.
     */
    private static String readCacheFile(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file);
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /**
     * 后台请求 full coverage，成功后覆盖写入文件；失败不改旧缓存。
     */
    public static void refreshCache(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        if (app == null) {
            return;
        }
        // The file is seeded first, so lookups have data even if the request fails or has not
        // finished.
        prepareCacheFile(context);

        CoverageNavRequest request = new CoverageNavRequest();
        request.formatFullCoverage();
        HttpApiBase<CoverageNavRequest, CoverageNavContext> api = new CoverageNavHttp();
        api.setBody(request);
        api.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener() {
            @Override
            public void onSuccess(Object response, String path) {
                CoverageNavContext coverage = (CoverageNavContext) response;
                // A null or empty reply is ignored, so it cannot wipe the seeded or last stored
                // cache.
                if (coverage == null || coverage.getList() == null || coverage.getList().isEmpty()) {
                    L.d(TAG, "refresh skip: empty context");
                    return;
                }
                // Passes the application context captured above, not the caller's context.
                if (!writeCache(app, coverage)) {
                    L.e(TAG, "refresh: write failed");
                }
            }

            @Override
            public void onFailure(Throwable error, String path) {
                L.e(TAG, error);
            }
        });
        api.post();
    }

    /**
     * Rebuilds the file from scratch in the layout getCoverageDirections reads. Rows without a
     * region code are dropped, and a missing version is written as an empty string, which the
     * reader turns back into null.
     */
    static boolean writeCache(Context context, CoverageNavContext coverage) {
        if (context == null || coverage == null) {
            return false;
        }
        try {
            JSONObject root = new JSONObject();
            String version = coverage.getVersion();
            root.put("version", TextUtils.isEmpty(version) ? "" : version);
            JSONArray list = new JSONArray();
            List<CoverageNavRegionItem> items = coverage.getList();
            if (items != null) {
                for (CoverageNavRegionItem item : items) {
                    if (item == null || TextUtils.isEmpty(item.getRegionCode())) {
                        continue;
                    }
                    JSONObject row = new JSONObject();
                    row.put("region_code", item.getRegionCode());
                    row.put("two_wheeled_directions", item.getTwoWheeledDirections());
                    row.put("biking_directions", item.getBikingDirections());
                    list.put(row);
                }
            }
            root.put("list", list);
            // The JSON is built and encoded before the lock is taken, so the lock covers only the
            // file write.
            byte[] bytes = root.toString().getBytes(StandardCharsets.UTF_8);
            synchronized (cacheLock) {
                File target = getCacheFile(context);
                if (target == null) {
                    return false;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    return false;
                }
                // FileOutputStream truncates the old content, and lookups in this class wait on
                // the same lock until the write finishes.
                try (FileOutputStream out = new FileOutputStream(target)) {
                    out.write(bytes);
                }
                return true;
            }
        } catch (Exception e) {
            L.e(TAG, e);
            return false;
        }
    }

    /**
     * Immutable lookup result; version is null when the cache had no version string.
     */
    public static final class CoverageDirections {
        public final int twoWheeledDirections;
        public final int bikingDirections;
        @Nullable
        public final String version;

        public CoverageDirections(int twoWheeledDirections, int bikingDirections, @Nullable String version) {
            this.twoWheeledDirections = twoWheeledDirections;
            this.bikingDirections = bikingDirections;
            this.version = version;
        }
    }
}
