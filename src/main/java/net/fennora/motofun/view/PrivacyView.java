/*
 * Privacy-consent panel with a subtitle that embeds a clickable privacy-policy link, plus agree
 * and disagree buttons. The constructors that take no AttributeSet inflate layout_privacy, build
 * the subtitle, and wire both buttons to one click listener, which forwards agree to
 * VisibilityListener.onHide and disagree to onShow. Tapping the link opens the privacy URL from
 * AboutLayer in MotoNormalWebviewFragment through the hosting MainBaseActivity.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.layer2.AboutLayer;
import app.view.VisibilityListener;

import net.fennora.carman.common.base.MainBaseActivity;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.motofun.R;
import net.fennora.motofun.fragment.MotoNormalWebviewFragment;

public class PrivacyView extends LinearLayout {

    private Context context;
    private TextView tvTitleSub;
    private TextView btnAgree;
    private TextView btnDisagree;
    /**
     * May be null (single-argument constructor), in which case both buttons do nothing.
     */
    private VisibilityListener permissionBtnClickListener;

    public PrivacyView(Context context) {
        super(context);

        initView(context);
        initListener();
    }

    public PrivacyView(Context context, VisibilityListener permissionBtnClickListener) {
        super(context);
        this.permissionBtnClickListener = permissionBtnClickListener;
        initView(context);
        initListener();
    }

    private void initListener() {
        btnAgree.setOnClickListener(listener);
        btnDisagree.setOnClickListener(listener);
    }

    /**
     * Shared by both buttons and told apart by view id; clicks on other views are ignored.
     */
    private final ThrottledClickListener listener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.btn_agree) {
                if (null != permissionBtnClickListener) {
                    permissionBtnClickListener.onHide();
                }
            } else if (v.getId() == R.id.btn_disagree) {
                if (null != permissionBtnClickListener) {
                    permissionBtnClickListener.onShow();
                }
            }

        }
    };

    public PrivacyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivacyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_privacy, this, true);
        tvTitleSub = view.findViewById(R.id.tv_title_sub);
        btnAgree = view.findViewById(R.id.btn_agree);
        btnDisagree = view.findViewById(R.id.btn_disagree);

        // Three pieces joined in order; the middle one, padded with a space on each side, becomes
        // the link.
        String[] tenVerTxtAry = {context.getString(R.string.permission_title_sub_1), " " + context.getString(R.string.mideto_privacy) + " ", context.getString(R.string.permission_title_sub_2)};
        // LinkMovementMethod is what delivers taps to a ClickableSpan; without it the link would
        // not respond. The transparent highlight hides the default background flash when the link
        // is pressed.
        tvTitleSub.setMovementMethod(LinkMovementMethod.getInstance());
        tvTitleSub.setText(spanTextColorClick(tenVerTxtAry));
        tvTitleSub.setHighlightColor(Color.TRANSPARENT);
    }

    private SpannableStringBuilder spanTextColorClick(String[] tenVerTxtAry) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // len is the running end of the text appended so far, so the current piece spans len minus
        // its length to len. E.g. pieces of 12, 8 and 20 chars: after the second, len is 20 and
        // the span covers 12 to 20, spaces included.
        int len = 0;
        for (int i = 0; i < tenVerTxtAry.length; i++) {
            builder.append(tenVerTxtAry[i]);
            len += tenVerTxtAry[i].length();
            if (i == 1) {
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
                builder.setSpan(new PrivacyLinkSpan(), len - tenVerTxtAry[i].length(), len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.theme_C_Text_Link)), len - tenVerTxtAry[i].length(), len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    public class PrivacyLinkSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            // The cast below assumes the view was built with a MainBaseActivity context.
            final Bundle bundle = new Bundle();
            String url = AboutLayer.getPrivacyUrl();
            bundle.putString("url", url);
            Fragment fragment = new MotoNormalWebviewFragment();
            fragment.setArguments(bundle);
            ((MainBaseActivity) context).openFragment(fragment);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Overrides ClickableSpan's default link colour and underline so the link uses the
            // theme link colour with no underline.
            ds.setColor(getContext().getResources().getColor(R.color.theme_C_Text_Link));
            ds.setUnderlineText(false);
        }
    }
}
