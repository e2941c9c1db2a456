// Stand-in for the Google Navigation SDK's loaded resources (not served): a resource is the image
// that a load brought, and a listener is told when it is there.
package com.google.android.libraries.navigation.internal.resourceloading

import android.graphics.Bitmap

class Resource(val url: String, val bitmap: Bitmap?)

interface ResourceListener {
    fun onResourceLoaded(resource: Resource)
}
