// Stand-in for the Places SDK's page dots of the photo viewer (not served): one dot per page, the
// selected one white and the others grey.
package com.google.android.libraries.places.widget.internal.placedetails.photoviewer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class PageSelectionIndicator extends LinearLayout {
    private int selected = -1;

    public PageSelectionIndicator(Context context, int pages) {
        super(context);
        setGravity(Gravity.CENTER);
        int size = Math.round(8 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < pages; i++) {
            View dot = new View(context);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, size / 2, size / 2, size / 2);
            addView(dot, params);
        }
        zza(0);
    }

    /** Selects the dot of this page. */
    public void zza(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
        }
    }

    public int getSelected() {
        return selected;
    }
}
