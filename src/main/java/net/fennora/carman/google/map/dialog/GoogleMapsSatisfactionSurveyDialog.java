/*
 * Shows a full-screen survey card with a two-coloured main message, a secondary line, a confirm
 * button and a later button, and reports the user's choice to a SurveyEventListener. The
 * constructor inflates the layout into itself and immediately calls initView, which finds the
 * views, wires one shared click listener and applies theme colours and backgrounds. Callers then
 * fill the texts through the setters and register the listener. The dialog never dismisses itself,
 * so what happens after a choice is up to the listener.
 */
package net.fennora.carman.google.map.dialog;

import android.annotation.SuppressLint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import net.fennora.carman.common.base.mirror.DialogContainer;
import net.fennora.carman.common.base.mirror.MirrorDialog;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.ec.R;
import net.fennora.carman.utils.ImageUtils;
import net.fennora.carman.view.CornerBitmapDrawable;

@SuppressLint("ViewConstructor")
public class GoogleMapsSatisfactionSurveyDialog extends MirrorDialog {

    private static String TAG = GoogleMapsSatisfactionSurveyDialog.class.getSimpleName();
    public static String SUMBIT_HELP_DIALOG = "SUMBIT_HELP_DIALOG";
    public static String SHOW_MAPS_SATISFACTION_DIALOG = "SHOW_MAPS_SATISFACTION_DIALOG";
    private TextView vContent;
    private TextView vContent2;
    private TextView vCenterEnter;
    private TextView tv_enter_later;
    private SurveyEventListener onBtnEventCallback;

    public GoogleMapsSatisfactionSurveyDialog(@NonNull DialogContainer container) {
        super(container);
        View inflate = LayoutInflater.from(getContext()).inflate(getDialogLayoutId(), null);
        // Width and height are both -1, which FrameLayout.LayoutParams reads as MATCH_PARENT.
        // Making the inflated root clickable means it consumes taps that no child handles, so
        // those taps do not reach views behind the card.
        addView(inflate, new FrameLayout.LayoutParams(getDialogWidth(), getDialogHeight()));
        inflate.setClickable(true);
        initView();
    }

    @Override
    public int getDialogLayoutId() {
        return R.layout.dialog_google_satisfaction_survey;
    }

    @Override
    public boolean initBySelf() {
        // Returns true to match the constructor, which inflates the layout and runs initView
        // itself.
        return true;
    }

    @Override
    public int getDialogWidth() {
        return -1;
    }

    @Override
    public int getDialogHeight() {
        return -1;
    }

    @Override
    public int getShadeColor() {
        return getContext().getColor(net.fennora.carman.theme.dark.R.color.C_Pop_Mask);
    }


    @Override
    public void initView() {
        ViewGroup contentView = findViewById(R.id.fl_content);
        vContent = findViewById(R.id.tv_content);
        vContent2 = findViewById(R.id.tv_content_2);
        vCenterEnter = findViewById(R.id.tv_center_enter);
        tv_enter_later = findViewById(R.id.tv_enter_later);
        View viewSpace = findViewById(R.id.view_space);
        // One listener serves all three views and branches on view id. The confirm button calls
        // onConfirm, while both the later button and the view_space area call onCancel. With no
        // callback registered, every click is ignored.
        ThrottledClickListener throttledClickListener = new ThrottledClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (view.getId() == R.id.tv_center_enter) {
                    if (onBtnEventCallback != null) {
                        onBtnEventCallback.onConfirm();
                    }
                } else if (view.getId() == R.id.tv_enter_later || view.getId() == R.id.view_space) {
                    if (onBtnEventCallback != null) {
                        onBtnEventCallback.onCancel();
                    }
                }
            }
        };
        vCenterEnter.setOnClickListener(throttledClickListener);
        tv_enter_later.setOnClickListener(throttledClickListener);
        viewSpace.setOnClickListener(throttledClickListener);
        // The themed popup image is turned into a bitmap and wrapped in a CornerBitmapDrawable.
        // The 24 dp second argument is converted to pixels using the display density, for example
        // 60 px at density 2.5.
        contentView.setBackground(new CornerBitmapDrawable(ImageUtils.drawableToBitmap(ContextCompat.getDrawable(getContext(), net.fennora.carman.theme.dark.R.drawable.theme_ivi_question_img_popbg)), TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics())));
        vContent.setTextColor(ContextCompat.getColor(getContext(), net.fennora.carman.theme.dark.R.color.P_Text_Main));
        vContent2.setTextColor(ContextCompat.getColor(getContext(), net.fennora.carman.theme.dark.R.color.P_Text_Scend));
        tv_enter_later.setTextColor(ContextCompat.getColor(getContext(), net.fennora.carman.theme.dark.R.color.P_Text_Scend));
        vCenterEnter.setBackground(ContextCompat.getDrawable(getContext(), net.fennora.carman.theme.dark.R.drawable.vm2_help_button_bg));
        vCenterEnter.setTextColor(ContextCompat.getColor(getContext(), net.fennora.carman.theme.dark.R.color.P_Button_Text));


    }

    public void setCancleText(String cancleText) {
        tv_enter_later.setText(cancleText);
    }

    /**
     * Builds the message as two coloured runs: the start text plus a trailing space takes P_Space,
     * and the end text takes P_Text_Main. For example, "Rate" and "the map" give startEnd = 5 and
     * spans [0,5) and [5,12).
     */
    public void setContent(String contenStart, String contentEnd) {
        ForegroundColorSpan orangeColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                net.fennora.carman.theme.dark.R.color.P_Space));
        ForegroundColorSpan whiteColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                net.fennora.carman.theme.dark.R.color.P_Text_Main));
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        contentBuilder.append(contenStart);
        contentBuilder.append(" ");
        int startEnd = contentBuilder.length();
        contentBuilder.setSpan(orangeColorSpan, 0, startEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentBuilder.append(contentEnd);
        contentBuilder.setSpan(whiteColorSpan, startEnd, contentBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        vContent.setText(contentBuilder);
    }

    public void setContent2(String content) {
        vContent2.setText(content);
    }

    public void setEnterText(String btnText) {
        vCenterEnter.setText(btnText);
    }

    /**
     * Replaces any earlier listener, and null turns all three buttons into no-ops.
     */
    public void setOnBtnEventCallback(SurveyEventListener onBtnEventCallback) {
        this.onBtnEventCallback = onBtnEventCallback;
    }

    public interface SurveyEventListener {
        void onConfirm();

        void onCancel();
    }
}
