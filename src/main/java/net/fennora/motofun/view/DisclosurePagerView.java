/*
 * Disclosure page with agree and disagree buttons that report to a VisibilityListener, and two
 * text lines filled with the app name. The layout is inflated and the buttons are wired only in
 * initView, which the two Context constructors call.
 */
package net.fennora.motofun.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.view.VisibilityListener;

import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.motofun.R;

public class DisclosurePagerView extends LinearLayout  {


    private Context context;

    /**
     * Both buttons share this listener and are told apart by view id: agree calls onHide and
     * disagree calls onShow. It reads permissionBtnClickListener at click time, so it uses the
     * value the constructor assigns after this field is initialized.
     */
    private final ThrottledClickListener listener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.btn_agree) {
                if (permissionBtnClickListener != null) {
                    permissionBtnClickListener.onHide();
                }
            } else if (v.getId() == R.id.btn_disagree) {
                if (permissionBtnClickListener != null) {
                    permissionBtnClickListener.onShow();
                }
            }
        }
    };

    private VisibilityListener permissionBtnClickListener;

    /**
     * Leaves the listener null, so both buttons do nothing when clicked.
     */
    public DisclosurePagerView(Context context) {
        super(context);
        initView(context);
    }


    public DisclosurePagerView(Context context, VisibilityListener permissionBtnClickListener) {
        super(context);
        this.permissionBtnClickListener = permissionBtnClickListener;
        initView(context);
    }

    public DisclosurePagerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DisclosurePagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("StringFormatMatches")
    private void initView(Context context) {
        this.context = context;
        // With attachToRoot true, inflate returns this view itself, so view.findViewById and
        // findViewById search the same tree.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_disclosure_pager, this, true);
        view.findViewById(R.id.btn_agree).setOnClickListener(listener);
        view.findViewById(R.id.btn_disagree).setOnClickListener(listener);
        // The first format string receives the app name twice and the second receives it once. The
        // lint check on format argument counts is suppressed for this method.
        String appName = context.getString(R.string.app_name);
        ((TextView) findViewById(R.id.tv_content_1_1)).setText(String.format((context.getString(R.string.apply_app_manager_list_content)), appName, appName));
        ((TextView) findViewById(R.id.tv_content_2_1)).setText(String.format((context.getString(R.string.apply_call_log_title_content)), appName));
    }
}
