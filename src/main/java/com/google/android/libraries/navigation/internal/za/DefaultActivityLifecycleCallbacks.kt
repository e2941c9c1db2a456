/*
 * Gives the seven lifecycle callbacks it overrides empty bodies, so an implementer overrides only
 * the events it needs and every other callback ignores the activity and bundle it receives.
 */
package com.google.android.libraries.navigation.internal.za

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Default implementation of [Application.ActivityLifecycleCallbacks]. */
internal interface DefaultActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

  override fun onActivityStarted(activity: Activity) {}

  override fun onActivityResumed(activity: Activity) {}

  override fun onActivityPaused(activity: Activity) {}

  override fun onActivityStopped(activity: Activity) {}

  override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

  override fun onActivityDestroyed(activity: Activity) {}
}
