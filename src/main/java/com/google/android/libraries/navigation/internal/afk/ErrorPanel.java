/*
 * Builds, in the constructor, a three-level view tree. The root fills its parent, an inner
 * container wraps its content, and the container holds the icon with the message text laid out
 * under it. Only the root a is exposed, for the caller to add to its own layout. The text stays
 * empty until a(message) sets it.
 */
package com.google.android.libraries.navigation.internal.afk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
public final class ErrorPanel {
    /**
     * Resource key given to the context manager to get the icon drawable; each new panel looks it
     * up once, in the constructor.
     */
    private static final int b = l_2.u;
    /**
     * The root the caller attaches; every other view hangs beneath it, so removing or hiding it
     * takes the whole panel along.
     */
    @NonNull
    public final RelativeLayout a;
    /**
     * Wraps its content, so the icon and the message move together as one block.
     */
    @NonNull
    private final RelativeLayout c;
    @NonNull
    private final ImageView d;
    /**
     * Kept as a field so a(String) can change the text after construction.
     */
    @NonNull
    private final TextView e;

    public ErrorPanel(@NonNull bk_2 contextManager) {
        w_2.k(contextManager, "contextManager");
        Context context = contextManager.c();
        this.a = new RelativeLayout(context);
        this.c = new RelativeLayout(context);
        this.d = new ImageView(context);
        this.e = new TextView(context);
        // The drawable is fetched before any view is set up and given to the icon further down.
        Drawable iconDrawable = contextManager.i(b);
        // The root view fills its parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout rootLayout = this.a;
        rootLayout.setVisibility(View.VISIBLE);
        rootLayout.setClickable(false);
        rootLayout.setBackgroundColor(-2039584);
        rootLayout.setLayoutParams(layoutParams);
        // The container is centred in the root.
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout containerLayout = this.c;
        containerLayout.setVisibility(View.VISIBLE);
        containerLayout.setClickable(false);
        containerLayout.setBackgroundColor(-2039584);
        containerLayout.setLayoutParams(containerParams);
        this.a.addView(containerLayout, containerParams);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Top of the container and centred across it, so the icon sits above the message in the
        // middle of the block.
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Margins are given in pixels, not density-independent units.
        iconParams.setMargins(10, 10, 10, 10);
        ImageView iconView = this.d;
        // A generated id is required so the message can be placed below the icon.
        iconView.setId(ViewCompat.generateViewId());
        iconView.setVisibility(View.VISIBLE);
        iconView.setTag("AlertIcon");
        iconView.setClickable(false);
        iconView.setBackgroundColor(-2039584);
        iconView.setImageDrawable(iconDrawable);
        // CENTER_INSIDE shrinks a drawable larger than the view and keeps its aspect ratio, but
        // never enlarges a smaller one.
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.c.addView(iconView, iconParams);
        // The message is placed below the icon.
        RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // BELOW fixes the top edge, so RelativeLayout applies CENTER_IN_PARENT only horizontally
        // and the text sits under the icon, not over it.
        messageParams.addRule(RelativeLayout.BELOW, iconView.getId());
        messageParams.setMargins(10, 10, 10, 10);
        TextView messageView = this.e;
        messageView.setId(ViewCompat.generateViewId());
        messageView.setVisibility(View.VISIBLE);
        messageView.setTag("ErrorMessage");
        messageView.setClickable(false);
        messageView.setBackgroundColor(-2039584);
        messageView.setTextColor(-10395295);
        // setTextSize(float) takes scaled pixels, so the 20 follows the user's font-size setting.
        messageView.setTextSize(20.0f);
        messageView.setGravity(Gravity.CENTER);
        this.c.addView(messageView, messageParams);
    }

    /**
     * Each call overwrites the previous text; like any view change it belongs on the main thread.
     */
    public final void a(@NonNull String message) {
        w_2.k(message, "message");
        this.e.setText(message);
    }
}
