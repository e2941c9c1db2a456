/*
 * Fixed-height home card that inflates a title layout and reports AppModule.NONE as its type. All
 * click and lifecycle hooks are empty, so the card only takes up a slot of fixed height in the
 * card list.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.navi.ui.AppModule;

import net.fennora.motofun.R;

import app.card.HomeCard;

public class TitleCard extends FrameLayout implements HomeCard {

    private TextView vTitle;

    public TitleCard(@NonNull Context context) {
        this(context, null);
    }

    public TitleCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.card_title, this);
        vTitle = findViewById(R.id.tv_card_title_name);
    }

    @Override
    public AppModule getIHomeType() {
        return AppModule.NONE;
    }

    @Override
    public void topClick() {

    }

    public void bottomLeftClick() {

    }

    public void bottomRightClick() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Converts 48 dp to pixels for the current screen; at a density of 2.0 that is 96 px.
     */
    @Override
    public float getViewHeight() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
    }

}
