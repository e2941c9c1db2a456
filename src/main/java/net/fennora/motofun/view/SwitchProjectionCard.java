/*
 * Home-screen card that switches screen mirroring through the MediaProjectService singleton and
 * shows a turn-on or turn-off label. When no projection is running, a tap asks the hosting
 * BaseActivity for media-projection permission and gets the answer in onResult, which turns
 * mirroring on after a 200 ms delay and sends the task to the background. When a projection is
 * running, a tap closes ScreenshotManager's image reader and flips the mirror flag. The label
 * follows through setTvStatus, called from the click handler, onEasyConnectStateChange,
 * onMediaProjectionPermission and every onResume after the first.
 */
package net.fennora.motofun.view;

import android.app.Activity;
import android.content.Context;
import android.media.projection.MediaProjection;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.navi.ui.AppModule;

import app.screenshot.ScreenshotManager;

import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.MediaProjectionCallback;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.stats.field.NewMotion;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.AnalyticsTracker;
import net.fennora.motofun.HomeActivity;
import net.fennora.motofun.R;

import app.card.HomeCard;

public class SwitchProjectionCard extends AbstractHomeCardView implements HomeCard, MediaProjectionCallback {

    private static final String TAG = "SwitchProjectionCard";

    private Context context;
    private final View view;
    private TextView tvText;

    public SwitchProjectionCard(@NonNull Context context) {
        this(context, null);
    }

    public SwitchProjectionCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchProjectionCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View.inflate(context, R.layout.card_switch_mirror, this);
        initView();
        view = findViewById(R.id.view_card_bg);
        tvText = findViewById(R.id.tv_text);
        view.setOnClickListener(singleClickListener);
    }

    private void initView() {
    }

    private boolean isFirst = true;
    private boolean switchMirror = false;
    private ThrottledClickListener singleClickListener = new ThrottledClickListener() {
        @Override
        public void onSingleClick(View v) {
            // Both the permission request and the later moveTaskToBack need a BaseActivity, so any
            // other context makes the tap do nothing.
            if (!(context instanceof BaseActivity)) {
                return;
            }
            L.d(TAG, "to true mirror view");
            // Passing this makes onResult receive the permission outcome.
            if (!MediaProjectService.getInstance().isProjectionStarted()) {
                L.d(TAG, "!canUseTrueMirror");
                ((BaseActivity) context).requestMediaProjection(SwitchProjectionCard.this);
            } else {
                ScreenshotManager.getInstance().closeImageReader();
                L.d(TAG, "MediaProjectService.getInstance().isTrueMirror() == " + MediaProjectService.getInstance().isTrueMirror());
                // Turning mirroring off also lets a HomeActivity host re-check navigation; turning
                // it on does not.
                if (MediaProjectService.getInstance().isTrueMirror()) {//true mirror
                    MediaProjectService.getInstance().setMirror(false);
                    setTvStatus(false);
                    if(context instanceof HomeActivity){
                        ((HomeActivity)context).checkNavigationValid();
                    }
                } else {
                    MediaProjectService.getInstance().setMirror(true);
                    setTvStatus(true);
                }
            }
        }
    };

    /**
     * Posting to tvText's queue lets callers on any thread update the label, which then changes on
     * the UI thread; true shows the turn-off text, false the turn-on text.
     */
    private synchronized void setTvStatus(boolean isTrue) {
        L.ps(TAG, "setTvStatus mirroring = " + isTrue);
        tvText.post(() -> tvText.setText(getContext().getString(isTrue ? R.string.switch_mirror_turn_off : R.string.switch_mirror_turn_on)));
    }

    @Override
    public float getViewHeight() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
    }

    @Override
    public void onResume() {
        L.d(TAG, "onResume");
        // The first resume is skipped, so the label keeps its layout text until a later resume or
        // state change.
        if (!isFirst) {
            onEasyConnectStateChange();
        }
        isFirst = false;
    }

    @Override
    public void bottomLeftClick() {

    }

    @Override
    public void bottomRightClick() {

    }

    @Override
    public void topClick() {
        view.performClick();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public AppModule getIHomeType() {
        return AppModule.SWITCH_MIRROR;
    }

    public void onEasyConnectStateChange() {
        L.d(TAG, "onEasyConnectStateChange()");
        setTvStatus(MediaProjectService.getInstance().isTrueMirror());
    }

    public void onMediaProjectionPermission(boolean hasPermission) {
        L.d(TAG, "onMediaProjectionPermission()  hasPermission  == " + hasPermission);
        // The label reflects the permission flag here, not the service's mirror flag.
        setTvStatus(hasPermission);
    }

    @Override
    public void onResult(@Nullable MediaProjection projection, int resultCode) {
        L.d(TAG, "startMediaProjectionService result :" + projection + " code:" + resultCode);
        // Any other result code leaves mirroring off and the label unchanged; onResult itself
        // never updates the label.
        if (Activity.RESULT_OK == resultCode) {
            ThreadUtils.postOnMainThread(() -> {
                MediaProjectService.getInstance().setMirror(true);
                ((BaseActivity) getContext()).moveTaskToBack(true);
                AnalyticsTracker.onAction(NewMotion.GLOBAL_MIRROR.value, TAG);
            }, 200L);
        }
    }

}
