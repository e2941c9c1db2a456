package net.fennora.carman.common.base.mirror;

import android.view.View;
import android.widget.RatingBar;

import androidx.annotation.NonNull;

import net.fennora.carman.common.R;

/**
 * The standard dialog without a title line unless one is set; it can also show a rating bar.
 */
public class MirrorStandardNoTitleDialog extends MirrorStandardDialog {

    public MirrorStandardNoTitleDialog(@NonNull DialogContainer container) {
        super(container);
        setTitle((String) null);
    }

    public void showRatingBar() {
        findViewById(R.id.rating_bar).setVisibility(View.VISIBLE);
    }

    public float getRatingValue() {
        return ((RatingBar) findViewById(R.id.rating_bar)).getRating();
    }
}
