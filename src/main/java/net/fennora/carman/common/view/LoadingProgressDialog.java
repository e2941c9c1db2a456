/*
 * A loading dialog with a frame-animated icon and an optional message. The animation starts from
 * onShow, which the dialog registers on itself during onCreate.
 */
package net.fennora.carman.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.BaseProjectableDialog;

public class LoadingProgressDialog extends BaseProjectableDialog implements DialogInterface.OnShowListener{

    Context context;
    ImageView progressIcon;
    TextView messageView;
    /**
     * Read once in onCreate, so it must be set before the dialog is first created; null or empty
     * hides the message view.
     */
    String message;

    public LoadingProgressDialog(Context context) {
        this(context, R.style.AppTheme_Dialog_NoTitleBar);
    }

    public LoadingProgressDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setCanceledOnTouchOutside(false);
        super.onCreate(savedInstanceState);
        View view = View.inflate(context, R.layout.dialog_progress, null);
        setContentView(view);
        progressIcon = view.findViewById(R.id.iv_loading);
        messageView = view.findViewById(R.id.tv_msg);
        setOnShowListener(this);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The icon's background in dialog_progress must be an AnimationDrawable, or this cast
        // throws.
        AnimationDrawable animationDrawable = (AnimationDrawable) progressIcon.getBackground();
        animationDrawable.start();
    }

    @Override
    public void show() {
        // Repeated calls while already showing are ignored, so onShow and the animation start are
        // not re-triggered.
        if(isShowing()){
            return ;
        }
        super.show();
    }
}
