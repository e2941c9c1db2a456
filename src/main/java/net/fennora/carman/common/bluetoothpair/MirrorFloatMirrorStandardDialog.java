/*
 * Shows a centered dialog whose width follows the phone's aspect ratio and the capture
 * configuration, with a title, content text and either two side buttons or one centered button.
 * The constructor computes the width, inflates and adds the layout, binds the views and applies
 * the current theme. Theme updates are subscribed in onShow and unsubscribed in onDismiss. Each
 * button click may dismiss the dialog and then forwards to the KeyClickHandler set through
 * setActionListener. The text setters use the bound views, so they rely on the constructor having
 * passed both size checks.
 */
package net.fennora.carman.common.bluetoothpair;

import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.navi.ui.KeyClickHandler;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.base.mirror.DialogContainer;
import net.fennora.carman.common.base.mirror.MirrorDialog;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.theme.OnThemeChangedListener;
import net.fennora.carman.theme.Theme;
import net.fennora.carman.theme.ThemeManager;
import net.fennora.carman.theme.dark.R;
import net.fennora.carman.utils.DimenUtil;
import net.fennora.carman.utils.DisplayMetricsUtil;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OutlineProvider;
import net.fennora.carman.utils.Protocol;

public class MirrorFloatMirrorStandardDialog extends MirrorDialog implements OnThemeChangedListener {
    public MirrorFloatMirrorStandardDialog(@NonNull DialogContainer dialogContainer) {
        super(dialogContainer);
        // With a zero phone dimension no ratio can be formed, so the constructor returns before
        // inflating anything and the view fields stay null.
        Point phoneSize = DisplayMetricsUtil.getPhoneDisplaySize(AppContext.getApplication());
        if (phoneSize.x == 0 || phoneSize.y == 0) {
            L.d(TAG, "phoneSize.x == 0 || phoneSize.y == 0");
            return;
        }

        Protocol.ReqConfigCapture capture = MediaProjectService.getInstance().getDefaultReqConfigCapture();
        // The ratio is short side over long side, so it is at most 1 whatever the orientation. For
        // example, 1080 by 2340 gives about 0.4615.
        float phoneRatio = Math.min(phoneSize.x, phoneSize.y) * 1.0f / Math.max(phoneSize.x, phoneSize.y);
        // A missing capture config or a zero capture size also stops construction before any view
        // exists.
        if (capture == null || capture.getDeviceWidth() == 0 || capture.getDeviceHeight() == 0) {
            L.d(TAG, "capture == null || capture.getDeviceWidth() == 0 || capture.getDeviceHeight() == 0");
            return;
        }
        float networkRatio = capture.getDeviceWidth() * 1.0f / capture.getDeviceHeight();
        // The dialog is width-bound when the capture is narrower than the phone. For example, an
        // 800 by 1600 capture gives 0.5, which is not below 0.4615, so the width is recomputed
        // below.
        boolean isWidthBinded = networkRatio < phoneRatio;
        int modifyHeight = dialogContainer.getHeight();
        int modifyWidth = dialogContainer.getWidth();
        // On a relatively wider device screen, the width follows the phone's aspect ratio
        if (!isWidthBinded) {
            // The width is taken from the container height. For example, a height of 600 times
            // 0.4615 gives 276 after truncation.
            modifyWidth = (int) (modifyHeight * phoneRatio);
        }
        // This must be stored before getDialogWidth is called for the layout params two steps
        // later, or the width would come out from 0.
        this.modifyWidth = modifyWidth;

        setCancelable(false);
        setClickable(true);
        setCanceledOnTouchOutside(false);
        // The view is inflated without a parent, so its size comes only from the explicit layout
        // params added next.
        View view = LayoutInflater.from(getContext()).inflate(getDialogLayoutId(), null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getDialogWidth(),
                getDialogHeight());
        layoutParams.gravity = Gravity.CENTER;
        addView(view, layoutParams);
        // initView looks up children with findViewById, so it has to run after the inflated view
        // is added.
        initView();
        L.d(TAG, "modifyWidth = " + modifyWidth + "  modifyHeight = " + modifyHeight);
        // The current theme is applied now because the listener is only registered once the dialog
        // is shown.
        onThemeChanged(ThemeManager.get().getTheme(getContext()));
    }

    private static final String TAG = "MirrorFloatMirrorStandardDialog";
    private View vRoot;
    private View vCenterLine;
    private View vBottom;
    private View vDivider;
    protected TextView vTitle;
    protected TextView vContent;
    protected TextView vCancel;
    protected TextView vEnter;
    protected TextView vCenterEnter;
    private KeyClickHandler mActionListener;
    private boolean isReverseButton;
    @Nullable
    protected String mTitle, mContent;
    /**
     * While true, every button click dismisses the dialog before the listener is notified.
     */
    private boolean mDismissClickButton = true;
    /**
     * This is the width in pixels computed in the constructor and stays 0 if construction returned
     * early.
     */
    private int modifyWidth;

    /**
     * This is the dimension resource used as the corner radius when the root is clipped in
     * initView.
     */
    public int getClipRect() {
        return R.dimen.r_5;
    }

    @Override
    public int getDialogLayoutId() {
        return net.fennora.carman.common.R.layout.dialog_mirror_standard_float;
    }

    @Override
    public int getDialogWidth() {
        // 24dp is converted to pixels and subtracted from the computed width. For example, if that
        // conversion gives 48px, a width of 276 becomes 228.
        return (int) (modifyWidth - DimenUtil.dp2Pixel(getContext(), 24f));
    }

    @Override
    public void initView() {
        vRoot = findViewById(net.fennora.carman.common.R.id.root_dialog_view);
        vCenterLine = findViewById(net.fennora.carman.common.R.id.v_center_line);
        vBottom = findViewById(net.fennora.carman.common.R.id.v_bottom);
        vDivider = findViewById(net.fennora.carman.common.R.id.line_divider);
        vTitle = findViewById(net.fennora.carman.common.R.id.tv_title);
        vContent = findViewById(net.fennora.carman.common.R.id.tv_content);
        vCancel = findViewById(net.fennora.carman.common.R.id.tv_cancel);
        vEnter = findViewById(net.fennora.carman.common.R.id.tv_enter);
        vCenterEnter = findViewById(net.fennora.carman.common.R.id.tv_center_enter);
        // Cancel normally reports onCancelClick. With isReverseButton set it reports onEnterClick,
        // so the two side buttons swap meaning.
        vCancel.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mDismissClickButton) {
                    dismiss();
                }
                if (mActionListener != null) {
                    if (isReverseButton) {
                        mActionListener.onEnterClick();
                    } else {
                        mActionListener.onCancelClick();
                    }
                }
            }
        });

        // This mirrors the cancel handler: it reports onEnterClick, or onCancelClick when
        // reversed.
        vEnter.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mDismissClickButton) {
                    dismiss();
                }
                if (mActionListener != null) {
                    if (isReverseButton) {
                        mActionListener.onCancelClick();
                    } else {
                        mActionListener.onEnterClick();
                    }
                }
            }
        });

        // The centered button has no reversed form and always reports onCenterEnterClick.
        vCenterEnter.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mDismissClickButton) {
                    dismiss();
                }
                if (mActionListener != null) {
                    mActionListener.onCenterEnterClick();
                }
            }
        });
        OutlineProvider.clipRoundRect(vRoot, getClipRect());
    }

    @Override
    public boolean initBySelf() {
        return true;
    }

    @Override
    public void onDismiss(int reason) {
        super.onDismiss(reason);
        // This pairs with the registration in onShow so that a dismissed dialog no longer receives
        // theme changes.
        ThemeManager.get().removeThemeChangeListener(this);
    }

    @Override
    public void onShow() {
        super.onShow();
        ThemeManager.get().addThemeChangeListener(getContext(), this);
    }

    @Override
    public void onThemeChanged(@NonNull Theme theme) {
        L.d(TAG, "onThemeChanged: " + theme);
        // vRoot is null when the constructor returned before binding views, and then there is
        // nothing to recolor.
        if (vRoot == null) {
            return;
        }
        vRoot.setBackgroundColor(theme.color(R.color.c_popup_bg));
        vBottom.setBackgroundColor(theme.color(R.color.c_popup_btn));
        vTitle.setTextColor(theme.color(R.color.c_t1));
        vContent.setTextColor(theme.color(R.color.c_t1));
        vCancel.setTextColor(theme.color(R.color.c_t1));
        vCancel.setBackground(theme.drawable(getContext(), R.drawable.theme_c_popup_btn_selector));
        vCenterEnter.setBackground(theme.drawable(getContext(), R.drawable.theme_c_popup_btn_selector));
        vEnter.setBackground(theme.drawable(getContext(), R.drawable.theme_c_popup_btn_selector));
        vCenterEnter.setTextColor(theme.color(R.color.c_t_popup));
        vEnter.setTextColor(theme.color(R.color.c_t_popup));
        vDivider.setBackgroundColor(theme.color(R.color.c_l4));
    }

    public void setActionListener(KeyClickHandler actionListener) {
        mActionListener = actionListener;
    }


    /**
     * Each resource overload resolves the string and delegates to its String form.
     */
    public void setCancelText(@StringRes int resId) {
        setCancelText(getResources().getString(resId));
    }

    public void setCenterEnterText(@StringRes int resId) {
        setCenterEnterText(getResources().getString(resId));
    }

    public void setContent(@StringRes int resId) {
        setContent(getResources().getString(resId));
    }

    public void setEnterText(@StringRes int resId) {
        setEnterText(getResources().getString(resId));
    }

    public void setTitle(@StringRes int resId) {
        setTitle(getResources().getString(resId));
    }

    public void setCancelText(String text) {
        vCancel.setText(text);
    }

    /**
     * This switches the dialog to single-button mode by hiding both side buttons and their divider
     * before the centered button is shown.
     */
    public void setCenterEnterText(String text) {
        vCancel.setVisibility(View.GONE);
        vEnter.setVisibility(View.GONE);
        vDivider.setVisibility(View.GONE);
        vCenterEnter.setVisibility(View.VISIBLE);
        vCenterEnter.setText(text);
    }

    public void setContent(String text) {
        // Content set without a gravity is centered.
        setContent(text, Gravity.CENTER);
    }

    public void setEnterText(String text) {
        vEnter.setText(text);
    }

    public void setTitle(String title) {
        mTitle = title;
        // A null or empty title hides the title row, gives the content 12dp top and bottom margins
        // and shows the center line instead. The cast requires the content view to sit in a
        // ConstraintLayout.
        if (mTitle == null || mTitle.length() == 0) {
            vTitle.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vContent.getLayoutParams();
            layoutParams.topMargin = DimenUtil.dp2PixelSize(getContext(), 12);
            layoutParams.bottomMargin = DimenUtil.dp2PixelSize(getContext(), 12);
            vContent.setLayoutParams(layoutParams);
            vCenterLine.setVisibility(View.VISIBLE);
            return;
        }
        // Margins changed by an earlier empty title are not reset here when a title is set later.
        vTitle.setVisibility(View.VISIBLE);
        vTitle.setText(mTitle);
        vCenterLine.setVisibility(View.GONE);
    }

    public void setContent(@StringRes int res, int gravity) {
        setContent(getResources().getString(res), gravity);
    }


    public void setContent(String content, int gravity) {
        // Setting content always makes the content view visible, even if it was hidden.
        mContent = content;
        vContent.setGravity(gravity);
        vContent.setText(mContent);
        vContent.setVisibility(View.VISIBLE);
    }


}
