/*
 * Builds the phone-mirror home screen as a paged grid of cards. The constructor inflates a layout
 * for the current orientation and fills cardList with the cards PageSetting.getHomeArray() allows.
 * It then lets MirrorAppPositionHelper load the rest, sizes the pager grid and binds CardAdapter.
 * cardList is shared with the helper, which calls back into createCard and onCardsRefreshed;
 * loading, adding, resuming and destroying synchronize on the list itself. A main-looper Handler
 * serializes and debounces card rebuilds requested by events, VIP changes and app loading, and
 * onDestroy undoes the registrations made during construction.
 */
package net.fennora.carman.mirror;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mideto.map.sdk.enums.ShowTrackMode;

import app.model.TaggedValue;

import app.applist.AppInfoManager;
import app.binding.ids.MapManager;
import app.channel.MemberCenterSwitch;
import app.links.LinkManager;
import app.navi.ui.AppModule;
import app.palace.MirrorAppPositionHelper;
import authorization.MapboxPresenter;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.ScreenSize;
import net.fennora.carman.common.view.IMirrorCard;
import net.fennora.carman.common.view.MirrorHomeViewPager;
import net.fennora.carman.common.view.PagerIndicatorView;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.carman.thirdapp.receiver.InstallAppBroadcastReceiver;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.DrivingModeUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OrientationManager;
import net.fennora.carman.utils.OverSeaHelper;
import net.fennora.carman.utils.PageSetting;
import net.fennora.carman.utils.ScreenUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机投屏首页
 */
public class MirrorHomeCardView extends ConstraintLayout implements MirrorAppPositionHelper.CardProvider {
    private static final String TAG = "MirrorHomeCardView";
    private MirrorHomeViewPager viewPager;
    private final CardAdapter adapter = new CardAdapter();
    /**
     * Data source for the adapter, also handed to MirrorAppPositionHelper, which rearranges it;
     * getView casts each element to View, so only View-based cards can be added.
     */
    private final List<IMirrorCard> cardList = new ArrayList<>();
    private MirrorAppPositionHelper appPositionHelper;
    /**
     * Package-private so PageChangeForwarder can drive page selection on it; it is null if the
     * inflated layout lacks the view, and every use here checks for that.
     */
    PagerIndicatorView indicatorView;

    private boolean cardsLoaded = false;
    /**
     * Message 3 resets the cards and message 4 reloads them with updateCards(0). Each first
     * removes pending copies of itself, so a burst collapses to one rebuild, followed by rebinding
     * the adapter. Messages 1 and 2 only re-arm message 0 for 100 ms later, which then calls
     * updateCards(1). Example: message 1 at t=0 and message 2 at t=60 ms drop the first pending 0,
     * so updateCards(1) runs once at about t=160 ms.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    removeMessages(0);
                    appPositionHelper.updateCards(1);
                    break;
                case 1:
                case 2:
                    removeMessages(0);
                    sendEmptyMessageDelayed(0, 100);
                    break;
                case 3:
                    removeMessages(3);
                    appPositionHelper.resetCards();
                    onCardsRefreshed(false);
                    break;
                case 4:
                    removeMessages(4);
                    appPositionHelper.updateCards(0);
                    onCardsRefreshed(false);
                    break;
            }
        }
    };

    public MirrorHomeCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorHomeCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Orientation is read only here, so the landscape or portrait layout stays fixed for this
        // view's lifetime.
        if (OrientationManager.get().isLand(getContext())) {
            inflate(context, net.fennora.carman.ec.R.layout.mirror_home_card_view_land, this);
        } else {
            inflate(context, net.fennora.carman.ec.R.layout.mirror_home_card_view_port, this);
        }
        viewPager = findViewById(net.fennora.carman.ec.R.id.view_pager);
        // The extra 20 dp of bottom padding applies only when hosted in an Activity in SDK mode.
        if (context instanceof Activity && Config.isSdk()) {
            viewPager.setPadding(0, 0, 0, ScreenUtils.dp2px(context, 20));
        }
        indicatorView = findViewById(net.fennora.carman.ec.R.id.indicator_view);
        // Fixed home cards go in before the helper exists and before the adapter is set, so the
        // first bind already sees them.
        addFixCards();
        initCards();
        setupViewPager();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Visibility is evaluated now and again whenever the pager reports a layout change.
        updateIndicatorVisibility();
    }

    /**
     * If AppInfoManager is already initialized, the helper loads its cards synchronously under the
     * list lock; otherwise loading waits for refreshThirdApp. Either way the helper is registered
     * with PageSetting, AppInfoManager and InstallAppBroadcastReceiver, so resets, app-list
     * changes and installs reach it; onDestroy removes the same three registrations.
     */
    private void initCards() {
        appPositionHelper = new MirrorAppPositionHelper(getContext(), cardList, this);
        if (AppInfoManager.getInstance().isInitialized()) {
            synchronized (cardList) {
                appPositionHelper.loadCards();
            }
        } else {
            // once the third-party apps are loaded, the cards are rebuilt on the main thread
            AppInfoManager.getInstance().refreshThirdApp(() -> handler.sendEmptyMessage(4));
        }
        PageSetting.getInstance().addCardResetListener(appPositionHelper);
        AppInfoManager.getInstance().addListener(appPositionHelper);
        InstallAppBroadcastReceiver.registerListener(appPositionHelper);
    }

    /**
     * The indicator is hidden only when the pager reports exactly one page; with zero pages, or
     * with two or more (e.g. 3 pages), it is shown.
     */
    private void updateIndicatorVisibility() {
        if (indicatorView == null) {
            return;
        }
        if (getPageSize() == 1) {
            indicatorView.setVisibility(GONE);
        } else {
            indicatorView.setVisibility(VISIBLE);
        }
    }

    /**
     * Creates a card for each module in PageSetting.getHomeArray(), in that order, and skips
     * modules for which createCard returns null.
     */
    private void addFixCards() {
        List<AppModule> array = PageSetting.getHomeArray();
        L.d(TAG, "addFixCard  array = " + array);
        IMirrorCard IMirrorCard;
        for (int i = 0; i < array.size(); i++) {
            IMirrorCard = createCard(array.get(i));
            if (IMirrorCard != null) {
                synchronized (cardList) {
                    cardList.add(IMirrorCard);
                }
            }
        }
    }

    /**
     * Wires the layout and page listeners, then sizes the grid. In an Activity it uses the longer
     * and shorter screen sides; otherwise it uses MediaProjectService.sScreenPoint, with a minimum
     * horizontal page offset picked by the mirror ratio. The adapter is attached last, after the
     * grid is configured.
     */
    private void setupViewPager() {
        viewPager.setOnLayoutChangedListener((pageCount, currentItem) -> {
            L.d(TAG, "onLayoutChanged() pageCount:" + pageCount + " currentItem:" + currentItem);
            if (indicatorView != null) {
                // Posting defers the update to the indicator's queue; indicators are rebuilt only
                // for at least one page and a non-negative current item, while visibility is
                // refreshed either way.
                indicatorView.post(() -> {
                    if (pageCount >= 1 && currentItem >= 0) {
                        indicatorView.createIndicators(pageCount, currentItem);
                    }
                    updateIndicatorVisibility();
                });
            }
        });
        viewPager.setOnPageChangeListener(new PageChangeForwarder(this));
        Point point;
        if (getContext() instanceof Activity) {
            int heightPixels = ScreenSize.getMaxSide();
            int widthPixels = ScreenSize.getMinSide();
            // The longer side is passed as height and the shorter as width, so the result does not
            // depend on how the phone is held.
            point = OrientationManager.calculateHomeCardGrid(false, heightPixels, widthPixels);
            viewPager.initGrid(0, point.y, point.x);
        } else {
            point = MediaProjectService.sScreenPoint;
            if (OrientationManager.get().isLand(getContext())) {
                viewPager.initGrid(0, point.y, point.x);
                // Landscape mirror ratios at or above 2.6666667 get a 0.15 offset; lower ratios
                // get 0.35.
                if (OrientationManager.get().getMirrorRatio() >= 2.6666667f) {
                    viewPager.setHorizontalMinPageOffset(0.15f);
                } else {
                    viewPager.setHorizontalMinPageOffset(0.35f);
                }
            } else {
                // In portrait, ratios at or below 0.82191783 use 0.15 and larger ratios use 0.4.
                if (OrientationManager.get().getMirrorRatio() <= 0.82191783f) {
                    //横竖屏适配
                    viewPager.setHorizontalMinPageOffset(0.15f);
                } else {
                    viewPager.setHorizontalMinPageOffset(0.4f);
                }
                viewPager.initGrid(0, point.y, point.x);
            }
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Exposes cardList directly to the pager; item ids are just positions, so they change when
     * cards are reordered.
     */
    class CardAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cardList.size();
        }

        @Override
        public Object getItem(int i) {
            return cardList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View card = (View) cardList.get(i);
            viewGroup.addView(card);
            return card;
        }
    }

    public void onPause() {
        L.d(TAG, "onPause()");
    }

    /**
     * Forwards onResume to each non-null card while holding the list lock, then re-evaluates
     * indicator visibility.
     */
    public void onResume() {
        L.d(TAG, "onResume()");
        L.d(TAG, "mCardList = " + cardList);
        synchronized (cardList) {
            if (cardList.size() > 0) {
                for (IMirrorCard c : cardList) {
                    if (c != null) {
                        c.onResume();
                    }
                }
            }
        }
        updateIndicatorVisibility();
    }

    /**
     * Only the MapBox and Spotify cards get a VIP icon refresh, and only if they have been
     * created.
     */
    public void refreshVipIcons() {
        if (mapBoxCard != null) {
            mapBoxCard.refreshVipIcon();
        }
        if (spotifyCard != null) {
            spotifyCard.refreshVipIcon();
        }
    }

    /**
     * Debounces a full reset: a pending message 3 is replaced, so calls within 100 ms of each
     * other lead to one resetCards. VIP icons are refreshed at once, not after the delay.
     */
    public void scheduleHomeRefresh() {
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 100);
        refreshVipIcons();
    }

    /**
     * Pops the layer stack back to its root, then animates to page 0 only if another page is
     * showing.
     */
    public void resetToFirstPage() {
        LayerRouter.getInstance().popToRoot();
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, true);
        }
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public int getPageSize() {
        return viewPager.getPageCount();
    }

    /**
     * Cached card instances, one per module type; createCard builds each lazily and keeps it even
     * when it then returns null for that module.
     */
    private MirrorMapBoxCard mapBoxCard;
    private MirrorMapBoxCard mapBoxTrackCard;
    private MirrorMapBoxCard mapBoxGroupCard;
    private MirrorSpotifyCard spotifyCard;
    private MirrorLocalMusicCard localMusicCard;
    private MirrorYoutubeCard youtubeCard;
    private MirrorPhoneCard phoneCard;
    private MirrorSettingCard settingCard;
    private MirrorManagerAppCard managerAppCard;
    private MirrorGoogleCard googleCard;
    private MirrorMemberCenterCard memberCenterCard;

    @Override
    public synchronized IMirrorCard createCard(AppModule type) {
        switch (type) {
            case MAPBOX:
                if (mapBoxCard == null) {
                    mapBoxCard = new MirrorMapBoxCard(getContext(), 0);
                }
                // The current listener is reapplied on every call, so a listener set before the
                // card existed still reaches it.
                mapBoxCard.setOnMapClickListener(mapClickListener);
                if (Config.isSdk()) {
                    if (LinkManager.getSdk().isSupportMapBox()) {
                        return mapBoxCard;
                    }
                    return null;
                }
                if (MapboxPresenter.isMapboxOpen()) {
                    return mapBoxCard;
                }
                return null;
            case MAPBOX_TRACK:
                if (mapBoxTrackCard == null) {
                    mapBoxTrackCard = new MirrorMapBoxCard(getContext(), 1);
                }
                mapBoxTrackCard.setOnMapClickListener(mapClickListener);
                // 离线轨迹不需要 CardView
                if (MapManager.instance.getShowTrackMode() != ShowTrackMode.ONLINE) {
                    return null;
                }
                if (Config.isSdk()) {
                    if (LinkManager.getSdk().isSupportMapBox()) {
                        return mapBoxTrackCard;
                    }
                    return null;
                }
                if (MapboxPresenter.isMapboxOpen()) {
                    return mapBoxTrackCard;
                }
                return null;
            case MAPBOX_GROUP:
                if (mapBoxGroupCard == null) {
                    mapBoxGroupCard = new MirrorMapBoxCard(getContext(), 2);
                }
                mapBoxGroupCard.setOnMapClickListener(mapClickListener);
                // The group card is returned only while MapManager reports the group visible.
                if (!MapManager.instance.getGroupVisible()) {
                    return null;
                }
                if (Config.isSdk()) {
                    if (LinkManager.getSdk().isSupportMapBox()) {
                        return mapBoxGroupCard;
                    }
                    return null;
                }
                if (MapboxPresenter.isMapboxOpen()) {
                    return mapBoxGroupCard;
                }
                return null;
            case SPOTIFY:
                if (spotifyCard == null) {
                    spotifyCard = new MirrorSpotifyCard(getContext());
                }
                if (Config.isSdk()) {
                    if (LinkManager.getSdk().isSupportSpotify()) {
                        return spotifyCard;
                    }
                    return null;
                }
                if (OverSeaHelper.isSpotifyOpen(getContext())) {
                    return spotifyCard;
                }
                return null;
            case MUSIC:
                if (localMusicCard == null) {
                    localMusicCard = new MirrorLocalMusicCard(getContext());
                }
                if (Config.isSdk()) {
                    if (LinkManager.getSdk().isSupportLocalMusic()) {
                        return localMusicCard;
                    }
                    return null;
                }
                // Outside SDK mode, local music is offered unconditionally.
                return localMusicCard;
            case YOUTOBE:
                if (youtubeCard == null) {
                    youtubeCard = new MirrorYoutubeCard(getContext());
                }
                if (Config.isSdk()) {
                    if (LinkManager.getSdk().isSupportYoutube()) {
                        return youtubeCard;
                    }
                    return null;
                }
                if (OverSeaHelper.isShowYoutube(getContext())) {
                    return youtubeCard;
                }
                return null;
            case PHONE:
                if (phoneCard == null) {
                    phoneCard = new MirrorPhoneCard(getContext());
                }
                return phoneCard;
            case SETTING:
                if (settingCard == null) {
                    settingCard = new MirrorSettingCard(getContext());
                }
                // The settings card is offered only when this view lives in an Activity context.
                if (getContext() instanceof Activity) {
                    return settingCard;
                }
                return null;
            case OTA:
                return null;
            case MANAGER_APP:
                if (managerAppCard == null) {
                    managerAppCard = new MirrorManagerAppCard(getContext());
                }
                return managerAppCard;
            case GOOGLE_MAP:
                if (Config.isSdk()) {
                    // In SDK mode this card needs Google Maps support without Google navigation
                    // support; isShowGoogleMaps in PalaceGridItemGoogleMap uses the navigation
                    // flag instead.
                    if (LinkManager.getSdk().isSupportGoogleMap() && !LinkManager.getSdk().isSupportGoogleNavi()) {
                        if (googleCard == null) {
                            // The AppInfo carrying the localized map name and the Google Maps
                            // package is attached once, when the card is first built.
                            googleCard = new MirrorGoogleCard(getContext());
                            AppInfo info = new AppInfo();
                            info.setName(getContext().getString(R.string.tts_map));
                            info.setPackage_name("com.google.android.apps.maps");
                            googleCard.setAppInfo(info);
                        }
                        return googleCard;
                    } else {
                        return null;
                    }
                } else {
                    if (CarConnection.isSpFlavorTwo()) {
                        if (googleCard == null) {
                            googleCard = new MirrorGoogleCard(getContext());
                            AppInfo info = new AppInfo();
                            info.setName(getContext().getString(R.string.tts_map));
                            info.setPackage_name("com.google.android.apps.maps");
                            googleCard.setAppInfo(info);
                        }
                        return googleCard;
                    }
                    return null;
                }
            case MEMBER_CENTER:
                if (memberCenterCard == null) {
                    memberCenterCard = new MirrorMemberCenterCard(getContext());
                }
                if (Config.isSdk()) {
                    return null;
                }
                // Shown when MapBox is open, or when the member-centre switch is available and not
                // restricted.
                if (MapboxPresenter.isMapboxOpen() || (MemberCenterSwitch.isAvailable() && !MemberCenterSwitch.isRestricted())) {
                    return memberCenterCard;
                }
                return null;
            default:
                return null;
        }
    }

    @Override
    public void onCardsRefreshed(boolean moveToEnd) {
        L.ps(TAG, "onAccomplish() moveToEnd:" + moveToEnd);
        ThreadUtils.runOnMainThread(() -> viewPager.setAdapter(adapter));
    }

    /**
     * Undoes the constructor's wiring. It clears the pager listeners, destroys each card and
     * empties the list under its lock, then removes the EventBus registration and the helper's
     * three listener registrations.
     */
    public void onDestroy() {
        L.d(TAG, "onDestroy()");
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
            viewPager.setOnLayoutChangedListener(null);
        }
        synchronized (cardList) {
            if (cardList.size() > 0) {
                for (IMirrorCard c : cardList) {
                    c.onDestroy();
                }
                cardList.clear();
            }
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        PageSetting.getInstance().removeCardResetListener(appPositionHelper);
        AppInfoManager.getInstance().removeListener(appPositionHelper);
        InstallAppBroadcastReceiver.unregisterListener(appPositionHelper);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaggedValue tg) {
        if (tg != null) {
            switch (tg.getType()) {
                case 2013:
                    L.d(TAG, "EVENT_UPDATE_HOME_STATE is phone = " + (getContext() instanceof Activity));
                    handler.sendEmptyMessage(3);
                    break;
            }
        }
    }

    /** VipStatus posts this after the membership cache changed: the cards' badges and choice follow. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipStatusChanged(String event) {
        if ("event_vip_status".equals(event)) {
            scheduleHomeRefresh();
        }
    }

    private MirrorMapBoxCard.OnMapClickListener mapClickListener;

    /**
     * Stored so that cards created later receive it in createCard, and pushed at once to whichever
     * of the three map cards already exist.
     */
    public void setOnMapClickListener(MirrorMapBoxCard.OnMapClickListener onMapClickListener) {
        this.mapClickListener = onMapClickListener;
        if (mapBoxCard != null) {
            mapBoxCard.setOnMapClickListener(onMapClickListener);
        }
        if (mapBoxTrackCard != null) {
            mapBoxTrackCard.setOnMapClickListener(onMapClickListener);
        }
        if (mapBoxGroupCard != null) {
            mapBoxGroupCard.setOnMapClickListener(onMapClickListener);
        }
    }

    /**
     * Only Google Maps and generic app cards re-check the driving mode, after the current mode is
     * logged.
     */
    public void checkDrivingModes() {
        L.d(TAG, "drivingMode is: " + DrivingModeUtils.getDrivingMode(getContext()));
        for (IMirrorCard card : cardList) {
            if (card.getCardType() == AppModule.GOOGLE_MAP || card.getCardType() == AppModule.APP) {
                card.checkDrivingMode();
            }
        }
    }
}
