package com.google.android.libraries.navigation.internal.zy

import android.content.SharedPreferences

/** Zwieback store worker. Returns null if no editor was available. */
private class ZwiebackWriter(private val cookie: String) : (SharedPreferences) -> Unit? {
  override fun invoke(sharedPreferences: SharedPreferences): Unit? {
    // This writes the same key the reader uses. apply() commits asynchronously; the result is null
    // only when no editor is returned.
    return sharedPreferences.edit()?.putString("zb", cookie)?.apply()
  }
}
