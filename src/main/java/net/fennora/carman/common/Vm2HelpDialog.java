/*
 * Bottom-anchored help dialog shown in a DialogContainer, with two text lines and two buttons. The
 * constructor inflates the layout, adds it full size and calls initView, which binds the views,
 * attaches one throttled click listener to both buttons and applies dark-theme colors and a
 * rounded background. Either button dismisses the dialog. The center button also notifies the
 * ConfirmCallback and pushes a web page layer onto the secondary layer manager. That layer's own
 * confirm dismisses this dialog again. The text setters fill in content after construction.
 */
package net.fennora.carman.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.fennora.carman.common.base.mirror.DialogContainer;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorDialog;
import net.fennora.carman.common.httpapi.HttpConstants;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.utils.ImageUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.view.CornerBitmapDrawable;

import app.layer.NormalWebviewLayer;

public class Vm2HelpDialog extends MirrorDialog {
    public static final String SUMBIT_HELP_DIALOG = "SUMBIT_HELP_DIALOG";
    public static final String OPEN_VM2_CONNECT_COUNT = "OPEN_VM2_CONNECT_COUNT";
    public static final String SHOW_VM2_HELP_DIALOG = "SHOW_VM2_HELP_DIALOG";
    public static final int MAX_CONNECT_COUNT = 3;
    private static final String TAG = "Vm2HelpDialog";
    private Context mContext;
    private TextView vContent;
    private TextView vContent2;
    private TextView vCenterEnter;
    private TextView tv_enter_later;
    /**
     * Optional; when null, the center button only dismisses the dialog and opens the page.
     */
    private ConfirmCallback onBtnEventCallback;

    public Vm2HelpDialog(@NonNull DialogContainer container) {
        super(container);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;
        // Inflated without a parent, so the XML root's layout params are dropped and the params
        // passed to addView apply instead.
        View child = LayoutInflater.from(getContext()).inflate(getDialogLayoutId(), null);
        addView(child, layoutParams);
        // A clickable view consumes touches on the content, so they do not pass to the views
        // beneath it.
        child.setClickable(true);
        // Must run after addView, because the findViewById calls in initView search the child
        // added here.
        initView();
    }

    @Override
    public int getDialogLayoutId() {
        return R.layout.dialog_vm2_help_dialog;
    }

    @Override
    public int getShadeColor() {
        return getContext().getColor(net.fennora.carman.theme.dark.R.color.C_Pop_Mask);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void initView() {
        findViewById(R.id.view_space);
        ViewGroup fl_content = findViewById(R.id.fl_content);
        findViewById(R.id.cl_root);
        vContent = findViewById(R.id.tv_content);
        vContent2 = findViewById(R.id.tv_content_2);
        vCenterEnter = findViewById(R.id.tv_center_enter);
        tv_enter_later = findViewById(R.id.tv_enter_later);

        // One listener serves both buttons and branches on the view id. Throttling drops rapid
        // repeat taps, so the page is not opened twice.
        ThrottledClickListener listener = new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Both buttons dismiss first; only the center button goes on to open the page.
                Vm2HelpDialog.this.dismiss();
                mContext = null;

                if (v.getId() == R.id.tv_center_enter) {
                    // The callback fires before the web layer is created, so the caller reacts
                    // before the page appears.
                    if (onBtnEventCallback != null) {
                        onBtnEventCallback.onConfirm();
                    }
                    // Carries the help page URL, the questionnaire title and the display flags to
                    // the web layer.
                    Bundle bundle = new Bundle();
                    bundle.putString("url", HttpConstants.getVm2HelpPageUrl());
                    bundle.putString("title", Vm2HelpDialog.this.getContext().getString(R.string.questionnaire));
                    bundle.putBoolean("KEY_IS_CENTER", true);
                    bundle.putBoolean("key_use_keyboard", true);
                    bundle.putBoolean("key_show_close_button", false);
                    L.d(TAG, "getVm2HelpPageUrl:" + HttpConstants.getVm2HelpPageUrl());
                    NormalWebviewLayer layer = new NormalWebviewLayer();
                    // Confirming inside the web layer dismisses this dialog again and clears the
                    // context reference.
                    layer.setConfirmListener(new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            Vm2HelpDialog.this.dismiss();
                            mContext = null;
                        }
                    });
                    LayerRouter.getInstance().getSecondaryLayerManager().add(layer, bundle);
                }
            }
        };
        vCenterEnter.setOnClickListener(listener);
        tv_enter_later.setOnClickListener(listener);

        /*修改背景*/
        CornerBitmapDrawable cornerBitmapDrawable = new CornerBitmapDrawable(ImageUtils.drawableToBitmap(getContext().getDrawable(net.fennora.carman.theme.dark.R.drawable.bg_phone_vm2_help)),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // The drawable is converted to a bitmap and given rounded corners of 24dp converted to
        // pixels, for example 48px at density 2.0.
        fl_content.setBackground(cornerBitmapDrawable);
        // Colors and drawables always come from the dark theme package, whatever theme the host
        // uses.
        vContent.setTextColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.P_Text_Main));
        vContent2.setTextColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.P_Text_Scend));
        tv_enter_later.setTextColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.P_Text_Scend));
        vCenterEnter.setBackground(getContext().getDrawable(net.fennora.carman.theme.dark.R.drawable.vm2_help_button_bg));
        vCenterEnter.setTextColor(getContext().getColor(net.fennora.carman.theme.dark.R.color.P_Button_Text));
    }


    @Override
    public boolean initBySelf() {
        return true;
    }

    /**
     * Changes the label of the later button, which otherwise only dismisses.
     */
    public void setCancleText(String content) {
        tv_enter_later.setText(content);
    }

    public void setContent(String content) {
        // Colors the first four characters with P_Space and the rest with P_Text_Main. For "Tip:
        // retry later", "Tip:" takes the first color. The content must be at least four characters
        // long, or setSpan throws.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getContext().getColor(net.fennora.carman.theme.dark.R.color.P_Space));
        ForegroundColorSpan foregroundColorSpan01 = new ForegroundColorSpan(getContext().getColor(net.fennora.carman.theme.dark.R.color.P_Text_Main));
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        spannableString.setSpan(foregroundColorSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(foregroundColorSpan01, 4, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        vContent.setText(spannableString);
    }

    /**
     * Plain text with no spans, unlike setContent.
     */
    public void setContent2(String content) {
        vContent2.setText(content);
    }

    public void setEnterText(String content) {
        vCenterEnter.setText(content);
    }
    /**
     * Replaces any earlier callback; pass null to stop notifications.
     */
    public void setOnBtnEventCallback(ConfirmCallback callback) {
        this.onBtnEventCallback = callback;
    }

    /**
     * Also used as the confirm listener handed to the web layer.
     */
    public interface ConfirmCallback {
        void onConfirm();
    }

}
