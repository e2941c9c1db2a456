/*
 * Shows a title, content text and either a cancel/enter pair or a centre enter button from
 * dialog_standard, and reports choices to a StandardDialogListener. Each of the three buttons
 * dismisses the dialog and then calls its matching listener method. onDismiss also calls the
 * listener's onDismiss. The key handlers map hardware keys onto the same paths: the right and left
 * down keys click enter and cancel, and the centre key only dismisses. All setters need initView
 * to have run, since they write to views found there.
 */
package net.fennora.carman.common.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import net.fennora.carman.common.R;
import net.fennora.carman.common.view.ThrottledClickListener;

public class StandardDialog extends VirtualBaseDialog {

    /**
     * Protected so that subclasses can reach the views after initView has assigned them.
     */
    protected TextView vTitle;
    protected View vLineTitle;
    protected TextView vContent;
    protected TextView vCancel;
    protected TextView vEnter;
    protected TextView vCenterEnter;

    private StandardDialogListener mActionListener;
    protected LinearLayout vTwoButtonParent;

    /**
     * Every method has an empty body, so a listener overrides only the callbacks it needs.
     */
    public static abstract class StandardDialogListener {
        public void onEnter() {
        }

        public void onCenterEnter()  {
        };

        public void onCancel() {
        }

        /**
         * dialog消失的时候回调
         */
        public void onDismiss() {
        }
    }

    public StandardDialog(@NonNull VirtualDialogLayer layer) {
        super(layer);
    }

    @Override
    public int getDialogLayoutId() {
        return R.layout.dialog_standard;
    }

    @Override
    public void initView() {
        vTitle = findViewById(R.id.tv_title);
        vContent = findViewById(R.id.tv_content);
        vTwoButtonParent = findViewById(R.id.ll_two_button_layout);
        vCancel = findViewById(R.id.tv_cancel);
        vEnter = findViewById(R.id.tv_enter);
        vCenterEnter = findViewById(R.id.tv_center_enter);

        vLineTitle = findViewById(R.id.line_title);

        vCancel.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if (mActionListener != null) {
                    mActionListener.onCancel();
                }
            }
        });

        vEnter.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                // dismiss runs first and the listener second, in the same order for all three
                // buttons.
                dismiss();
                if (mActionListener != null) {
                    mActionListener.onEnter();
                }
            }
        });

        vCenterEnter.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if (mActionListener != null) {
                    mActionListener.onCenterEnter();
                }
            }
        });
    }

    /**
     * The listener's onDismiss fires for every dismissal that reaches this one, not only button presses.
     */
    @Override
    public void onDismiss() {
        super.onDismiss();
        if (mActionListener != null) {
            mActionListener.onDismiss();
        }
    }

    public void setActionListener(StandardDialogListener listener) {
        this.mActionListener = listener;
    }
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
        vCancel.setText(text);
    }

    public void setContent(CharSequence text) {
        vContent.setText(text);
    }
    public void setCenterEnterText(String text) {
        vCenterEnter.setText(text);
    }


    public  int onMiniCenterKey(int keyCode){
            return 0;
    }

    /**
     * Dismisses directly, so none of the button callbacks onEnter, onCenterEnter or onCancel is
     * called.
     */
    public int onCenterKey(int keyCode){
        dismiss();
        return 0;
    }

    /**
     * Calls the enter button's click listener, so the key press dismisses the dialog and calls
     * onEnter as a tap would.
     */
    public boolean onRightDownKey(int keyCode) {
        vEnter.performClick();
        return false;
    }
    /**
     * Does for the cancel button what onRightDownKey does for enter, ending in onCancel.
     */
    public boolean onLeftDownKey(int keyCode) {
        vCancel.performClick();
        return false;
    }

    /**
     * The mini and up-key handlers do nothing and return false.
     */
    public  boolean onMiniRightKey(int keyCode){
        return false;
    }

    public  boolean onMiniLeftKey(int keyCode){
        return false;
    }

    public boolean onRightUpKey(int keyCode) {
        return false;
    }
    public boolean onLeftUpKey(int keyCode) {
        return false;
    }
    public void setEnterText(String text) {
        vEnter.setText(text);
    }

    public void setTitle(String text) {
        vTitle.setText(text);
    }

}
