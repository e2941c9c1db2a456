/*
 * Full-screen mirror popup with an optional title, a content text, one confirm button and a
 * triangle image, placed by margins on its top panel. initView binds the views and makes the
 * confirm button dismiss the dialog before notifying the KeyClickHandler. It also rounds the top
 * panel's corners and applies theme colours through onThemeChanged. initView has to run before any
 * setter, because every setter dereferences the views it binds. setTitle shows or hides the title
 * and adjusts the content margins to match. setLayoutParams places the top panel from a top offset
 * and a left coordinate.
 */
package net.fennora.carman.common.base.mirror;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.navi.ui.KeyClickHandler;

import net.fennora.carman.common.R;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.utils.OrientationManager;
import net.fennora.carman.utils.OutlineProvider;
import net.fennora.carman.utils.ScreenUtils;

public class MirrorShapeDialog extends MirrorDialog {

    private TextView vContent;
    private TextView vTitle;
    private ImageView imageView;
    private TextView vEnter;
    private View vRoot;
    private View vTop;
    private View vBottom;
    private KeyClickHandler mActionListener;
    private int statusBarHeight;

    public MirrorShapeDialog(@NonNull DialogContainer parent) {
        super(parent);
    }

    @Override
    public void initView() {
        vRoot = findViewById(R.id.root_dialog_view);
        imageView = findViewById(R.id.shape_id);
        vTop = findViewById(R.id.v_top);
        vTitle = findViewById(R.id.tv_title);
        vContent = findViewById(R.id.tv_content);
        vEnter = findViewById(R.id.enter_button);
        // The dialog is dismissed before the listener runs; with no listener set, a tap only
        // dismisses.
        vEnter.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                MirrorShapeDialog.this.dismiss();
                if (mActionListener != null) {
                    mActionListener.onEnterClick();
                }
            }
        });
        // Rounds the top panel's outline using the r_2 radius dimension.
        OutlineProvider.clipRoundRect(vTop, net.fennora.carman.theme.dark.R.dimen.r_2);
        onThemeChanged();
    }

    /**
     * Reapplies dark-theme colours and drawables to the top panel, both texts, the button and the
     * triangle. initView calls it once, and it can be called again whenever colours need
     * refreshing.
     */
    public void onThemeChanged() {
        vTop.setBackgroundColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.c_popup_bg));
        vTitle.setTextColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.c_t1));
        vContent.setTextColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.c_t1));

        vEnter.setBackgroundResource(net.fennora.carman.theme.dark.R.drawable.theme_button_navi_protocol_sure);
        vEnter.setTextColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.c_t3));

        imageView.setBackgroundResource(net.fennora.carman.theme.dark.R.drawable.shape_reverse_triangle);

    }

    @Override
    public void addView(View child) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getDialogWidth(),getDialogHeight());
        layoutParams.gravity = Gravity.RIGHT;
        // Adds vShade with parent-filling size and right gravity. This calls the two-argument
        // addView overload, a different method, so it does not recurse.
        this.addView(vShade,layoutParams);
    }

    @Override
    public int getDialogLayoutId() {
        return R.layout.dialog_mirror_shape;
    }

    public void setTitle(@NonNull String title) {
        // A non-empty title is shown, and the content loses its top margin and keeps 10 dp below.
        // A null or empty title hides the title view and gives the content 20 dp above and below;
        // e.g. at density 2, 20 dp becomes 40 px.
        if(title !=null && title.length()>0){
            vTitle.setText(title);
            vTitle.setVisibility(VISIBLE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vContent.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics());
        }else{
            vTitle.setVisibility(GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vContent.getLayoutParams();
            layoutParams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, getResources().getDisplayMetrics());
            layoutParams.bottomMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, getResources().getDisplayMetrics());
            return;
        }

    }

    public void setTitle(@StringRes int title) {
        setTitle(getResources().getString(title));
    }

    /**
     * Defaults useAnim to true; the one-argument String form also defaults gravity to
     * Gravity.CENTER, so every content setter ends in the three-argument form.
     */
    public void setContent(@NonNull String content,int gravity) {
        setContent(content, gravity, true);
    }

    public void setContent(@NonNull String content,int gravity, boolean useAnim) {
        // Gravity is applied before the text, and both take effect immediately.
        vContent.setGravity(gravity);
        vContent.setText(content);
    }

    public void setContent(@NonNull String content) {
        setContent(content, Gravity.CENTER);
    }

    public void setContent(@StringRes int content,int gravity) {
        setContent(getResources().getString(content),gravity);
    }
    public void setContent(@StringRes int content) {
        setContent(getResources().getString(content));
    }

    public void setCancelText(@StringRes int cancel) {
        setCancelText(getResources().getString(cancel));
    }

    public void setCenterEnterText(@StringRes int text) {
        setCenterEnterText(getResources().getString(text));
    }

    public void setEnterText(@StringRes int text) {
        setEnterText(getResources().getString(text));
    }

    public void setCancelText(@NonNull String  cancel) {
    }

    public void setCenterEnterText(@NonNull String  text) {
      }

    public void setEnterText(@NonNull String  text) {
       // Sets the confirm button's label; the int overload resolves the string resource and lands
       // here.
       vEnter.setText(text);
    }

    public void setActionListener(KeyClickHandler action) {
        this.mActionListener = action;
    }


    @Override
    public int getDialogWidth() {
        // Both dimensions are MATCH_PARENT, so vShade, sized from these in addView, covers the
        // whole container.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }


    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Top sets the panel's top margin, and the right margin is the mirror width minus left; e.g.
     * 1920 and 1500 give 420 px. Width is fixed at 224 dp, and setLayoutParams is called so the
     * new margins take effect.
     */
    public void setLayoutParams(int top,int left) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vTop.getLayoutParams();
        layoutParams.topMargin = top;
        layoutParams.rightMargin = OrientationManager.get().getMirrorWidth()  - left;
        layoutParams.width = ScreenUtils.dp2px(getContext(), 224);
        vTop.setLayoutParams(layoutParams);
    }
}
