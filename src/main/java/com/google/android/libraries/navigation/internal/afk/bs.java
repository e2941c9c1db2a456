package com.google.android.libraries.navigation.internal.afk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.google.android.libraries.navigation.internal.afh.w_2;

import x2.l_2;

/**
 * Builds a full-size view with an icon at the top and a message text below it. All parts share one
 * background color.
 */
public final class bs {
    private static final int b = l_2.u;
    @NonNull
    public final RelativeLayout a;
    @NonNull
    private final RelativeLayout c;
    @NonNull
    private final ImageView d;
    @NonNull
    private final TextView e;

    public bs(@NonNull bk_2 contextManager) {
        w_2.k(contextManager, "contextManager");
        Context context = contextManager.c();
        this.a = new RelativeLayout(context);
        this.c = new RelativeLayout(context);
        this.d = new ImageView(context);
        this.e = new TextView(context);
        Drawable iconDrawable = contextManager.i(b);
        // -1 is MATCH_PARENT, so the root view fills its parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        RelativeLayout rootLayout = this.a;
        // 0 is View.VISIBLE.
        rootLayout.setVisibility(0);
        rootLayout.setClickable(false);
        rootLayout.setBackgroundColor(-2039584);
        rootLayout.setLayoutParams(layoutParams);
        // -2 is WRAP_CONTENT; rule 13 centers the container in the root.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(-2, -2);
        containerParams.addRule(13);
        RelativeLayout containerLayout = this.c;
        containerLayout.setVisibility(0);
        containerLayout.setClickable(false);
        containerLayout.setBackgroundColor(-2039584);
        containerLayout.setLayoutParams(containerParams);
        this.a.addView(containerLayout, containerParams);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(-2, -2);
        // Rules 10 and 14 align the icon to the top and center it horizontally.
        iconParams.addRule(10);
        iconParams.addRule(14);
        // Margins are given in pixels, not density-independent units.
        iconParams.setMargins(10, 10, 10, 10);
        ImageView iconView = this.d;
        // A generated id is required so the message can reference the icon through rule 3.
        iconView.setId(ViewCompat.generateViewId());
        iconView.setVisibility(0);
        iconView.setTag("AlertIcon");
        iconView.setClickable(false);
        iconView.setBackgroundColor(-2039584);
        iconView.setImageDrawable(iconDrawable);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.c.addView(iconView, iconParams);
        // The message is placed below the icon.
        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(-2, -2);
        messageParams.addRule(13);
        messageParams.addRule(3, iconView.getId());
        messageParams.setMargins(10, 10, 10, 10);
        TextView messageView = this.e;
        messageView.setId(ViewCompat.generateViewId());
        messageView.setVisibility(0);
        messageView.setTag("ErrorMessage");
        messageView.setClickable(false);
        messageView.setBackgroundColor(-2039584);
        messageView.setTextColor(-10395295);
        messageView.setTextSize(20.0f);
        // 17 centers the text inside the view.
        messageView.setGravity(17);
        this.c.addView(messageView, messageParams);
    }

    public final void a(@NonNull String message) {
        w_2.k(message, "message");
        this.e.setText(message);
    }
}
