/*
 * Base class for one cell of a palace-style grid: it builds the cell's view tree, fills it from a
 * PalaceGrid data object and gives subclasses setters for the icon, badges, title, image grid and
 * a wave progress overlay. The host calls onViewCreate first to create the layout and look up
 * every child view, then onCreate to apply the default tint, icon, corner radii and title style;
 * every setter dereferences those views, so none may run before onViewCreate. Layer changes and
 * messages go to a LayerHolder injected through setPalaceGridHolder, and setProgressStatus keeps
 * the icon state, progress overlay and pause overlay consistent with one ItemState.
 */
package net.fennora.custom.home.palace_grid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.shape.RelativeCornerSize;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;
import java.util.List;

import app.widget.CornerUtils;
import net.fennora.custom.home.CornerRadiusImageView;
import net.fennora.custom.home.GridImageView;
import net.fennora.custom.home.HomeLogger;
import net.fennora.custom.home.R;

public abstract class PalaceGridItem<T extends PalaceGrid> implements GridItemLifecycle {

    private static final String TAG = "PalaceGridItem";

    /**
     * All view fields stay null until onViewCreate assigns them from the freshly built
     * PalaceGridItemLayout.
     */
    private CornerRadiusImageView vIcon;
    private CornerRadiusImageView vIcon_Bottom_Right;
    private CornerRadiusImageView vIconPause;
    private CornerRadiusImageView vIconTopRight;
    private CornerRadiusImageView vSubscript;
    private PalaceGridItemLayout vLayout;
    private TextView vTitle;
    private WaveProgressView vProgress;
    private CornerRadiusImageView vHintPoint;
    private CornerRadiusImageView vNewSubscript;
    private CornerRadiusImageView vNewSubscriptHalf;
    private GridImageView iv_grid_view;

    /**
     * Data source for this cell: initDefault reads iconResId, icon and title from it, and
     * onViewCreate reads isChecked to pick the title view.
     */
    @NonNull
    protected final PalaceGrid palaceGrid;
    @NonNull
    protected final Context pageContext;
    /**
     * Stays null until setPalaceGridHolder runs; getHolder throws in that case, while
     * sendMessage2Holder ignores it.
     */
    @Nullable
    private LayerHolder mHolder;

    public PalaceGridItem(@NonNull Context pageContext, @NonNull PalaceGrid palaceGrid) {
        this.pageContext = pageContext;
        this.palaceGrid = palaceGrid;
    }

    /**
     * Same as the two-argument form with no Bundle; throws through getHolder if no holder was
     * injected yet.
     */
    protected void addLayer(@NonNull Class<?> layerClass) {
        getHolder().addLayer(layerClass, null);
    }

    protected void addLayer(@NonNull Class<?> layerClass, @Nullable Bundle bundle) {
        getHolder().addLayer(layerClass, bundle);
    }

    protected

    @NonNull
    Context getContext() {
        return pageContext;
    }

    /**
     * Rounds half up for positive values, e.g. density 2.75 and 5dp gives 13.75 + 0.5 = 14.25,
     * truncated to 14 px.
     */
    private int dip2px(float dipValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    @NonNull
    protected LayerHolder getHolder() {
        // Fails fast so layer calls made before setPalaceGridHolder surface immediately instead of
        // being dropped.
        if (mHolder == null) throw new RuntimeException("mHolder null");
        return mHolder;
    }

    @NonNull
    protected Resources getResources() {
        return pageContext.getResources();
    }

    /**
     * Needs the views from onViewCreate; the icon comes from iconResId when it is positive and
     * resolves, otherwise from palaceGrid.icon, otherwise the inflated icon is kept and only a
     * debug line is logged.
     */
    private void initDefault() {
        vIcon.setImageTintList(RippleColorFactory.create(getResources()));
        vIcon.setImageTintMode(PorterDuff.Mode.SRC_ATOP);
        vSubscript.setImageTintList(RippleColorFactory.create(getResources()));
        vSubscript.setImageTintMode(PorterDuff.Mode.SRC_ATOP);
        Drawable drawable = null;
        if (palaceGrid.iconResId > 0) {
            try {
                drawable = ResourcesCompat.getDrawable(getResources(), palaceGrid.iconResId, null);
            } catch (Resources.NotFoundException e) {
                // A stale or wrong resource id is logged rather than thrown, so the fallback to
                // palaceGrid.icon below can still apply.
                HomeLogger.INSTANCE.logThrowable(TAG, e);
            }
        }
        if (null == drawable && null != palaceGrid.icon) {
            drawable = palaceGrid.icon;
        }
        if (null != drawable) {
            setIcon(drawable);
        } else {
            HomeLogger.INSTANCE.debug(TAG, "iconResId:" + palaceGrid.iconResId + ", mDrawable: null !! ");
        }

        // Radius is truncated to whole pixels before use
        float radiusPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        // With density 3, 16dp becomes 48 px; that value is the icon radius here and the pixel
        // size given to the subscript and hint point setters below.
        ShapeAppearanceModel iconShapeAppearanceModel = new ShapeAppearanceModel.Builder().setAllCorners(0, radiusPx).build();
        setIconShapeAppearanceModel(iconShapeAppearanceModel, (int) radiusPx);

        // Relative corner size 0.5 makes each corner half the shorter side, which describes a
        // fully round shape.
        ShapeAppearanceModel hintPointShapeAppearanceModel = new ShapeAppearanceModel.Builder().
                setAllCorners(new RoundedCornerTreatment()).
                setAllCornerSizes(new RelativeCornerSize(0.5f)).build();
        setSubscriptShapeAppearanceModel(hintPointShapeAppearanceModel, (int) radiusPx);
        setHintPointShapeAppearanceModel(hintPointShapeAppearanceModel, (int) radiusPx);

        // Opaque white text; the 16sp size is converted to pixels because setTitleSize interprets
        // its argument as px.
        setTitleColor(0xFFFFFFFF);
        setTitleSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        // At this point vTitle may already be the checked-state view swapped in by onViewCreate,
        // so the text lands on whichever title is visible.
        setTitle(palaceGrid.title);
        // Gives the progress overlay the same corner radius as the icon so it covers it exactly.
        CornerUtils.setRadius(vProgress, radiusPx);
    }

    @Override
    @CallSuper
    public void onCreate() {
        // Subclasses overriding this must call super, otherwise the default icon, title and corner
        // setup never happen.
        initDefault();
    }

    @Override
    @CallSuper
    public void onDestroy() {
        // The null check lets onDestroy run even when onViewCreate never did; stopping ends the
        // wave animation.
        if (null != vProgress) {
            vProgress.stop();
        }
    }

    /**
     * Empty hook; subclasses receive holder messages here and must call super.
     */
    @CallSuper
    public void onReceiveMessage(@NonNull Message msg) {

    }

    @NonNull
    public final View onViewCreate(LayoutInflater inflater, ViewGroup container) {
        // The layout is built in code rather than inflated, and the lookups below depend on it
        // containing views with these ids.
        vLayout = new PalaceGridItemLayout(getContext());
        vIcon = vLayout.findViewById(R.id.iv_icon);
        vTitle = vLayout.findViewById(R.id.tv_title);
        vHintPoint = vLayout.findViewById(R.id.iv_hint_point);
        vNewSubscript = vLayout.findViewById(R.id.iv_new_subscript);
        vNewSubscriptHalf = vLayout.findViewById(R.id.iv_new_subscript_half);
        vIcon_Bottom_Right = vLayout.findViewById(R.id.iv_subscript_bottom_right);
        vIconTopRight = vLayout.findViewById(R.id.iv_top_right);
        vSubscript = vLayout.findViewById(R.id.iv_subscript);
        vProgress = vLayout.findViewById(R.id.iv_progress);
        vIconPause = vLayout.findViewById(R.id.iv_pause);
        iv_grid_view = vLayout.findViewById(R.id.iv_grid_view);
        // For a checked grid the plain title is hidden and vTitle is repointed at the title inside
        // cl_title, so every later title setter targets that view instead.
        if (palaceGrid.isChecked()) {
            vTitle.setVisibility(View.GONE);
            vTitle = vLayout.findViewById(R.id.tv_title_bg);
            ((ConstraintLayout) vLayout.findViewById(R.id.cl_title)).setVisibility(View.VISIBLE);
        }
        return vLayout;
    }


    /**
     * Returns false to report the click as not handled; subclasses override to consume it.
     */
    public boolean performClick() {
        return false;
    }

    /**
     * Delegates with a null Bundle; like every layer method it requires an injected holder.
     */
    protected void replaceAllLayer(@NonNull Class<?> layerClass) {
        getHolder().replaceAllLayer(layerClass, null);
    }

    protected void replaceAllLayer(@NonNull Class<?> layerClass, @Nullable Bundle bundle) {
        getHolder().replaceAllLayer(layerClass, bundle);
    }

    protected void replaceLayer(@NonNull Class<?> layerClass) {
        getHolder().replaceLayer(layerClass, null);
    }

    protected void replaceLayer(@NonNull Class<?> layerClass, @Nullable Bundle bundle) {
        getHolder().replaceLayer(layerClass, bundle);
    }

    /**
     * Unlike the layer methods this never throws: the message is dropped when the holder is
     * missing, is not a PalaceGridHolder, or has no handler.
     */
    public final void sendMessage2Holder(@NonNull Message msg) {
        if (mHolder instanceof PalaceGridHolder) {
            Handler handler = ((PalaceGridHolder) mHolder).getMessageHandler();
            if (handler != null) handler.sendMessage(msg);
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    protected void setBottomRightHalf(@DrawableRes int resource) {
        vIcon_Bottom_Right.setImageResource(resource);
    }

    protected void setBottomRightHalf(@Nullable Drawable drawable) {
        vIcon_Bottom_Right.setImageDrawable(drawable);
    }

    protected void setBottomRightHalf(@NonNull Bitmap bitmap) {
        vIcon_Bottom_Right.setImageBitmap(bitmap);
    }

    /**
     * 小红点
     */

    protected void setHintPoint(@DrawableRes int resource) {
        vHintPoint.setImageResource(resource);
    }

    protected void setHintPoint(@Nullable Drawable drawable) {
        vHintPoint.setImageDrawable(drawable);
    }

    protected void setHintPoint(@NonNull Bitmap bitmap) {
        vHintPoint.setImageBitmap(bitmap);
    }

    /**
     * Only the pixel size is applied, as the hint point's corner radius.
     */
    protected void setHintPointShapeAppearanceModel(@NonNull ShapeAppearanceModel model, int size) {
        vHintPoint.setCornerRadius(size);
    }

    protected void setIcon(@NonNull Drawable drawable) {
        vIcon.setImageDrawable(drawable);
    }

    protected void setIcon(@NonNull Bitmap bitmap) {
        vIcon.setImageBitmap(bitmap);
    }

    protected void setIconBackground(@NonNull Drawable drawable) {
        vIcon.setBackground(drawable);
    }

    protected void setIconBackgroundColor(@ColorInt int color) {
        vIcon.setBackgroundColor(color);
    }

    protected void setIconBackgroundResource(@DrawableRes int resource) {
        vIcon.setBackgroundResource(resource);
    }

    /**
     * A null listener clears both views; otherwise a tap on the top-right badge is forwarded
     * through vIcon.performClick, so both views run the same listener.
     */
    protected void setIconClickListener(@Nullable OnIconClickListener listener) {
        if (null == listener) {
            vIcon.setOnClickListener(null);
            vIconTopRight.setOnClickListener(null);

        } else {
            vIcon.setOnClickListener(v -> {
                listener.onClick();
            });
            vIconTopRight.setOnClickListener(v -> vIcon.performClick());
        }
    }

    /**
     * Icon and pause overlay get the same radius so the overlay lines up with the icon; the half
     * badge and bottom-right badge get rounded corners through setCornerRounded with their own
     * second argument.
     */
    protected void setIconShapeAppearanceModel(@NonNull ShapeAppearanceModel model, int size) {
        vIcon.setCornerRadius(size);
        vIconPause.setCornerRadius(size);
        vNewSubscriptHalf.setCornerRounded(size, 2);
        vIcon_Bottom_Right.setCornerRounded(size, 3);


    }

    /**
     * Wraps each bitmap in a BitmapDrawable, keeping list order; an empty list clears the grid
     * view's images.
     */
    protected void setImageBitmaps(List<Bitmap> list) {
        List<Drawable> drawableList = new ArrayList<>();
        for (Bitmap bitmap : list) {
            Drawable drawable = new BitmapDrawable(bitmap);
            drawableList.add(drawable);
        }
        iv_grid_view.setImages(drawableList);
    }

    protected void setImageDrawables(List<Drawable> drawableList) {
        iv_grid_view.setImages(drawableList);
    }

    /**
     * 角标
     */

    protected void setNewSubscript(@DrawableRes int resource) {
        vNewSubscript.setImageResource(resource);
    }

    protected void setNewSubscript(@Nullable Drawable drawable) {
        vNewSubscript.setImageDrawable(drawable);
    }

    protected void setNewSubscript(@NonNull Bitmap bitmap) {
        vNewSubscript.setImageBitmap(bitmap);
    }

    /**
     * 半角标
     */

    @SuppressLint("UseCompatLoadingForDrawables")
    protected void setNewSubscriptHalf(@DrawableRes int resource) {
        vNewSubscriptHalf.setImageResource(resource);
    }

    protected void setNewSubscriptHalf(@Nullable Drawable drawable) {
        vNewSubscriptHalf.setImageDrawable(drawable);
    }

    protected void setNewSubscriptHalf(@NonNull Bitmap bitmap) {
        vNewSubscriptHalf.setImageBitmap(bitmap);
    }

    /**
     * Package-private injection point; must run before addLayer, replaceLayer or replaceAllLayer.
     */
    void setPalaceGridHolder(@NonNull LayerHolder holder) {
        mHolder = holder;
    }

    /**
     * @param progress 进度
     */

    protected void setProgress(int progress) {
        // Switching to PROGRESS first makes the overlay visible; the animation starts only when
        // not already running, so repeated progress updates don't restart it.
        setProgressStatus(ItemState.PROGRESS);
        vProgress.setProgress(progress);
        if (!vProgress.isRunning()) vProgress.start();
    }

    /**
     * Invalidating after stopping redraws the overlay in its frozen state.
     */
    private void setProgressPause() {
        if (vProgress.isRunning()) vProgress.stop();
        vProgress.invalidate();
    }

    protected void setProgressStatus(ItemState item) {
        if (vProgress == null) {
            Log.e(TAG, "setProgressStatus null");
        }
        // DEFAULT clears pressed and selected on icon and subscript; WAIT sets selected and hides
        // both overlays; PROGRESS shows only the wave; PAUSE shows wave and pause overlay and
        // freezes the wave. Only DEFAULT clears selected, so WAIT's selection persists through
        // PROGRESS and PAUSE.
        switch (item) {
            case DEFAULT:
                vIcon.setPressed(false);
                vIcon.setSelected(false);
                vSubscript.setPressed(false);
                vSubscript.setSelected(false);
                vProgress.setVisibility(View.INVISIBLE);
                vIconPause.setVisibility(View.INVISIBLE);
                setProgressPause();
                break;
            case WAIT:
                vIcon.setSelected(true);
                vSubscript.setSelected(true);
                vProgress.setVisibility(View.INVISIBLE);
                vIconPause.setVisibility(View.INVISIBLE);
                setProgressPause();
                break;
            // The wave animation is not started here; setProgress starts it after setting the
            // value.
            case PROGRESS:
                vIcon.setPressed(false);
                vProgress.setVisibility(View.VISIBLE);
                vIconPause.setVisibility(View.INVISIBLE);
                break;
            case PAUSE:
                vIcon.setPressed(false);
                vProgress.setVisibility(View.VISIBLE);
                vIconPause.setVisibility(View.VISIBLE);
                setProgressPause();
                break;
            default:
                break;
        }
    }

    /**
     * 角标
     */

    protected void setSubscript(@DrawableRes int resource) {
        vSubscript.setImageResource(resource);
    }

    protected void setSubscript(@NonNull Drawable drawable) {
        vSubscript.setImageDrawable(drawable);
    }

    protected void setSubscript(@NonNull Bitmap bitmap) {
        vSubscript.setImageBitmap(bitmap);
    }

    /**
     * Placement of the subscript is handled by the layout, not by this item.
     */
    protected void setSubscriptGravity(int gravity) {
        vLayout.setSubscriptGravity(gravity);
    }

    protected void setSubscriptShapeAppearanceModel(@NonNull ShapeAppearanceModel model, int size) {
        vSubscript.setCornerRadius(size);
    }

    @Deprecated
    protected void setSubscriptTop() {
        vLayout.setSubscriptGravity(Gravity.END | Gravity.TOP);
    }

    /**
     * requestLayout lets the title resize to the new text.
     */
    protected void setTitle(String title) {
        vTitle.setText(title);
        vTitle.requestLayout();
    }

    protected void setTitle(@StringRes int resId) {
        vTitle.setText(getResources().getString(resId));
        vTitle.requestLayout();
    }

    /**
     * Applies only when the current title view is a ShadeTittleTextView; the int is passed on as
     * its border color.
     */
    protected void setTitleBackground(int strSize) {
        if (vTitle instanceof ShadeTittleTextView) {
            ((ShadeTittleTextView) vTitle).setBorderColor(strSize);
        }
    }

    /**
     * With bottomMargin the title gets 8dp horizontal and 5dp vertical padding, one line and a 1dp
     * bottom margin, and its parent gets the same horizontal padding; the casts require a
     * ConstraintLayout parent.
     */
    protected void setTitleBackground(Drawable drawable, boolean bottomMargin) {
        vTitle.setBackground(drawable);
        if (bottomMargin) {
            int left = dip2px(8);
            int top = dip2px(5);
            int right = dip2px(8);
            int bottom = dip2px(5);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vTitle.getLayoutParams();
            vTitle.setPadding(left, top, right, bottom);
            vTitle.setMaxLines(1);
            layoutParams.bottomMargin = dip2px(1);
            vTitle.setLayoutParams(layoutParams);
            ConstraintLayout cl = ((ConstraintLayout) vTitle.getParent());
            cl.setPadding(left, 0, right, 0);
        }
    }

    protected void setTitleColor(@ColorInt int color) {
        vTitle.setTextColor(color);
    }

    /**
     * Size is in pixels, not sp, which is why initDefault converts 16sp before calling this.
     */
    protected void setTitleSize(float size) {
        vTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * top right
     */

    protected void setTopRightResource(@DrawableRes int resource) {
        // Image for the top-right badge, whose taps are forwarded to the icon once a click
        // listener is set.
        vIconTopRight.setImageResource(resource);
    }

    protected void setTopRightResource(Drawable drawable) {
        vIconTopRight.setImageDrawable(drawable);
    }
}
