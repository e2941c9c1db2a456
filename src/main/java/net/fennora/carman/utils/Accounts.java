package net.fennora.carman.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import net.fennora.carman.common.base.AppContext;

/**
 * The signed-in user, kept in the app's preferences: the login stores the token ("X-TOKEN") and
 * the user id ("user_id"); the user's profile parts are kept here as the server sent them (JSON).
 */
public class Accounts {
    private static final String KEY_TOKEN = "X-TOKEN";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_SIGN = "sign";
    private static final String KEY_ACCOUNT_ID = "account_id";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_NICK_NAME = "nick_name";
    private static final String KEY_THIRD_PARTY_INFO = "user_third_party_info";
    private static final String KEY_REWARD_INFO = "user_reward_info";

    /** Signed in: the login stored a token. */
    public static boolean isLogin(Context context) {
        return !TextUtils.isEmpty(getToken(context));
    }

    public static String getToken(Context context) {
        return SpUtil.getString(context, KEY_TOKEN, "");
    }

    /** The user id as text, whatever type the login stored it with; "" when signed out. */
    public static String getUserId(Context context) {
        Object id = SpUtil.getSharedPreferences(context).getAll().get(KEY_USER_ID);
        return id == null ? "" : String.valueOf(id);
    }

    public static String getUserName(Context context) {
        JSONObject info = getUserInfo(context);
        String name = info.optString("nickname");
        return TextUtils.isEmpty(name) ? info.optString("name") : name;
    }

    public static String getUserAvatar(Context context) {
        return getUserInfo(context).optString("avatar");
    }

    private static JSONObject getUserInfo(Context context) {
        String json = SpUtil.getString(context, KEY_USER_INFO, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                L.e("Accounts", "user info: " + e.getMessage());
            }
        }
        return new JSONObject();
    }

    public static void saveUserInfo(Object userInfo) {
        save(KEY_USER_INFO, userInfo);
        // the pages show the user's name from its own key (LoginPresenter.getNickName)
        SpUtil.put(AppContext.getApplication(), KEY_NICK_NAME, getUserName(AppContext.getApplication()));
    }

    public static void saveUserThirdPartyInfo(Object thirdPartyInfo) {
        save(KEY_THIRD_PARTY_INFO, thirdPartyInfo);
    }

    public static void saveUserRewardInfo(Object rewardInfo) {
        save(KEY_REWARD_INFO, rewardInfo);
    }

    private static void save(String key, Object value) {
        if (value == null) {
            SpUtil.remove(AppContext.getApplication(), key);
        } else {
            SpUtil.put(AppContext.getApplication(), key, value instanceof String ? value : GsonUtils.toJson(value));
        }
    }

    /** Signs the user out on this phone: the token, ids and profile are forgotten. */
    public static void clearUserInfo() {
        Context context = AppContext.getApplication();
        for (String key : new String[]{KEY_TOKEN, KEY_USER_ID, KEY_SIGN, KEY_ACCOUNT_ID, KEY_USER_INFO, KEY_NICK_NAME, KEY_THIRD_PARTY_INFO, KEY_REWARD_INFO}) {
            SpUtil.remove(context, key);
        }
    }
}
