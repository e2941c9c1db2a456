// Stand-in for XPopup's LoadingPopupView (com.lxj.xpopup, not served): a centred spinner with an
// optional text (layout _xpopup_center_impl_loading).
package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.lxj.xpopup.R;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.util.XPopupUtils;

/**
 * This stub takes the title in its constructor and always uses the built-in layout, unlike XPopup,
 * which takes a layout id in the constructor and sets the title through setTitle.
 */
public class LoadingPopupView extends BasePopupView {
    private final CharSequence title;

    public LoadingPopupView(Context context, CharSequence title) {
        super(context);
        this.title = title;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout._xpopup_center_impl_loading;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView titleView = findViewById(R.id.tv_title);
        getChildAt(0).setBackground(XPopupUtils.createDrawable(getResources().getColor(
                popupInfo.isDarkTheme ? R.color._xpopup_dark_color : R.color._xpopup_white_color), popupInfo.borderRadius));
        titleView.setTextColor(getResources().getColor(popupInfo.isDarkTheme ? R.color._xpopup_white_color : R.color._xpopup_dark_color));
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }
}
