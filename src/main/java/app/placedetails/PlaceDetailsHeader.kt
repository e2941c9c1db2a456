/*
 * Fills the header of a place details view: it binds name and address text, sizes the open-in-maps
 * icon to one text line, and shows the place image area with a photo-count badge. Most views are
 * looked up by id under rootView on each call; only the two badge views are found once, at
 * construction. showPlaceImage posts its work to the view's message queue, so it runs later on the
 * UI thread rather than during the call.
 */
package app.placedetails

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.google.android.libraries.places.R
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.internal.l61
import com.google.android.libraries.places.widget.internal.placedetails.zzb
import com.google.android.libraries.places.widget.model.Orientation
import app.coroutines.m0

/** The Place Details header section, with the 'Open in Maps' button and the place image. */
internal class PlaceDetailsHeader(
  private val rootView: View,
  private val placesClient: l61?,
  private val lifecycleScope: m0,
  private val themeResId: Int,
  private val orientation: Orientation,
  delegate: zzb?,
) {
  /**
   * Nullable because findViewById returns null when the layout lacks the badge; the safe calls
   * below then do nothing.
   */
  private val numberOfPhotosCard: View? =
    rootView.findViewById(R.id.place_details_lightbox_hint_badge)
  private val numberOfPhotosText: TextView? =
    rootView.findViewById<TextView>(R.id.place_image_card_number_of_photos_text)

  private fun updateUnloadedImageView(isImageLoaded: Boolean, photoCount: Int) {
    // The badge needs both a loaded image and at least one photo: loaded with a count of 0 hides
    // it, while loaded with 3 shows "3".
    val isValidImage = isImageLoaded && photoCount > 0
    numberOfPhotosCard?.visibility = if (isValidImage) View.VISIBLE else View.GONE
    if (isValidImage) {
      // Text is rewritten only while the badge is shown, so a hidden badge keeps its old count.
      numberOfPhotosText?.text = photoCount.toString()
    }
  }

  private fun bindTextToTextView(
    textView: TextView,
    text: CharSequence?,
    enabled: Boolean,
  ) {
    val visibility =
      if (enabled && text != null && !text.isBlank()) {
        textView.text = text
        View.VISIBLE
      } else {
        View.GONE
      }
    textView.visibility = visibility
  }

  fun applyOpenInMapsIcon() {
    val openInMapsViewId: Int
    val lineHeight: Int

    // Both orientations take the icon size from a Button's lineHeight; in horizontal mode a
    // separate measurement button supplies it, since open_in_maps is used there as an ImageButton.
    if (orientation == Orientation.HORIZONTAL) {
      val measurementIconView: Button =
        rootView.findViewById(R.id.open_in_maps_icon_measurement)
      lineHeight = measurementIconView.lineHeight
      openInMapsViewId = R.id.open_in_maps
    } else {
      val openInMapsView = rootView.findViewById<View>(R.id.open_in_maps) as Button
      lineHeight = openInMapsView.lineHeight
      openInMapsViewId = R.id.open_in_maps
    }

    val openInMapsIcon: Drawable? =
      rootView.context.getDrawable(R.drawable.open_in_new)?.apply {
        // Square bounds, so a lineHeight of 20 gives a 20 by 20 icon; compound drawables are drawn
        // with the bounds already set on them.
        setBounds(0, 0, lineHeight, lineHeight)
      }

    if (orientation == Orientation.HORIZONTAL) {
      rootView.findViewById<ImageButton>(openInMapsViewId).apply {
        setImageDrawable(openInMapsIcon)
        layoutParams.apply {
          // The button is sized to hold the icon plus its padding: a lineHeight of 20 with 8 top
          // and 8 bottom padding gives a height of 36.
          height = lineHeight + paddingTop + paddingBottom
          width = lineHeight + paddingStart + paddingEnd
        }
      }
    } else {
      // The relative end slot follows the layout direction, so the icon sits after the text in
      // both LTR and RTL.
      rootView.findViewById<TextView>(openInMapsViewId)
        .setCompoundDrawablesRelative(null, null, openInMapsIcon, null)
    }
  }

  /** Binds required fields from [place] to the header section of Place Details. */
  fun bindPlace(
    place: Place,
    isCollapsed: Boolean,
    expanded: Boolean,
  ) {
    val addressView = rootView.findViewById<TextView>(R.id.place_address)
    val nameView = rootView.findViewById<TextView>(R.id.place_name)

    // Collapsed mode limits both lines to one, with a trailing ellipsis; nothing here undoes this
    // on a later call that is not collapsed.
    if (isCollapsed) {
      addressView.apply {
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
      }
      nameView.apply {
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
      }
    }

    // The value from r() is always eligible for display, while the address shows only when
    // expanded is true.
    bindTextToTextView(nameView, place.r(), enabled = true)
    bindTextToTextView(addressView, place.z(), expanded)
  }

  fun showPlaceImage(
    placeImage: PlaceImage,
    isImageExist: Boolean,
    allowFetching: Boolean,
    isCollapsed: Boolean,
    photoCount: Int,
  ) {
    rootView.post {
      // Any earlier failure indicator is hidden first, even when both flags below are false.
      rootView.findViewById<View>(R.id.image_loading_failure).visibility = View.GONE

      // If either flag is false, the image views are left as they are.
      if (isImageExist && allowFetching) {
        val placeView = rootView.findViewById<ImageView>(R.id.place_image)
        val containerView = rootView.findViewById<View>(R.id.place_image_container)

        // Show the place image and its container.
        placeView.visibility = View.VISIBLE
        containerView.visibility = View.VISIBLE
        when (placeImage) {
          // Any image that isn't a PlaceImageLoaded hides the badge and gets a loading background
          // resolved with the themeResId theme.
          !is PlaceImageLoaded -> {
            // Hide the Number of Photos Icon.
            updateUnloadedImageView(isImageLoaded = false, photoCount = photoCount)
            // Set a placeholder place image.
            placeView.setImageDrawable(
              rootView.context.resources.getDrawable(
                R.drawable.place_details_image_loading_background,
                ContextThemeWrapper(rootView.context, themeResId).theme
              )
            )
          }
          // A loaded image keeps its photo; show the Number of Photos Icon.
          else -> updateUnloadedImageView(isImageLoaded = true, photoCount = photoCount)
        }
      }
    }
  }
}
