// Stand-in for the Places SDK's place search widget (not served): only the kinds of content that
// its results are asked to show.
package com.google.android.libraries.places.widget

import androidx.fragment.app.Fragment

open class PlaceSearchFragment : Fragment() {
    /** What each result shows of its place. */
    enum class SearchContentType { ADDRESS, LOCATION, MEDIA }
}
