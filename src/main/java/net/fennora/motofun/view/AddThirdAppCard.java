/*
 * Home card that opens the app manager. The constructor inflates card_add_third_app, finds
 * view_card_bg and gives it a throttled click listener that shows a new AppManagerNewLayer through
 * the LayerRouter singleton. initView must run before initListener, which uses the card field that
 * initView sets.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.motofun.R;

import app.mirror.appmanager.AppManagerNewLayer;

public class AddThirdAppCard extends AppBaseCard {
    private View card;

    public AddThirdAppCard(@NonNull Context context) {
        // Both shorter constructors chain to the three-argument one, so inflation and listener
        // setup run exactly once whichever constructor is used.
        this(context, null);
    }

    private void initListener() {
        card.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View view) {
                // A new layer instance is created on each accepted click.
                LayerRouter.getInstance().showFragment(new AppManagerNewLayer());
            }
        });
    }

    private void initView() {
        card = findViewById(R.id.view_card_bg);
    }

    public AddThirdAppCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddThirdAppCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.card_add_third_app, this);
        initView();
        initListener();
    }

    @Override
    public void onRefresh() {

    }
    @Override
    public void onDestroy() {

    }
}
