/*
 * Shows a full-size mirror dialog from dialog_mirror_mask with a title, an image and a single
 * enter button. initView finds the views, wires the button and applies the colours, after which
 * the setters fill in the text. setTitle also adjusts the image's vertical margins depending on
 * whether a title is shown. Each @StringRes overload resolves its string from resources and passes
 * it to the String overload. Pressing enter dismisses the dialog and then calls onEnterClick on
 * the KeyClickHandler, if one was set.
 */
package net.fennora.carman.common.dialog;

import android.annotation.SuppressLint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.navi.ui.KeyClickHandler;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.DialogContainer;
import net.fennora.carman.common.base.mirror.MirrorDialog;
import net.fennora.carman.common.view.ThrottledClickListener;

@SuppressLint("ViewConstructor")
public class MirrorMaskDialog extends MirrorDialog {

    private View            vRoot;
    private View            vTop;
    private TextView        vTitle;
    private ImageView       vContent;
    private TextView        vEnter;
    /**
     * Set through setActionListener; it may stay null, in which case enter only dismisses the
     * dialog.
     */
    private KeyClickHandler mActionListener;
    private View vBottom;

    public MirrorMaskDialog(@NonNull DialogContainer layer) {
        super(layer);
    }

    @Override
    public int getDialogLayoutId() {
        return R.layout.dialog_mirror_mask;
    }

    @Override
    public void initView() {
        vRoot = findViewById(R.id.root_dialog_view);
        vTop = findViewById(R.id.v_top);
        vTitle = findViewById(R.id.tv_title);
        vContent = findViewById(R.id.im_content);
        vEnter = findViewById(R.id.enter_button);

        vEnter.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if (mActionListener != null) {
                    mActionListener.onEnterClick();
                }
            }
        });
        // Colours and the button drawable always come from the net.fennora.carman.theme.dark
        // resources. Call onThemeChanged again after initView to reapply them.
        onThemeChanged();
    }

    /**
     * Needs initView to have run first, since it writes to the views found there.
     */
    public void onThemeChanged() {
        vTop.setBackgroundColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.c_popup_bg));
        vTitle.setTextColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.c_t1));
        vEnter.setBackgroundResource(net.fennora.carman.theme.dark.R.drawable.theme_safe_driver_sure_button);
        vEnter.setTextColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.c_t3));
    }

    public void setActionListener(KeyClickHandler listener) {
        this.mActionListener = listener;
    }

    /**
     * The id is resolved through getResources() before delegating, so an unknown id throws
     * Resources.NotFoundException.
     */
    public void setEnterText(@StringRes int text) {
        setEnterText(getResources().getString(text));
    }

    public void setTitle(@StringRes int text) {
        setTitle(getResources().getString(text));
    }

    public void setCancelText(@StringRes int text) {
        setCancelText(getResources().getString(text));
    }

    public void setCenterEnterText(@StringRes int text) {
        setCenterEnterText(getResources().getString(text));
    }

    public void setContent(@StringRes int resId) {
        setContent(getResources().getString(resId));
    }

    public void setCancelText(String text) {
    }

    public void setContent(String text) {
    }

    public void setCenterEnterText(String text) {
    }

    public void setEnterText(String text) {
        vEnter.setText(text);
    }

    public void setTitle(String text) {
        // With a title, the image sits right under it, with a top margin of 0 and a bottom margin
        // of 10dp. Without a title, the image gets 20dp above and below. At a density of 2.0 that
        // is 20 px or 40 px, truncated to int by the casts.
        if (text != null && text.length() > 0) {
            vTitle.setText(text);
            vTitle.setVisibility(View.VISIBLE);
            // The cast requires vContent's parent to be a ConstraintLayout.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) vContent.getLayoutParams();
            params.topMargin = 0;
            params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        } else {
            vTitle.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) vContent.getLayoutParams();
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
            params.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        }
    }

    /**
     * Matching the parent in both directions makes the dialog fill its container.
     */
    @Override
    public int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

}
