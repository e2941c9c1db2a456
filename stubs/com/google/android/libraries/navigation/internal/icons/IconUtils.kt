// Stand-in for the Google Navigation SDK's icon helpers (not served): a loaded image as a drawable
// value; a load without an image shows the placeholder.
package com.google.android.libraries.navigation.internal.icons

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.google.android.libraries.navigation.internal.drawable.DrawableProvider
import com.google.android.libraries.navigation.internal.graphics.PlaceholderDrawable
import com.google.android.libraries.navigation.internal.resourceloading.Resource

object IconUtils {
    @JvmStatic
    fun toIcon(resource: Resource): DrawableProvider = object : DrawableProvider(resource.url) {
        override fun createDrawable(context: Context): Drawable =
            resource.bitmap?.let { BitmapDrawable(context.resources, it) } ?: PlaceholderDrawable()
    }
}
