/*
 * Loads a drawable resource through AppCompatResources, which also handles vector drawables on
 * older platforms.
 */
package com.google.android.libraries.navigation.internal.drawable

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources

/** [Drawable] from a [ResourceId]. */
internal class ResourceDrawable(
  args: Args,
  val resource: ResourceId
) : DrawableProvider(args) {
  override fun createDrawable(context: Context): Drawable {
    // checkNotNull throws IllegalStateException if the resource id yields no drawable.
    return checkNotNull(AppCompatResources.getDrawable(context, resource.resId))
  }
}
