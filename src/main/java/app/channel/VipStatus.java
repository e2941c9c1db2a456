/*
 * Caches a validity flag per subscribed product in private preferences and answers validity checks
 * from that cache alone. queryVipInfo fetches the subscription list for the logged-in user and
 * rewrites the cache. It then posts "event_vip_status" on the default EventBus, gives the list to
 * an optional callback on the main thread and pushes the twin space state to the car. Reads never
 * touch the network, so they return the last cached result, or false before any query. When
 * CarConnection.isSpFlavorTwo() is true several checks change: twin space and the spotify check
 * are forced true, and the google map check uses its own flag.
 */
package app.channel;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import command.VipStatusCommand;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.api.ProductHttp;
import net.fennora.carman.common.httpapi.request.ProductRequest;
import net.fennora.carman.common.httpapi.request.VipRequest;
import net.fennora.carman.common.httpapi.response.ProductResponse;
import net.fennora.carman.common.httpapi.response.VipBean;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.Accounts;
import net.fennora.carman.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public abstract class VipStatus {
	private static final String KEY_MAPBOX_VALID = "mapbox_valid";
	private static final String KEY_MAPBOX_DATE = "mapbox_date";
	private static final String KEY_GOOGLE_MAP_VALID = "google_map_valid";
	private static final String KEY_SPOTIFY_VALID = "spotify_valid";
	private static final String KEY_SPOTIFY_DATE = "spotify_date";
	private static final String KEY_TWIN_SPACE_VALID = "twin_space_valid";
	private static final String KEY_TWIN_SPACE_DATE = "twin_space_date";

	/**
	 * 清除 VIP 缓存状态
	 */
	public static void clearVipCache() {
		Application application = AppContext.getApplication();
		SharedPreferences.Editor edit = getVipPrefs(application).edit();
		edit.remove(KEY_MAPBOX_VALID);
		edit.remove(KEY_MAPBOX_DATE);
		edit.remove(KEY_SPOTIFY_VALID);
		edit.remove(KEY_SPOTIFY_DATE);
		edit.remove(KEY_TWIN_SPACE_VALID);
		edit.remove(KEY_TWIN_SPACE_DATE);
		edit.remove(KEY_GOOGLE_MAP_VALID);
		edit.apply();
		// Listeners get the same event as after a query, so they re-read the now-false flags.
		EventBus.getDefault().post("event_vip_status");
	}

	/**
	 * 是否 Mapbox VIP 有效
	 */
	public static boolean isMapboxValid() {
		Application application = AppContext.getApplication();
		SharedPreferences vipPrefs = getVipPrefs(application);
		boolean mapboxValid = vipPrefs.getBoolean(KEY_MAPBOX_VALID, false);
		if (CarConnection.isSpFlavorTwo()) {
			L.d("VipStatus", "isFactoryInstall mapbox valid: " + mapboxValid);
			return mapboxValid;
		}
		// Outside flavor two a valid twin space subscription also counts here. For example, twin
		// space true with the mapbox flag false still returns true.
		return isTwinSpaceValid() || mapboxValid;
	}

	/**
	 * 是否 Spotify VIP 有效
	 */
	public static boolean isSpotifyValid() {
		if (CarConnection.isSpFlavorTwo()) {
			// FactoryInstall 认为 Spotify 音乐可用
			return true;
		}
		// Mapbox 有效即表示 Spotify 有效
		return isMapboxValid() || getVipPrefs(AppContext.getApplication()).getBoolean(KEY_SPOTIFY_VALID, false);
	}

	/**
	 * 是否双车机 VIP 有效
	 */
	public static boolean isTwinSpaceValid() {
		if (CarConnection.isSpFlavorTwo()) {
			// FactoryInstall 认为双车机可用
			return true;
		}
		return getVipPrefs(AppContext.getApplication()).getBoolean(KEY_TWIN_SPACE_VALID, false);
	}

	/**
	 * 是否 GoogleMap VIP 有效
	 */
	public static boolean isGoogleMapValid() {
		if (CarConnection.isSpFlavorTwo()) {
			// FactoryInstall 时 Google Map 单独判断
			boolean mapValid = getVipPrefs(AppContext.getApplication()).getBoolean(KEY_GOOGLE_MAP_VALID, false);
			L.d("VipStatus", "isFactoryInstall google map valid: " + mapValid);
			return mapValid;
		}
		// Outside flavor two this follows the mapbox check, which itself includes twin space.
		return isMapboxValid();
	}

	/**
	 * 所需功能中是否有未授权的
	 */
	public static boolean isAnyRequiredInvalid(boolean requiredMapbox, boolean requiredGoogleMap,
											   boolean requiredSpotify) {
		// Checks run in this order and stop at the first failing one. A product that isn't
		// required is never checked, so passing all false returns false.
		if (requiredMapbox && !isMapboxValid()) {
			return true;
		}
		if (requiredGoogleMap && !isGoogleMapValid()) {
			return true;
		}
		return requiredSpotify && !isSpotifyValid();
	}

	/**
	 * 主动刷新
	 */
	public static void refreshVipStatus() {
		// With no callback, results reach other code only through the cache and the posted event.
		queryVipInfo(null);
	}

	/**
	 * 发起查询
	 */
	public static void queryVipInfo(VipStatusCallback callback) {
		Application application = AppContext.getApplication();
		// If the user is not logged in, no request is sent and neither callback method is ever
		// called.
		if (!Accounts.isLogin(application)) return;
		VipRequest vipRequest = new VipRequest();
		VipRequest.DataParmas dataParmas = new VipRequest.DataParmas();
		// Only the category differs between flavors; the rest of the request is the same.
		dataParmas.category = CarConnection.isSpFlavorTwo() ? "qz" : "hz";
		vipRequest.setAction_name("get_user_subscription_info");
		vipRequest.setData(dataParmas);
		HttpApiBase<ProductRequest, ProductResponse> productHttp = new ProductHttp();
		productHttp.setBody(vipRequest);
		productHttp.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener<ProductResponse>() {
			@Override
			public void onSuccess(ProductResponse response, String tag) {
				handleVipResponse(response, tag);
			}

			@Override
			public void onFailure(Throwable e, String tag) {
				L.e("VipStatus", "get vip status error");
				if (callback != null) {
					callback.onError();
				}
			}

			// Each product found in the list overwrites its flag and, except google map, its date.
			// A product missing from the list has its keys removed, so the cache mirrors only the
			// latest reply. A null or empty list wipes every key through clearVipCache.
			private void handleVipResponse(ProductResponse response, String tag) {
				Application application = AppContext.getApplication();
				SharedPreferences.Editor editor = getVipPrefs(application).edit();
				List<VipBean> vipBeanList = response.getVip_list();
				if (vipBeanList == null || vipBeanList.isEmpty()) {
					clearVipCache();
				} else {
					boolean hasMapbox = false;
					boolean hasSpotify = false;
					boolean hasTwinSpace = false;
					boolean hasGoogleMap = false;
					for (VipBean vipBean : vipBeanList) {
						// The stored date keeps only the day part of the reply's value, or is null
						// when that value is empty or can't be parsed.
						String expiredDate = formatExpiredDate(vipBean.getExpired_date());
						// Products are matched by exact string; an unknown product name is skipped
						// and changes nothing.
						if (TextUtils.equals(vipBean.getProduct(), "mapbox")) {
							hasMapbox = true;
							editor.putBoolean(KEY_MAPBOX_VALID, vipBean.isValid());
							editor.putString(KEY_MAPBOX_DATE, expiredDate);
						} else if (TextUtils.equals(vipBean.getProduct(), "spotify")) {
							hasSpotify = true;
							editor.putBoolean(KEY_SPOTIFY_VALID, vipBean.isValid());
							editor.putString(KEY_SPOTIFY_DATE, expiredDate);
						} else if (TextUtils.equals(vipBean.getProduct(), "twinspace")) {
							hasTwinSpace = true;
							editor.putBoolean(KEY_TWIN_SPACE_VALID, vipBean.isValid());
							editor.putString(KEY_TWIN_SPACE_DATE, expiredDate);
						} else if (TextUtils.equals(vipBean.getProduct(), "googleMaps")) {
							hasGoogleMap = true;
							editor.putBoolean(KEY_GOOGLE_MAP_VALID, vipBean.isValid());
						}
					}
					if (!hasMapbox) {
						editor.remove(KEY_MAPBOX_VALID);
						editor.remove(KEY_MAPBOX_DATE);
					}
					if (!hasSpotify) {
						editor.remove(KEY_SPOTIFY_VALID);
						editor.remove(KEY_SPOTIFY_DATE);
					}
					if (!hasTwinSpace) {
						editor.remove(KEY_TWIN_SPACE_VALID);
						editor.remove(KEY_TWIN_SPACE_DATE);
					}
					if (!hasGoogleMap) {
						editor.remove(KEY_GOOGLE_MAP_VALID);
					}
				}
				editor.apply();
				L.cd("VipStatus", "queryVipInfo: " + vipBeanList);
				EventBus.getDefault().post("event_vip_status");
				if (callback != null) {
					// onLoaded is switched to the main thread, while onError above is called
					// directly without this switch.
					ThreadUtils.runOnMainThread(() -> callback.onLoaded(vipBeanList));
				}
				// 通知车机VIP状态
				notifyVipStatusToCar();
			}
		});
		// The listener is attached before posting so it can receive the reply.
		productHttp.post();
	}

	/**
	 * 通知车机VIP状态
	 */
	public static void notifyVipStatusToCar() {
		Application application = AppContext.getApplication();
		VipStatusCommand message = new VipStatusCommand(application);
		JSONObject jsonObject = new JSONObject();
		try {
			// The payload is JSON with isLogin and isValid, and isValid is the twin space check,
			// so under flavor two it is always true.
			jsonObject.put("isLogin", Accounts.isLogin(application));
			jsonObject.put("isValid", isTwinSpaceValid());
			message.setData(jsonObject.toString());
			PxcManager.getInstance(application).getControlConnector().sendCommand(message);
		} catch (Exception e) {
			// Any failure while building or sending is logged and dropped, and no retry follows.
			L.e("VipStatus", e);
		}
	}

	/**
	 * Parses with the pattern yyyy-MM-dd HH:mm:ss and keeps the yyyy-MM-dd part. Empty input, a
	 * parse error or a null parse result all give null.
	 */
	private static String formatExpiredDate(String expiredDate) {
		if (TextUtils.isEmpty(expiredDate)) {
			return null;
		}
		try {
			SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			Date parse = input.parse(expiredDate);
			if (parse != null) {
				SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
				return output.format(parse);
			}
		} catch (Exception e) {
			L.e("VipStatus", e);
		}
		return null;
	}

	/**
	 * All the cache keys share this one file, which is separate from the bubble helper's file.
	 */
	private static SharedPreferences getVipPrefs(Context context) {
		return context.getSharedPreferences("vip_status", Context.MODE_PRIVATE);
	}

	/**
	 * onLoaded follows a successful reply and onError a failed one; neither is called when the
	 * user is not logged in.
	 */
	public interface VipStatusCallback {

		/**
		 * 成功获取
		 *
		 * @param vipBeanList 授权的全部VIP信息
		 */
		void onLoaded(List<VipBean> vipBeanList);

		/**
		 * 获取失败
		 */
		void onError();
	}

}
