package imagebinding;

import android.widget.ImageView;

/**
 * The image binding of the Google map page's rows: an image given by its resource id.
 */
public class ImageBindingAdapter {
    public static void setImageResource(ImageView view, int resId) {
        view.setImageResource(resId);
    }
}
