// Stand-in for the Places SDK's compact place details widget (not served): a fragment that shows
// the loaded place's name and address, or the failure, in a plain text view.
package com.google.android.libraries.places.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.libraries.places.api.model.Place

open class PlaceDetailsCompactFragment : Fragment() {
    /** What the widget shows of a place. */
    enum class CompactContentType { ADDRESS, LOCATION, MEDIA }

    private var text: TextView? = null
    private var shown: CharSequence = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
        TextView(inflater.context).also { it.text = shown; text = it }

    fun updateUi(place: Place) {
        show(listOfNotNull(place.r(), place.z()).joinToString("\n"))
    }

    fun onPlaceLoadFailed(exception: Exception) {
        show("The place could not be loaded: ${exception.message}")
    }

    private fun show(value: CharSequence) {
        shown = value
        text?.text = value
    }
}
