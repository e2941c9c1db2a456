/*
 * Home-screen card for local music. It inflates a card layout and hides the track name, play/pause
 * and next controls. A tap on its background asks PermissionCheck for permission code 16 and, if
 * that is granted, shows LocalMusicLayer through LayerRouter. To the home host it reports the
 * MUSIC module and a 110 dp height, and topClick replays a background tap. As a PlayingCallBack it
 * reacts only to pause and resume, by swapping the play/pause icon; the other playback callbacks
 * and home-card hooks are empty.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.home.SpeechAppLauncher;

import app.navi.ui.AppModule;

import java.util.ArrayList;

import net.fennora.carman.common.R;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.dialog.StandardOneButtonNoTitleDialog;
import net.fennora.carman.common.dialog.VirtualDialogFactory;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.music.callback.PlayingCallBack;
import net.fennora.carman.music.layer.LocalMusicLayer;
import net.fennora.carman.music.modle.AudioInfo;
import net.fennora.carman.music.modle.PlayModel;
import net.fennora.carman.system.impl.WhichAppDialog;
import net.fennora.carman.utils.MusicHelper;
import net.fennora.carman.utils.PermissionCheck;
import net.fennora.carman.utils.SpUtil;

import org.jetbrains.annotations.NotNull;

import app.card.HomeCard;

public class MusicLocalCard extends AbstractHomeCardView implements HomeCard, PlayingCallBack {

    public static final int PERMISSION_READ_ES_CODE = 0xBC;
    private static final String TAG = "MusicLocalCard";

    private final TextView mInfo;
    private final ImageView mPlayPause;
    private final View view;
    private Context mContext;
    private final String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Chains to the three-argument constructor, which does the view setup, then stores the context
     * that the dialog and app-launch helpers use.
     */
    public MusicLocalCard(@NonNull Context context) {
        this(context, null);
        mContext = context;

    }

    public MusicLocalCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public MusicLocalCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as the root attaches card_music_local as children, so the findViewById
        // calls below search it.
        inflate(context, net.fennora.motofun.R.layout.card_music_local, this);
        view = findViewById(net.fennora.motofun.R.id.view_card_bg);
        mInfo = findViewById(net.fennora.motofun.R.id.tv_audio_name);
        mPlayPause = findViewById(net.fennora.motofun.R.id.iv_music_play_pause);
        // The track name and play/pause start hidden. The pause and resume callbacks still change
        // the icon while it is hidden.
        mInfo.setVisibility(GONE);
        mPlayPause.setVisibility(GONE);

        // The next button is hidden and keeps no reference, so nothing here touches it again.
        findViewById(net.fennora.motofun.R.id.iv_music_next).setVisibility(GONE);
        setListener();
    }

    private void setListener() {
        // The whole card background is the tap target, and ThrottledClickListener routes taps into
        // onSingleClick.
        view.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                    // 16 is passed to PermissionCheck as its permission selector. The layer opens
                    // only when the result reports a grant; a denial does nothing here.
                    PermissionCheck.startCheckPermission(16, (PermissionCheck.RequestResultListener) isGrant -> {
                        if (isGrant) {
                            LayerRouter.getInstance().showFragment(new LocalMusicLayer());
                        }
                    });
            }
        });
    }



    /**
     * The null check covers the factory returning no dialog, in which case nothing is shown.
     */
    private void showMusicNoticeDialog() {
        StandardOneButtonNoTitleDialog dialog = VirtualDialogFactory.createDialog(StandardOneButtonNoTitleDialog.class);
        if (dialog != null) {
            dialog.setContent(R.string.dialog_choose_music_source);
            dialog.setCenterEnterText(R.string.button_confirm);
            dialog.show();
        }
    }

    /**
     * Chooses how to open a music player from the installed list. Exactly one player is saved
     * under which_music and launched directly, two or more open a picker, and none, or a null
     * list, shows a long toast.
     */
    private void showMusicSelectDialog() {
        ArrayList<PackageInfo> packageinfos = MusicHelper.getAailableMusic(mContext);
        if (packageinfos != null && packageinfos.size() > 0) {
            if (packageinfos.size() == 1) {
                // Saving before launching records the single player as the choice. This launch
                // passes true, while the picker path passes false and saves nothing.
                SpUtil.put(mContext, "which_music", packageinfos.get(0).packageName);
                SpeechAppLauncher.getInstance().launchApp(mContext, packageinfos.get(0).packageName, true);
            } else {
                WhichAppDialog appDialog = VirtualDialogFactory.createDialog(WhichAppDialog.class);
                appDialog.setPackageInfos(packageinfos);
                appDialog.setTitle(R.string.which_music_title);
                // On selection the dialog is closed first, then the chosen package is launched.
                appDialog.setListner(new WhichAppDialog.AppSelectListener() {
                    @Override
                    public void onAppSelected(PackageInfo packageInfo) {
                        appDialog.dismiss();
                        SpeechAppLauncher.getInstance().launchApp(mContext, packageInfo.packageName, false);
                    }
                });
                // Keeps an already visible dialog from being shown a second time.
                if (!appDialog.isShowing())
                    appDialog.show();
            }
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.no_music_player), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public AppModule getIHomeType() {
        return AppModule.MUSIC;
    }

    @Override
    public float getViewHeight() {
        // Converts 110 dp to pixels for the screen density; at density 2.5 this is 275 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
    }

    @Override
    public void onRefresh() {
    }


    @Override
    public void onDestroy() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Lets the host trigger the card action. performClick runs the same throttled background
     * listener as a real tap.
     */
    @Override
    public void topClick() {
        if (view != null) {
            view.performClick();
        }
    }

    @Override
    public void bottomLeftClick() {
    }

    @Override
    public void bottomRightClick() {
    }

    @Override
    public void playingBegin(@NotNull AudioInfo audioInfo) {

    }

    @Override
    public void playingLength(long dur) {

    }

    /**
     * needPause is ignored: this always shows the play icon, so the button offers to resume.
     */
    @Override
    public void playingPause(boolean needPause) {
        if (mPlayPause != null) {
            mPlayPause.setImageResource(net.fennora.motofun.R.drawable.icon_moto_home_music_play);
        }
    }

    @Override
    public void playingProgress(long position, long duration) {

    }

    @Override
    public void playingPosition(int position) {

    }

    /**
     * Shows the pause icon while playback runs.
     */
    @Override
    public void playingResume() {
        if (mPlayPause != null) {
            mPlayPause.setImageResource(net.fennora.motofun.R.drawable.icon_moto_home_music_pause);
        }
    }

    @Override
    public void playingModel(@NotNull PlayModel playModel) {

    }

    @Override
    public void isCollected(String appName, boolean isCollected) {

    }

}
