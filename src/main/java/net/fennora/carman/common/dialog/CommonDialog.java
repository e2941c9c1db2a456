/*
 * Shows a confirm/cancel dialog over a full-screen window, inflated from dialog_common, with an
 * optional title, one or two content lines and one or two buttons. initView looks up the views and
 * wires the clicks. setTitle, setContent, setButton and setOnActionListener fill the dialog in
 * afterwards and must run after initView, because the view fields are null until then. Either
 * button dismisses the dialog first and then notifies the listener.
 */
package net.fennora.carman.common.dialog;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import net.fennora.carman.common.R;
import net.fennora.carman.common.view.ThrottledClickListener;

public class CommonDialog extends VirtualBaseDialog {

    private TextView vTitle;
    private TextView vContent;
    private TextView vContent2;
    private ViewGroup vContentRoot;
    private TextView vCancel;
    private TextView vConfirm;
    private View vLine;
    private View vTitleGap;
    /**
     * May stay null, in which case either button only dismisses the dialog.
     */
    private @Nullable CommonDialogListener mListener;
    public interface CommonDialogListener {
        void onConfirm();
        default void onCancel(){};
    }

    public CommonDialog(@NonNull VirtualDialogLayer layer) {
        super(layer);
    }

    @Override
    public int getDialogLayoutId() {
        return R.layout.dialog_common;
    }

    @Override
    public void initView() {
        // The card is resized only in a portrait activity, to 50% of ll_page's height and 80% of
        // its width; any other context keeps the layout's own constraints.
        if(getContext() instanceof Activity && ((Activity)getContext()).getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            ConstraintSet constraintSet = new ConstraintSet();
            ConstraintLayout constraintLayout = findViewById(R.id.ll_page);
            // Cloning first keeps every existing constraint, so applyTo changes only these two
            // percentages.
            constraintSet.clone(constraintLayout);
            constraintSet.constrainPercentHeight(R.id.ll_root, 0.5f);
            constraintSet.constrainPercentWidth(R.id.ll_root, 0.8f);
            constraintSet.applyTo(constraintLayout);
        }
        vTitle = findViewById(R.id.tv_title);
        vContent = findViewById(R.id.tv_content);
        vContent2 = findViewById(R.id.tv_content_2);
        vContentRoot = findViewById(R.id.ll_content);
        vCancel = findViewById(R.id.tv_cancel);
        vConfirm = findViewById(R.id.tv_confirm);

        vLine = findViewById(R.id.view_line);
        vTitleGap = findViewById(R.id.view_title_gap);

        vCancel.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if(mListener != null){
                    mListener.onCancel();
                }
            }
        });
        vConfirm.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
                if(mListener != null){
                    mListener.onConfirm();
                }
            }
        });
        findViewById(R.id.ll_page).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A tap on the page backdrop dismisses only when the inherited
                // mCanceledOnTouchOutside flag is set, and it never calls the listener.
                if (mCanceledOnTouchOutside) {
                    dismiss();
                }
            }
        });
    }

    public void setButton(String left, String right) {
        // An empty left label leaves cancel and the divider as the layout has them and gives
        // confirm the selector background instead. For example, setButton(null, "OK") only labels
        // and restyles confirm.
        if (TextUtils.isEmpty(left)) {
            vConfirm.setBackgroundResource(R.drawable.selector_dialog_button);
        } else {
            vCancel.setText(left);
            vCancel.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
        }
        vConfirm.setText(right);
    }

    public void setContent(CharSequence content,CharSequence content2) {
        vContentRoot.setVisibility(View.VISIBLE);

        vContent.setText(content);
        vContent.setVisibility(View.VISIBLE);

        // Nothing here hides the second line again, so a later call with an empty content2 keeps
        // any earlier second line.
        if (!TextUtils.isEmpty(content2)){
            vContent2.setText(content2);
            vContent2.setVisibility(View.VISIBLE);
        }
    }

    public void setOnActionListener(CommonDialogListener listener) {
        this.mListener = listener;
    }

    public void setTitle(String text) {
        // The spacer vTitleGap takes the title's place when the title is empty; the two views are
        // always set to opposite visibility.
        if (TextUtils.isEmpty(text)) {
            vTitleGap.setVisibility(View.VISIBLE);
            vTitle.setVisibility(View.GONE);
        } else {
            vTitle.setText(text);
            vTitle.setVisibility(View.VISIBLE);
            vTitleGap.setVisibility(View.GONE);
        }
    }

    @Override
    public int getDialogHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDialogWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

}
