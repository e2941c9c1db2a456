/*
 * Builds a home-screen "more" card. It inflates home_view_more, then creates an icon and a text in
 * code and puts them into rl_part1, arranged for landscape (x600 by x442) or portrait (x442 by
 * x600). The theme value from HomeThemeHelper picks the backgrounds: 1 selects home_more_bg and
 * home_view_base_full_bg, and any other value selects the night drawables. The view registers with
 * HomeThemeHelper, so a theme change rebuilds the card. Taps on rl_part1 go to the
 * MoreActionListener set through setOnMoreAction.
 */
package net.fennora.carman.view.home;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback2.HomeModelListener;
import app.common.HomeThemeHelper;

import net.fennora.carman.common.R;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OrientationManager;

public class HomeMoreView extends RelativeLayout implements HomeModelListener {
    private static final String TAG = "HomePhoneNewView";
    private Context context;
    //布局
    private RelativeLayout rl_part1;
    private TextView tv_desc;
    private ImageView iv_more;
    private View rootView;
    private boolean isLand;
    /**
     * Theme model last read from HomeThemeHelper or received in homeModelChange, and read by every
     * layout rebuild.
     */
    private int value;
    private MoreActionListener mMoreActionListener;
    public HomeMoreView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HomeMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HomeMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the XML root's layout attributes are not applied; addView
        // then gives it the RelativeLayout default (wrap content) params.
        rootView = LayoutInflater.from(context).inflate(net.fennora.carman.ec.R.layout.home_view_more, null);
        value = HomeThemeHelper.getInstance().getThemeModel(context);
        if (value == 1) {
            rootView.setBackgroundResource(net.fennora.carman.ec.R.drawable.home_more_bg);
        } else {
            // setStatusLayout replaces this background right away, using the night land drawable
            // for any value other than 1.
            rootView.setBackgroundColor(Color.TRANSPARENT);
        }
        rl_part1 = rootView.findViewById(net.fennora.carman.ec.R.id.rl_part1);
        addView(rootView);
        initInflate();
        // The first layout always uses the landscape arrangement, whatever the device orientation.
        setStatusLayout(true);
        HomeThemeHelper.getInstance().addListener(context, this);
    }

    private void initInflate() {
        tv_desc = new TextView(context);
        iv_more = new ImageView(context);
        // The id is required because tv_desc's BELOW and ALIGN_START rules refer to it.
        iv_more.setId(net.fennora.carman.common.R.id.id_home_more_iv);
    }

    private void setStatusLayout(boolean orientation) {
        if (value == 1) {
            rootView.setBackgroundResource(net.fennora.carman.ec.R.drawable.home_more_bg);
        } else {
            rootView.setBackgroundResource(R.drawable.home_view_base_land_part0_night_bg);
        }
        if (orientation) {
            addLandStatusLayout();
        } else {
            addPortStatusLayout();
        }
    }

    private void addLandStatusLayout() {
        // A view that still has a parent cannot be added again, so the icon is detached before
        // being placed anew.
        if (iv_more.getParent() != null) {
            ((RelativeLayout) iv_more.getParent()).removeView(iv_more);
        }
        // Clears the previous arrangement, including tv_desc, so each rebuild starts from an empty
        // container.
        rl_part1.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.x600), (int) getResources().getDimension(R.dimen.x442));
        rl_part1.setLayoutParams(params);
        // The click listener is replaced on each rebuild, and setOnMoreAction must have been
        // called before the first tap.
        rl_part1.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View view) {
                mMoreActionListener.onMoreClick();
            }
        });
        if (value == 1) {
            rl_part1.setBackgroundResource(R.drawable.home_view_base_full_bg);
        } else {
            rl_part1.setBackgroundResource(R.drawable.home_view_base_full_night_bg);
        }
        params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.x120), (int) getResources().getDimension(R.dimen.x120));
        params.setMarginStart((int) getResources().getDimension(R.dimen.x48));
        params.topMargin = (int) getResources().getDimension(R.dimen.x72);
        iv_more.setLayoutParams(params);
        rl_part1.addView(iv_more);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, net.fennora.carman.common.R.id.id_home_more_iv);
        params.addRule(RelativeLayout.ALIGN_START, net.fennora.carman.common.R.id.id_home_more_iv);
        params.topMargin = (int) getResources().getDimension(R.dimen.x30);
        tv_desc.setLayoutParams(params);
        // The size is applied in pixels because the dimension resource is already resolved to
        // pixels.
        tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getResources().getDimension(R.dimen.x72));
        tv_desc.setTextColor(Color.parseColor("#ffffff"));
        tv_desc.setText(getResources().getString(R.string.home_card_link));
        tv_desc.setIncludeFontPadding(false);
        tv_desc.setGravity(Gravity.LEFT);
        rl_part1.addView(tv_desc);
    }

    private void addPortStatusLayout() {
        if (iv_more.getParent() != null) {
            ((RelativeLayout) iv_more.getParent()).removeView(iv_more);
        }
        // Portrait also detaches tv_desc before clearing, then adds both views back in the same
        // order.
        if (tv_desc.getParent() != null) {
            ((RelativeLayout) tv_desc.getParent()).removeView(tv_desc);
        }
        rl_part1.removeAllViews();
        // Width and height are swapped compared with landscape: x442 wide by x600 high.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.x442), (int) getResources().getDimension(R.dimen.x600));
        rl_part1.setLayoutParams(params);
        rl_part1.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View view) {
                mMoreActionListener.onMoreClick();
            }
        });
        if (value == 1) {
            rl_part1.setBackgroundResource(R.drawable.home_view_base_full_bg);
        } else {
            rl_part1.setBackgroundResource(R.drawable.home_view_base_full_night_bg);
        }
        params = new RelativeLayout.LayoutParams((int) getResources().getDimension(R.dimen.x120), (int) getResources().getDimension(R.dimen.x120));
        params.topMargin = (int) getResources().getDimension(R.dimen.x72);
        params.setMarginStart((int) getResources().getDimension(R.dimen.x48));
        iv_more.setLayoutParams(params);
        // Only the portrait arrangement clears the icon background, and it shows home_more_more
        // text instead of home_card_link.
        iv_more.setBackgroundColor(Color.TRANSPARENT);
        rl_part1.addView(iv_more);

        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.id_home_more_iv);
        params.addRule(RelativeLayout.ALIGN_START, R.id.id_home_more_iv);
        params.topMargin = (int) getResources().getDimension(R.dimen.x30);
        tv_desc.setLayoutParams(params);
        tv_desc.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getResources().getDimension(R.dimen.x72));
        tv_desc.setTextColor(Color.parseColor("#ffffff"));
        tv_desc.setText(getResources().getString(R.string.home_more_more));
        tv_desc.setIncludeFontPadding(false);
        rl_part1.addView(tv_desc);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 横竖屏切换时调用
     */
    public void orientationChangeLayout(boolean orientation) {
        // The argument is not used; OrientationManager decides, and true selects the landscape
        // arrangement.
        setStatusLayout(OrientationManager.get().isLand(context));
    }


    @Override
    public void homeModelChange(int value) {
        L.e(TAG, "----------homeModelChange---------" + value);
        // Stores the new theme before rebuilding, so the backgrounds below follow it.
        this.value = value;
        // After a theme change the card is always rebuilt in the landscape arrangement.
        setStatusLayout(true);
    }

    public void setOnMoreAction(MoreActionListener listener) {
        mMoreActionListener = listener;
    }

    /**
     * Receives taps on the card container, throttled by ThrottledClickListener.
     */
    public interface MoreActionListener {
        void onMoreClick();
    }
}
