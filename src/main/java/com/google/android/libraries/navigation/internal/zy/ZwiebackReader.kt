/*
 * Reads the string stored under "zb", turning a missing entry or null value into an empty string.
 */
package com.google.android.libraries.navigation.internal.zy

import android.content.SharedPreferences

/** Zwieback reader worker. */
private object ZwiebackReader : (SharedPreferences) -> String {
  override fun invoke(sharedPreferences: SharedPreferences): String {
    return sharedPreferences.getString("zb", "") ?: ""
  }
}
