/*
 * Builds the dialog_mirror_standard layout, wires its three buttons in initView and lets callers
 * fill the title, text and button labels afterwards. Each button click first runs onButton, which
 * dismisses the dialog while mDismissClickButton is true, and then calls the matching method of
 * the action listener if one is set. The setters work on the views found in initView, so they need
 * it to have run. An empty title and setCenterEnterText each switch the layout to another shape.
 */
package net.fennora.carman.common.base.mirror;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.navi.ui.KeyClickHandler;
import net.fennora.carman.common.R;

/**
 * The standard dialog: an optional title, a text, and either cancel and enter buttons or one
 * centre button. A button click dismisses the dialog (unless setDismissClickButton(false)) and
 * then tells the action listener.
 */
public class MirrorStandardDialog extends MirrorDialog {

    /**
     * The button callbacks; each does nothing unless overridden.
     */
    public abstract static class MirrorActionListener extends KeyClickHandler {
    }

    protected View vRoot;
    protected View vCenterLine;
    protected View vDivider;
    protected TextView vTitle;
    protected TextView vContent;
    protected TextView vCancel;
    protected TextView vEnter;
    protected TextView vCenterEnter;
    /**
     * Null means a click only dismisses; setActionListener replaces it rather than adding to it.
     */
    private KeyClickHandler mActionListener;
    /**
     * True by default, so a button click closes the dialog before the listener hears of it.
     */
    private boolean mDismissClickButton = true;

    public MirrorStandardDialog(@NonNull DialogContainer container) {
        super(container);
    }

    @Override
    public int getDialogLayoutId() {
        return R.layout.dialog_mirror_standard;
    }

    /**
     * The dimension that rounds the dialog's corners.
     */
    public int getClipRect() {
        // This is the resource id of the dimension, not its pixel value.
        return R.dimen.r_2;
    }

    @Override
    public int getDialogWidth() {
        // getDimension gives pixels as a float for this screen; the cast drops the fraction, so
        // 850.7 px becomes 850.
        return (int) getResources().getDimension(R.dimen.x850);
    }

    @Override
    public void initView() {
        vRoot = findViewById(R.id.root_dialog_view);
        vCenterLine = findViewById(R.id.v_center_line);
        vDivider = findViewById(R.id.line_divider);
        vTitle = findViewById(R.id.tv_title);
        vContent = findViewById(R.id.tv_content);
        vCancel = findViewById(R.id.tv_cancel);
        vEnter = findViewById(R.id.tv_enter);
        vCenterEnter = findViewById(R.id.tv_center_enter);
        // The listener field is read at click time, so setActionListener may be called before or
        // after initView.
        vCancel.setOnClickListener(v -> {
            onButton();
            if (mActionListener != null) {
                mActionListener.onCancelClick();
            }
        });
        vEnter.setOnClickListener(v -> {
            onButton();
            if (mActionListener != null) {
                mActionListener.onEnterClick();
            }
        });
        vCenterEnter.setOnClickListener(v -> {
            onButton();
            if (mActionListener != null) {
                mActionListener.onCenterEnterClick();
            }
        });
    }

    private void onButton() {
        // With mDismissClickButton false the dialog stays open, and the listener is still called.
        if (mDismissClickButton) {
            dismiss();
        }
    }

    public void setDismissClickButton(boolean dismiss) {
        mDismissClickButton = dismiss;
    }

    public void setActionListener(KeyClickHandler actionListener) {
        mActionListener = actionListener;
    }

    public void setTitle(@StringRes int resId) {
        setTitle(getResources().getString(resId));
    }

    /**
     * An empty title hides the title line and gives the text more room.
     */
    public void setTitle(String title) {
        if (title == null || title.length() == 0) {
            vTitle.setVisibility(View.GONE);
            // The cast needs the text to sit in a ConstraintLayout; both margins become 12dp, so
            // at a density of 2.0 each is 24 px.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) vContent.getLayoutParams();
            params.topMargin = dp(12);
            params.bottomMargin = dp(12);
            vContent.setLayoutParams(params);
            // The centre line shows only in the no-title shape; the branch with a title hides it
            // again.
            vCenterLine.setVisibility(View.VISIBLE);
            return;
        }
        vTitle.setVisibility(View.VISIBLE);
        vTitle.setText(title);
        vCenterLine.setVisibility(View.GONE);
    }

    public void setContent(@StringRes int resId) {
        setContent(getResources().getString(resId));
    }

    public void setContent(@StringRes int resId, int gravity) {
        setContent(getResources().getString(resId), gravity);
    }

    public void setContent(String content) {
        // Plain text is centred; use the two-argument form for another Gravity value such as
        // Gravity.START.
        setContent(content, Gravity.CENTER);
    }

    public void setContent(String content, int gravity) {
        vContent.setGravity(gravity);
        vContent.setText(content);
        // Visibility is set on each call, so the text shows even if the layout starts with this
        // view hidden.
        vContent.setVisibility(View.VISIBLE);
    }

    public void setCancelText(@StringRes int resId) {
        setCancelText(getResources().getString(resId));
    }

    public void setCancelText(String text) {
        vCancel.setText(text);
    }

    public void setEnterText(@StringRes int resId) {
        setEnterText(getResources().getString(resId));
    }

    public void setEnterText(String text) {
        vEnter.setText(text);
    }

    public void setCenterEnterText(@StringRes int resId) {
        setCenterEnterText(getResources().getString(resId));
    }

    /**
     * Switches to the single centre button.
     */
    public void setCenterEnterText(String text) {
        // Cancel, enter and their divider are hidden and nothing here shows them again, so the
        // dialog keeps one button after this call.
        vCancel.setVisibility(View.GONE);
        vEnter.setVisibility(View.GONE);
        vDivider.setVisibility(View.GONE);
        vCenterEnter.setVisibility(View.VISIBLE);
        vCenterEnter.setText(text);
    }

    private int dp(float value) {
        // applyDimension multiplies by the screen density and the cast truncates: dp(12) gives 18
        // at density 1.5 and 33 at 2.75.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
