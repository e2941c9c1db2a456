// Stand-in for XPopup's ConfirmPopupView (com.lxj.xpopup, not served): a centred dialog with a title,
// a text and cancel / confirm buttons (layout _xpopup_center_impl_confirm, or bindLayoutId when given);
// a click calls its listener, then dismisses the popup when popupInfo.autoDismiss.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.R;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.util.XPopupUtils;

/**
 * When content is empty, this stub shows hint as the content text. XPopup does not put hint in the
 * content text: it uses it only as the hint of the input field in its input dialog.
 */
public class ConfirmPopupView extends BasePopupView {
    private final int bindLayoutId;
    private CharSequence title, content, hint, cancelText, confirmText;
    private OnConfirmListener confirmListener;
    private OnCancelListener cancelListener;
    public boolean isHideCancel;

    public ConfirmPopupView(Context context, int bindLayoutId) {
        super(context);
        this.bindLayoutId = bindLayoutId;
    }

    @Override
    protected int getImplLayoutId() {
        return bindLayoutId != 0 ? bindLayoutId : R.layout._xpopup_center_impl_confirm;
    }

    public View getContentView() {
        return getChildAt(0);
    }

    public ConfirmPopupView setTitleContent(CharSequence title, CharSequence content, CharSequence hint) {
        this.title = title;
        this.content = content;
        this.hint = hint;
        return this;
    }

    public ConfirmPopupView setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ConfirmPopupView setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public ConfirmPopupView setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView titleView = findViewById(R.id.tv_title);
        TextView contentView = findViewById(R.id.tv_content);
        TextView cancelView = findViewById(R.id.tv_cancel);
        TextView confirmView = findViewById(R.id.tv_confirm);
        getContentView().setBackground(XPopupUtils.createDrawable(getResources().getColor(
                popupInfo.isDarkTheme ? R.color._xpopup_dark_color : R.color._xpopup_white_color), popupInfo.borderRadius));
        int textColor = getResources().getColor(popupInfo.isDarkTheme ? R.color._xpopup_white_color : R.color._xpopup_dark_color);
        titleView.setTextColor(textColor);
        contentView.setTextColor(textColor);
        show(titleView, title);
        show(contentView, TextUtils.isEmpty(content) ? hint : content);
        if (!TextUtils.isEmpty(cancelText)) cancelView.setText(cancelText);
        if (!TextUtils.isEmpty(confirmText)) confirmView.setText(confirmText);
        if (isHideCancel) cancelView.setVisibility(GONE);
        cancelView.setOnClickListener(v -> {
            if (cancelListener != null) cancelListener.onCancel();
            if (popupInfo.autoDismiss) dismiss();
        });
        confirmView.setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onConfirm();
            if (popupInfo.autoDismiss) dismiss();
        });
    }

    private static void show(TextView view, CharSequence text) {
        if (view == null) return;
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
