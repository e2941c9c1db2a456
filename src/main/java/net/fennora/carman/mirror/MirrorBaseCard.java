package net.fennora.carman.mirror;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.navi.ui.AppModule;

import net.fennora.carman.common.view.IMirrorCard;
import net.fennora.carman.common.view.ThrottledClickListener;

/**
 * A card of the car home (MirrorHomeCardView): its title over a mark, a members-only badge, and a
 * tap that opens its function (onCardClick).
 */
abstract class MirrorBaseCard extends LinearLayout implements IMirrorCard {

    private final AppModule type;
    final TextView titleView;
    final ImageView vipView;

    MirrorBaseCard(@NonNull Context context, AppModule type, String title) {
        super(context);
        this.type = type;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // the card's shape, inset in its cell of the pager so that the cards stand apart
        int inset = (int) (8 * context.getResources().getDisplayMetrics().density);
        setBackground(new InsetDrawable(new ColorDrawable(ContextCompat.getColor(context, net.fennora.carman.theme.dark.R.color.c_b3)), inset));
        titleView = new TextView(context);
        titleView.setTextColor(ContextCompat.getColor(context, net.fennora.carman.theme.dark.R.color.c_t1));
        titleView.setText(title);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        vipView = new ImageView(context);
        vipView.setImageResource(net.fennora.carman.theme.dark.R.drawable.theme_ivi_vip_img_horizontalbg);
        vipView.setVisibility(GONE);
        addView(vipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                onCardClick();
            }
        });
    }

    abstract void onCardClick();

    /** Shows the members-only badge while the membership that the card needs is not valid. */
    void showVipIcon(boolean show) {
        vipView.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public AppModule getCardType() {
        return type;
    }

    @Override
    public void checkDrivingMode() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }
}
