/*
 * Works out a country code for a trip, asks the bridge which navigation types it covers there, and
 * reports the answer once through ResolveCallback. The code comes from the manager's cached
 * destination country, else a reverse geocode of the start point, else resolveRegionCode. A
 * five-second timer on the main looper races the bridge reply, and an AtomicBoolean lets only the
 * first of the two reach the callback.
 */
package app.navi.google;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import app.location.LocationHelper;
import app.galsatro.BridgeProxy;
import app.navi.NaviFlags;

import java.util.concurrent.atomic.AtomicBoolean;

import net.fennora.carman.utils.L;

/**
 * 根据国家码向车机查询各导航方式的覆盖情况，返回 NaviFlags。
 *
 * <p>调用方必须放后台线程，主线程调用会抛 {@link IllegalStateException}。
 * 5 秒内无回调时按无覆盖处理。
 */
public class NavigationTypeResolver {

    public interface ResolveCallback {
        void onResolved(NaviFlags flags);
    }

    /**
     * 确定国家码：优先使用已缓存的目的地国家码，其次反向查询起点，最后回退到 "us"。
     */
    public void resolve(Context c, LatLng from, LatLng to, ResolveCallback cb) {
        // The geocode lookups below return their result directly on the calling thread, which is
        // why the main thread is refused.
        if (Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalStateException("NavigationTypeResolver.resolve must not run on the main thread");
        }

        // 优先使用 GoogleMapInfoManager 中已设置的 destination countryCode，其次使用 HTTP geocode
        String regionCode = GoogleMapInfoManager.getInstance().getCachedCountryCode();
        if (regionCode == null || regionCode.isEmpty()) {
            regionCode = "";
        } else {
            L.d("NavigationTypeResolver",
                    "resolve using cached destination countryCode=" + regionCode);
        }
        // The start point is geocoded only when no cached code exists. A null start skips straight
        // to resolveRegionCode.
        if (regionCode.isEmpty() && from != null) {
            LocationHelper.PlaceInfo placeInfo = LocationHelper.reverseGeocode(c, from.latitude, from.longitude);
            if (placeInfo != null && placeInfo.countryCode != null && !placeInfo.countryCode.isEmpty()) {
                regionCode = placeInfo.countryCode;
                L.d("NavigationTypeResolver", "resolve using HTTP geocode countryCode=" + regionCode);
            }
        }
        if (regionCode.isEmpty()) {
            regionCode = resolveRegionCode(c, from, to);
        }
        L.d("NavigationTypeResolver", "resolve regionCode=" + regionCode);

        final AtomicBoolean responded = new AtomicBoolean(false);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final String inputPlaceKey = regionCode;

        // On timeout both counts are treated as 0, so only the car-mode flag can end up set.
        mainHandler.postDelayed(() -> {
            if (responded.compareAndSet(false, true)) {
                L.w("NavigationTypeResolver",
                        "requestNaviCoverage timeout for regionCode=" + inputPlaceKey + ", falling back to car only");
                cb.onResolved(buildCoverage(0, 0));
            }
        }, 5000);

        BridgeProxy.getInstance().queryPlace(regionCode, (regionOut, twowheel, biking) -> {
            if (responded.compareAndSet(false, true)) {
                // Cancels the pending timeout. The handler is new for each call, so other resolve
                // calls are unaffected.
                mainHandler.removeCallbacksAndMessages(null);
                L.d("NavigationTypeResolver", "resolve region=" + regionOut
                        + " twowheel=" + twowheel + " biking=" + biking);
                cb.onResolved(buildCoverage(twowheel, biking));
            }
        });
    }

    /**
     * A count of 1 or more means covered. ready needs two-wheel mode plus two-wheel coverage,
     * muted needs bicycle mode plus biking coverage, and enabled follows car mode alone. For
     * example, twowheel 2 and biking 0 in two-wheel mode give ready true and muted false.
     */
    private NaviFlags buildCoverage(int twowheel, int biking) {
        boolean twowheelFinal = twowheel >= 1;
        boolean bikingFinal = biking >= 1;
        boolean externalReady = BridgeProxy.getInstance().isTwoWheelMode() && twowheelFinal;
        boolean externalMuted = BridgeProxy.getInstance().isBicycleMode() && bikingFinal;
        boolean externalPreloaded = BridgeProxy.getInstance().isCarMode();
        NaviFlags coverage = new NaviFlags();
        coverage.setReady(externalReady);
        coverage.setMuted(externalMuted);
        coverage.setEnabled(externalPreloaded);
        return coverage;
    }


    private static String resolveRegionCode(Context c, LatLng from, LatLng to) {
        String cached = GoogleMapInfoManager.getInstance().getCachedCountryCode();
        if (cached != null && !cached.isEmpty()) {
            return cached;
        }
        // The start point is preferred, and the destination is used only when the start is null.
        // "us" is returned when neither yields a code.
        LatLng queryLatLng = (from != null) ? from : to;
        if (queryLatLng != null) {
            String code = LocationHelper.lookupCountryCode(c, queryLatLng.latitude, queryLatLng.longitude);
            if (code != null && !code.isEmpty()) return code;
        }
        return "us";
    }
    }
