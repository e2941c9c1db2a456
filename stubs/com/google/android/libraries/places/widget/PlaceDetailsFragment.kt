// Stand-in for the Places SDK's full place details widget (not served): only the kinds of content
// that it is asked to show.
package com.google.android.libraries.places.widget

import androidx.fragment.app.Fragment

open class PlaceDetailsFragment : Fragment() {
    /** What the widget shows of a place. */
    enum class DetailsContentType { ADDRESS, LOCATION, MEDIA }
}
