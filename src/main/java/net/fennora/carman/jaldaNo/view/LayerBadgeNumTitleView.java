/*
 * Builds a title bar for a layer screen with a back icon, a title and an action area that carries
 * a numeric badge. The constructor inflates the layout, reads the title from XML and wires
 * throttled click handlers. It then pushes the starting field values through the setters, so the
 * badge stays hidden until the action group is shown. Badge visibility is worked out from three
 * fields: action group visibility, the badge number and the auto-hide flag. It is recomputed when
 * their setters run.
 */
package net.fennora.carman.jaldaNo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.Group;

import net.fennora.carman.common.base.mirror.LayerTitleView;
import net.fennora.carman.common.base.mirror.ActionClickListener;
import net.fennora.carman.common.base.mirror.CompletionCallback;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.ec.R;

public class LayerBadgeNumTitleView extends LayerTitleView {
    private final ImageView backIcon;
    private final TextView titleText;
    private final View actionView;
    private final View dividerView;
    private final TextView badgeView;
    private final Group actionGroup;
    private ActionClickListener actionClickListener;
    private CompletionCallback titleBackClickListener;
    private boolean actionGroupVisible;
    private int badgeNum = 0;
    private boolean autoHideBadgeNum = false;

    public LayerBadgeNumTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LayerBadgeNumTitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.layer_badge_num_title_view, this);

        // The title is read from the LayerTextTitleView styleable, so XML sets this view's title
        // through titleName.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LayerTextTitleView);
        CharSequence title = attributes.getText(R.styleable.LayerTextTitleView_titleName);
        attributes.getString(R.styleable.LayerTextTitleView_text);
        attributes.recycle();
        backIcon = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        actionView = findViewById(R.id.tv_action);
        dividerView = findViewById(R.id.v_divider);
        badgeView = findViewById(R.id.tv_badge);
        actionGroup = findViewById(R.id.tv_action_group);

        backIcon.setOnClickListener(new ThrottledClickListener(0) {
            @Override
            public void onSingleClick(View v) {
                // Without a back listener the back icon pops the current layer from LayerRouter.
                // Setting a listener replaces that default entirely.
                final CompletionCallback listener = titleBackClickListener;
                if (listener == null) {
                    LayerRouter.getInstance().popLayer();
                    return;
                }

                listener.onComplete();
            }
        });
        actionView.setOnClickListener(new ThrottledClickListener(0) {
            @Override
            public void onSingleClick(View v) {
                if (actionClickListener != null) {
                    actionClickListener.onActionClick(actionView);
                }
            }
        });
        if (title != null) {
            setTitle(title.toString());
        }
        // Field initializers have run by this point, so these calls apply false, 0 and false. The
        // action group is hidden, and the badge shows "0" but stays gone.
        setActionGroupVisible(actionGroupVisible);
        setBadgeNum(badgeNum);
        setAutoHideBadgeNum(autoHideBadgeNum);
    }

    /**
     * Null or empty titles are ignored and the current text is kept, so this cannot clear the
     * title.
     */
    public void setTitle(@Nullable String title){

        if (title != null && title.length() > 0) {
            titleText.setText(title);
        }
    }

    /**
     * Example: with the action group shown and auto-hide on, badgeNum 0 gives GONE and badgeNum 3
     * gives VISIBLE. A hidden action group hides the badge whatever the number.
     */
    private void updateBadgeVisibility() {
        if (badgeView == null) return;

        if (actionGroupVisible) {
            if (autoHideBadgeNum && badgeNum == 0) {
                badgeView.setVisibility(GONE);
            } else {
                badgeView.setVisibility(VISIBLE);
            }
        } else {
            badgeView.setVisibility(GONE);
        }
    }

    public void setAutoHideBadgeNum(boolean autoHideBadgeNum) {
        this.autoHideBadgeNum = autoHideBadgeNum;
        updateBadgeVisibility();
    }

    public void setBadgeNum(int num) {
        this.badgeNum = num;
        if (badgeView != null) {
            badgeView.setText(String.valueOf(this.badgeNum));
            updateBadgeVisibility();
        }
    }

    /**
     * This setter and setOnTextClickListener write the same field, so whichever is called last
     * decides what the action click does.
     */
    public void setOnRightActionClickListener(ActionClickListener l) {
        actionClickListener = l;
    }

    public void setOnTextClickListener(ActionClickListener l) {
        actionClickListener = l;
    }

    public void setOnTitleBackClickListener(final CompletionCallback l) {
        titleBackClickListener = l;
    }

    public void setTextEnable(boolean enable) {
        actionView.setEnabled(enable);
    }

    public void setTitle(@StringRes int resId) {
        setTitle(getResources().getString(resId));
    }


    /**
     * If the layout has no group view, the flag is still stored, but badge visibility is not
     * recomputed until another setter runs.
     */
    public void setActionGroupVisible(boolean visible) {
        actionGroupVisible = visible;
        if (actionGroup != null) {
            actionGroup.setVisibility(actionGroupVisible ? View.VISIBLE : View.GONE);

            updateBadgeVisibility();
        }
    }

}
