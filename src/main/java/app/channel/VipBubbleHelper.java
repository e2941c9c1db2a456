/*
 * Records in private preferences the day a full bubble was last shown, so callers can show it at
 * most once per calendar day. The stored day is a yyyy-MM-dd string from the device clock and is
 * compared as plain text with today's.
 */
package app.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.fennora.carman.common.base.AppContext;

public abstract class VipBubbleHelper {

	private static SharedPreferences getPrefs() {
		return AppContext.getApplication().getSharedPreferences("vip_bubble_sp", Context.MODE_PRIVATE);
	}

	public static boolean isFullShownToday() {
		String today = getFullShownDate();
		// An empty value means it was never marked, or the preferences were cleared.
		if (TextUtils.isEmpty(today)) {
			return false;
		}
		return TextUtils.equals(today, getToday());
	}

	public static String getFullShownDate() {
		return getPrefs().getString("full_shown_date", "");
	}

	public static void markFullShownToday() {
		getPrefs().edit().putString("full_shown_date", getToday()).apply();
	}

	private static String getToday() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
	}
}
