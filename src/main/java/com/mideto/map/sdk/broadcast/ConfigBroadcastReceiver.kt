/*
 * Handles a config broadcast by writing the device id, the fake location, the fake location area
 * or GPS, and the fake navigation settings to the default SPUtils store. It then shows a toast
 * that sums up the settings and asks the user to kill the app from the background and retry.
 */
package com.mideto.map.sdk.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.SPUtils
import app.dialog.XPopupUtil
import net.fennora.carman.utils.L

class ConfigBroadcastReceiver : BroadcastReceiver() {
    companion object {
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Broadcasts with any other action are ignored.
        if (intent.action != "com.mideto.map.config") return
        val deviceId = intent.getStringExtra("deviceId")
        val fakeLocation = intent.getBooleanExtra("fakeLocation", false)
        // A value of -1 means no area was sent, and only values of 0 or more are stored.
        val fakeLocationArea = intent.getIntExtra("fakeLocationArea", -1)
        val fakeLocationGps = intent.getStringExtra("fakeLocationGps")
        val fakeNavigation = intent.getBooleanExtra("fakeNavigation", false)
        // A missing or empty device id keeps the value already stored.
        if (!deviceId.isNullOrEmpty()) {
            SPUtils.getInstance().put("KEY_CONFIG_DEVICE_ID", deviceId)
        }
        // This is always written, so a broadcast without the extra turns fake location off.
        SPUtils.getInstance().put("KEY_CONFIG_FAKE_LOCATION", fakeLocation)
        // A GPS string takes priority: the location type becomes 1 and the area extra is not
        // stored.
        if (!fakeLocationGps.isNullOrEmpty()) {
            SPUtils.getInstance().put("KEY_CONFIG_FAKE_LOCATION_TYPE", 1)
            SPUtils.getInstance().put("KEY_CONFIG_FAKE_LOCATION_GPS", fakeLocationGps)
            L.d("ConfigBroadcastReceiver", "fakeLocationGps = $fakeLocationGps")
        } else {
            // Without GPS the type is 0, and the stored route line and position are removed.
            SPUtils.getInstance().put("KEY_CONFIG_FAKE_LOCATION_TYPE", 0)
            if (fakeLocationArea >= 0) {
                SPUtils.getInstance().put("ROUTE_AREA", fakeLocationArea)
            }
            SPUtils.getInstance().remove("ROUTE_LINE_STRING")
            SPUtils.getInstance().remove("ROUTE_POSITION")
        }
        SPUtils.getInstance().put("KEY_CONFIG_FAKE_NAVIGATION", fakeNavigation)
        // For example, area 2 picks New Zealand, while -1 or any unlisted value falls back to
        // Wuhan.
        val areaName = when (fakeLocationArea) {
            1 -> "美国"
            2 -> "新西兰"
            3 -> "意大利"
            else -> "武汉"
        }

        // The area text appears only when an area of 0 or more was sent and fake location is on.
        val toast = "设置成功 ," +
                "${if (!deviceId.isNullOrEmpty()) "设备号 $deviceId ," else ""}" +
                "虚拟定位 ${if (fakeLocation) "开" else "关"} ," +
                "${if (fakeLocationArea >= 0 && fakeLocation) "虚拟定位区域 $areaName" else ""} ," +
                "模拟导航 ${if (fakeNavigation) "开" else "关"} ," +
                "在后台杀掉APP后重试!"
        XPopupUtil.showToast(toast)
    }
}
