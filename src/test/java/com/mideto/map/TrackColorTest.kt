/*
 * Checks the editing of a saved track's detail on a started map. openColourPicker saves a
 * two-point route with TrackRepository, shows its detail and taps the third frame. It idles the
 * main looper after each step so the next view exists, then returns the colour picker. Each test
 * then changes the colour or the name, taps the title view to save, and reads the track back from
 * TrackRepository by id.
 */
package com.mideto.map

import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.search.TrackRepository
import com.mapbox.geojson.Point
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewPreviewDetailBinding
import com.mideto.map.sdk.db.entity.getTrackColor
import com.mideto.map.sdk.enums.LayerColorType
import com.mideto.map.sdk.ui.view.common.ClearEditTextView
import com.mideto.map.sdk.ui.view.common.ColorPickerView
import com.mideto.map.sdk.ui.view.track.PreviewDetailView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A saved track's colour: its detail's edit button opens the colour picker, whose colours set it. */
@RunWith(RobolectricTestRunner::class)
class TrackColorTest {

    @Test
    fun aColourPickedFromThePickersRowIsSavedWithTheTrack() {
        val picker = openColourPicker("t1")
        val colours = picker.findViewById<RecyclerView>(R.id.primary_list)
        assertTrue("the picker shows its colours", colours.childCount > 1)
        // The second item in the row is picked, so the stored colour must be LayerColorType's
        // second value.
        colours.getChildAt(1).performClick()
        picker.findViewById<TextView>(R.id.title_view).performClick()
        assertEquals(LayerColorType.values()[1], TrackRepository.findTrack("t1")!!.feature.getTrackColor())
    }

    @Test
    fun aNameTypedWithAnEmojiIsSavedWithoutIt() {
        // A separate id, t2, so this track is never the t1 saved by the other test.
        val picker = openColourPicker("t2")
        // the keyboard's composing text covers the whole word, emoji included
        picker.find(ClearEditTextView::class.java)!!.editText.onCreateInputConnection(EditorInfo())
            .setComposingText("Trip\uD83D\uDE00", 1)
        // The composing text was set through an InputConnection, as a keyboard sets it, before the
        // title view is tapped to save.
        picker.findViewById<TextView>(R.id.title_view).performClick()
        // Only the emoji's surrogate pair is dropped; "Trip" stays as typed.
        assertEquals("Trip", TrackRepository.findTrack("t2")!!.name)
    }

    /** A saved track "Ride" under [id], its detail shown and its edit button tapped: the colour picker. */
    private fun openColourPicker(id: String): ColorPickerView {
        val map = startMap()
        // Saved before showTrackDetail, so the detail can find the track by its id.
        TrackRepository.saveRoute(id, "Ride", 0.0, 0L, mutableListOf(Point.fromLngLat(13.40, 52.52), Point.fromLngLat(13.45, 52.50)))
        map.showTrackDetail(id)
        shadowOf(Looper.getMainLooper()).idle()
        (map.find(PreviewDetailView::class.java)!!.mBinding as ViewPreviewDetailBinding).frameThree.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return map.find(ColorPickerView::class.java)!!
    }
}
