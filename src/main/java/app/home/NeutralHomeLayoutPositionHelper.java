/*
 * Keeps the home page card list and its HomeCardView in step: each change to the shared cardList
 * is paired with an add, insert-at or remove call on the view. Third-party app cards are built
 * from AppInfoManager's app infos. Callbacks from AppInfoManager and the install receiver move or
 * drop cards by package name. A single "blank" AddThirdAppCard is kept while third-party apps are
 * supported (showEntry) and removed otherwise, and the list is trimmed above a cap. Built-in cards
 * are reordered from PageSetting's home array, and release() must be called to unregister both
 * listeners.
 */
package app.home;

import android.content.Context;
import android.util.SparseArray;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.applist.AppInfoManager;
import app.applist.AppListNewPositionHelper;
import app.card.HomeCard;
import app.card.HomeCardItem;
import app.card.HomeCardView;
import app.listener.AppActionListener;
import app.listener.AppInstallListener;
import app.navi.ui.AppModule;

import settings.SettingsStore;

import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.carman.thirdapp.receiver.InstallAppBroadcastReceiver;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.PageSetting;
import net.fennora.motofun.view.AddThirdAppCard;
import net.fennora.motofun.view.AppBaseCard;
import net.fennora.motofun.view.JaldaNoCard;
import net.fennora.motofun.view.MusicLocalCard;
import net.fennora.motofun.view.NaviCard;
import net.fennora.motofun.view.PhoneCard;
import net.fennora.motofun.view.ThirdAppCard;

public class NeutralHomeLayoutPositionHelper implements AppActionListener, AppInstallListener {

    private Context context;
    /**
     * Raw-typed list of HomeCard objects shared with the caller, so every read casts. Each add,
     * insert or remove here is mirrored with the same change on cardView.
     */
    private List cardList;
    /**
     * Added to a type's index in the home array to get its target position in cardList in
     * restoreCards.
     */
    private int insertOffset;
    private HomeCardView cardView;
    /**
     * Read and cleared only in onHomeResume; when true, that resume rebuilds the built-in cards
     * through refreshHomeArray.
     */
    private boolean pendingQqMusicRestore;
    /**
     * Whether third-party app cards and the blank card are shown. It is re-read from
     * AppInfoManager.isSupported() at construction, in initThirdAppPage and in onHomeResume, and
     * cleared by disable().
     */
    private boolean showEntry;
    /**
     * Last state passed to onWebCarDvrEnable; it starts false, so a first call with false changes
     * nothing.
     */
    private boolean jaldaNoEnabled;

    /**
     * Registers with AppInfoManager and the install receiver straight away; release() undoes both
     * registrations.
     */
    public NeutralHomeLayoutPositionHelper(Context context, HomeCardView cardView, List cardList, int insertOffset) {
        this.context = context;
        this.cardList = cardList;
        this.insertOffset = insertOffset;
        this.cardView = cardView;
        pendingQqMusicRestore = false;
        showEntry = AppInfoManager.getInstance().isSupported();
        AppInfoManager.getInstance().addListener(this);
        InstallAppBroadcastReceiver.registerListener(this);
    }

    /**
     * Each deleted package that has a card loses it from list and view, and the blank card is
     * re-checked after each one. Packages with no card are skipped.
     */
    @Override
    public void onDeleteAction(int position, List<AppInfo> deleteApps) {
        for (AppInfo info : deleteApps) {
            int index = indexOfAppCard(info.getPackage_name());
            if (index != -1) {
                HomeCard card = (HomeCard) cardList.remove(index);
                removeCardFromView(card);
                updateBlankCard();
            }
        }
    }

    /**
     * Re-reads third-party support from the current car connection, then adds cards for the app
     * infos not already listed and trims any overflow.
     */
    public void initThirdAppPage() {
        L.d("NeutralHomeLayoutPositionHelper", "initThirdAppPage");
        CarConnection connection = PxcManager.getInstance(context).getCarConnector();
        AppInfoManager.getInstance().setSupportApp(connection.isThirdPartyAppSupported(), connection.isSyncMirrorOrientation());
        showEntry = AppInfoManager.getInstance().isSupported();
        addThirdAppCards(AppInfoManager.getInstance().copyAppInfos());
        trimExcessCards();
    }

    /**
     * 本地的卡片精品
     */
    private void addThirdAppCards(List<AppInfo> infoList) {
        // Nothing is added when third-party apps are unsupported or the list is null; null entries
        // are skipped one by one.
        if (showEntry && null != infoList) {
            for (AppInfo info : infoList) {
                if (null != info) {
                    AppBaseCard card;
                    // The "blank" package entry becomes the add-app card instead of a normal app
                    // card.
                    if ("blank".equals(info.getPackage_name())) {//空白块
                        card = new AddThirdAppCard(context);
                    } else {
                        card = new ThirdAppCard(context);
                    }
                    card.setData(info);
                    // contains relies on the cards' equals; a new card equal to a listed one is
                    // dropped before it reaches the view.
                    if (cardList.contains(card)) {
                        continue;
                    }
                    cardList.add(card);
                    addCardToView(card);
                }
            }

            trimExcessCards();
            // 插入空白块
            updateBlankCardState();

            L.d("NeutralHomeLayoutPositionHelper", "list = " + cardList);
        }
    }

    private synchronized void trimExcessCards() {
        // The cap is the number of new-position flags plus 51. For example, with 3 flags the cap
        // is 54; with 60 cards the loop visits indices 59 down to 55 and removes only the
        // ThirdAppCard entries among them.
        int cardSize = AppListNewPositionHelper.countNewPositionFlags() + 51;
        if (cardList.size() > cardSize) {// 超过50 个的判断
            // Walking backwards keeps the not-yet-visited lower indices valid after each removal.
            for (int lastIndex = cardList.size() - 1; lastIndex > cardSize; lastIndex--) {
                HomeCard card = (HomeCard) cardList.get(lastIndex);
                if (card instanceof ThirdAppCard) {
                    cardList.remove(lastIndex);
                    removeCardFromView(card);
                    String packageName = ((ThirdAppCard) card).getPackageName();
                    // A trimmed real app is also deleted from AppInfoManager, so the model drops
                    // it too; the blank card is only removed from the list and view.
                    if (!"blank".equals(packageName)) {
                        AppInfo appInfo = AppInfoManager.getInstance().getAppInfoByPackage(packageName);
                        if (appInfo != null) {
                            AppInfoManager.getInstance().onDeleteApp(appInfo.getPosition(), appInfo, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Scans from the end, so it returns the last card of the type, or null; null entries are
     * skipped.
     */
    public synchronized HomeCard findCardByType(AppModule moduleCode) {
        for (int i = cardList.size() - 1; i >= 0; --i) {
            HomeCard card = (HomeCard) cardList.get(i);
            if (null != card && card.getIHomeType() == moduleCode) {
                return card;
            }
        }
        return null;
    }

    private synchronized boolean containsBlankCard() {
        for (int i = cardList.size() - 1; i >= 0; --i) {
            HomeCard card = (HomeCard) cardList.get(i);
            if (card instanceof AddThirdAppCard) {
                L.d("NeutralHomeLayoutPositionHelper", "containBlank = true");
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the blank card by package name, not by class. It appends one when support is on and
     * none is found, or removes the found one when support is off. Unlike updateBlankCardState, it
     * does not trim afterwards.
     */
    private synchronized void updateBlankCard() {
        AppBaseCard card = findAppCard("blank");
        if (card == null) {
            if (showEntry) {
                // 精品没有  但是支持第三方应用
                AppBaseCard addCard = new AddThirdAppCard(context);
                addCard.setData(AppInfoManager.getInstance().getAppInfoByPackage("blank"));
                cardList.add(addCard);
                addCardToView(addCard);
            }
        } else {
            if (!showEntry) {
                // 精品有  但是不支持第三方应用
                cardList.remove(card);
                removeCardFromView(card);
            }
        }
    }

    /**
     * Empty: insert actions from AppInfoManager leave the cards unchanged.
     */
    @Override
    public void onInsertAction(int position, List<AppInfo> insertApps) {
    }

    /**
     * Turns the model positions into package names, then into card indices; if any of these is
     * missing, nothing moves. The card is reinserted at the target index measured before its
     * removal. Moving index 2 to 5 in [a,b,c,d,e,f] gives [a,b,d,e,f,c], so c lands after f;
     * moving 5 to 2 gives [a,b,f,c,d,e], so f lands before c.
     */
    @Override
    public synchronized void onMoveAction(int fromPos, int toPos) {
        AppInfo fromInfo = AppInfoManager.getInstance().getAppInfo(fromPos);
        AppInfo toInfo = AppInfoManager.getInstance().getAppInfo(toPos);
        if (null != fromInfo && null != toInfo) {
            String fromPackage = fromInfo.getPackage_name();
            String toPackage = toInfo.getPackage_name();
            if (null != fromPackage && null != toPackage) {
                int fromIndex = indexOfAppCard(fromPackage);
                int toIndex = indexOfAppCard(toPackage);
                if (fromIndex != -1 && toIndex != -1) {
                    HomeCard card = (HomeCard) cardList.remove(fromIndex);
                    removeCardFromView(card);
                    cardList.add(toIndex, card);
                    insertCardToView(card, toIndex);
                    // 插入空白块
                    updateBlankCardState();
                    trimExcessCards();
                }
            }
        }
    }

    /**
     * Empty: an install adds no card from this callback.
     */
    @Override
    public void onPackageAdd(AppInfo appInfo) {
    }

    /**
     * A null info is ignored. The removed package's card, if any, leaves list and view, and the
     * blank card is re-checked.
     */
    @Override
    public synchronized void onPackageRemove(AppInfo appInfo) {
        if (appInfo == null) {
            return;
        }
        AppBaseCard card = findAppCard(appInfo.getPackage_name());
        if (card != null) {
            cardList.remove(card);
            removeCardFromView(card);
            updateBlankCard();
        }
    }

    /**
     * On each resume, support is refreshed from the connected car and the car-desktop setting is
     * saved as false. With support on, the third-party page is built only when the last card is
     * not an app card; with support off, every app card is removed.
     */
    public void onHomeResume() {
        CarConnection connection = PxcManager.getInstance(context).getCarConnector();
        AppInfoManager.getInstance().setSupportApp(connection.isThirdPartyAppSupported(), connection.isSyncMirrorOrientation());
        SettingsStore.getInstance(context).saveBoolean(context, "key_car_desktop", false);
        showEntry = AppInfoManager.getInstance().isSupported();
        L.d("NeutralHomeLayoutPositionHelper", "thread = " + Thread.currentThread() + " showEntry: " + showEntry);
        if (showEntry) {
            // Requires at least one card in cardList, since the last element is read directly.
            HomeCard card = (HomeCard) cardList.get(cardList.size() - 1);
            if (!(card instanceof AppBaseCard)) {
                initThirdAppPage();
            }
        } else {
            removeAllAppCards();
        }

        L.d("NeutralHomeLayoutPositionHelper", "isQQMusicEnable save = " + pendingQqMusicRestore + ", channel = false");
        if (pendingQqMusicRestore) {
            pendingQqMusicRestore = false;
            refreshHomeArray();
        }

        HomeCard weChatCard = findCardByType(AppModule.WECHAT);
        if (weChatCard != null) {
            weChatCard.onResume();
        }

    }

    /**
     * Reinserts each home-array type at its index plus insertOffset, reusing the cached card or
     * creating one; types with no card are skipped. A position at or past the end appends. A
     * position of 0 while cards exist, or any negative position, adds nothing. With insertOffset
     * 1, the type at i = 2 goes to index 3, or to the end if the list holds 3 or fewer cards.
     */
    private synchronized void restoreCards(HashMap mCacheMap, List<AppModule> typeList) {
        // The hideable types are removed from typeList first, so cards of those types that
        // refreshHomeArray took out are not put back here.
        sortHideableTypes(typeList);
        for (int i = 0; i < typeList.size(); i++) {
            AppModule moduleCode = typeList.get(i);
            HomeCard card = (HomeCard) mCacheMap.get(moduleCode);
            if (card == null) {
                L.d("NeutralHomeLayoutPositionHelper", "add card type = " + moduleCode.getValue());
                card = createCardForType(context, moduleCode);
            }
            if (card == null) {
                L.d("NeutralHomeLayoutPositionHelper", "reset card error type = " + moduleCode.getValue() + ", i = " + i + ",mCardList = " + cardList + ", typeList = " + typeList);
                continue;
            }
            L.d("NeutralHomeLayoutPositionHelper", "reset card type = " + moduleCode.getValue());
            int pos = i + insertOffset;
            if (pos > 0 && pos < cardList.size()) {
                cardList.add(pos, card);
                insertCardToView(card, pos);
            } else if (pos >= cardList.size()) {
                cardList.add(card);
                addCardToView(card);
            }
        }
    }

    /**
     * Under the instance lock, every card whose type is in PageSetting's home array (except
     * TO_CUSTOM) is removed from list and view and cached by type. restoreCards then reinserts
     * them in home-array order. Because the scan runs backwards, a duplicate type keeps only the
     * card nearest the front.
     */
    public void refreshHomeArray() {
        synchronized (NeutralHomeLayoutPositionHelper.this) {
            final List<AppModule> typeList = Collections.synchronizedList(PageSetting.getHomeArray());
            HashMap<AppModule, HomeCard> cacheMap = new HashMap<>();
            for (int lastIndex = cardList.size() - 1; lastIndex >= 0; lastIndex--) {
                HomeCard card = (HomeCard) cardList.get(lastIndex);
                if (card.getIHomeType() != AppModule.TO_CUSTOM && typeList.contains(card.getIHomeType())) {
                    cardList.remove(card);
                    removeCardFromView(card);
                    cacheMap.put(card.getIHomeType(), card);
                }
            }
            L.d("NeutralHomeLayoutPositionHelper", "homeArray = " + typeList);
            restoreCards(cacheMap, typeList);
        }
    }

    /**
     * 在一级主页中，将这些类型的卡片的隐藏或者显示排序
     */
    private void sortHideableTypes(List<AppModule> typeList) {
        // Removes RADIO_MUSIC, QQ_MUSIC and, when present, WECHAT and CAR_DESKTOP from typeList in
        // place. Each former index is recorded in a SparseArray that is only logged. Each index is
        // measured after the earlier removals, so it refers to the already shortened list.
        SparseArray<AppModule> array = new SparseArray<AppModule>();
        AppModule code = AppModule.RADIO_MUSIC;
        int index = typeList.indexOf(code);
        typeList.remove(code);
        array.put(index, code);
        code = AppModule.QQ_MUSIC;
        index = typeList.indexOf(code);
        typeList.remove(code);
        array.put(index, code);
        code = AppModule.WECHAT;
        index = typeList.indexOf(code);
        L.d("NeutralHomeLayoutPositionHelper", "weChatIndex = " + index);
        if (index >= 0) {
            typeList.remove(code);
            array.put(index, code);
        }
        code = AppModule.CAR_DESKTOP;
        index = typeList.indexOf(code);
        L.d("NeutralHomeLayoutPositionHelper", "carDesktopIndex = " + index);
        if (index >= 0) {
            typeList.remove(code);
            array.put(index, code);
        }

        L.d("NeutralHomeLayoutPositionHelper", "removeHide array = " + array);

    }

    /**
     * 删除所有类型是这个的卡片
     */
    private void removeCardsOfType(AppModule moduleCode) {
        // Removes matching cards from cardList only, through the iterator so removal during the
        // walk is allowed. The caller must update the view itself.
        if (cardList != null) {
            for (Iterator iter = cardList.iterator(); iter.hasNext(); ) {
                Object o = iter.next();
                HomeCardItem card = (HomeCardItem) o;
                if (card != null && card.getIHomeType() == moduleCode) {
                    iter.remove();
                }
            }
        }
    }

    /**
     * Only NAVI, PHONE, MUSIC and CAR_RECORDER have a card here; any other type yields null, which
     * restoreCards skips.
     */
    public static HomeCard createCardForType(Context context, AppModule moduleCode) {
        HomeCard card = null;
        switch (moduleCode) {
            case NAVI: {
                card = new NaviCard(context);
                break;
            }
            case PHONE: {
                card = new PhoneCard(context);
                break;
            }
            case MUSIC: {
                card = new MusicLocalCard(context);
                break;
            }
            case CAR_RECORDER: {
                card = new JaldaNoCard(context);
                break;
            }
        }
        return card;
    }

    /**
     * Drops every APP-type card from list and view, rebuilds the third-party cards from
     * AppInfoManager, then asks the view to scroll to the bottom.
     */
    public void resetAppCards() {
        synchronized (NeutralHomeLayoutPositionHelper.this) {
            for (int lastIndex = cardList.size() - 1; lastIndex >= 0; lastIndex--) {
                HomeCard card = (HomeCard) cardList.get(lastIndex);
                if (card.getIHomeType() == AppModule.APP) {
                    cardList.remove(card);
                    removeCardFromView(card);
                }
            }
            initThirdAppPage();
            refreshView();
        }
    }

    private void refreshView() {
        cardView.onScrollToBottom();
    }

    public void onWebCarDvrEnable(final boolean isEnable, int index) {
        // Acts only when the state changes. jaldaNoEnabled is updated even when nothing is
        // done.
        if (jaldaNoEnabled != isEnable) {
            // index is a cardList position and must lie between 0 and cardList.size(), or the add
            // below throws.
            AppModule jaldaNo = AppModule.CAR_RECORDER;
            HomeCard jaldaNoCard = findCardByType(jaldaNo);
            L.d("NeutralHomeLayoutPositionHelper", "onWebCarDvrEnable isEnable = " + isEnable);
            if (isEnable) {
                if (jaldaNoCard == null) {
                    jaldaNoCard = createCardForType(context, jaldaNo);
                    cardList.add(index, jaldaNoCard);
                    insertCardToView(jaldaNoCard, index);
                } else {
                    L.d("NeutralHomeLayoutPositionHelper", "onWebCarDvrEnable() mCarList.jaldaNoCard != NULL");
                }
            } else {
                if (jaldaNoCard != null) {
                    // Every CAR_RECORDER card leaves the list, but only the last one found is
                    // removed from the view.
                    removeCardsOfType(jaldaNo);
                    removeCardFromView(jaldaNoCard);
                    L.d("NeutralHomeLayoutPositionHelper", "onWebCarDvrEnable() 删除行车记录仪 ");
                } else {
                    L.d("NeutralHomeLayoutPositionHelper", "onWebCarDvrEnable() mCarList.jaldaNoCard == NULL");
                }
            }
        } else {
            L.d("NeutralHomeLayoutPositionHelper", "skip onWebCarDvrEnable is same");
        }
        jaldaNoEnabled = isEnable;
    }

    /**
     * These three view calls follow each list change; they need cardView, which release() sets to
     * null.
     */
    private void insertCardToView(HomeCard card, int index) {
        cardView.onAppCardAddAt(card, index);
    }

    private void addCardToView(HomeCard card) {
        cardView.onAppCardAdd(card);
    }

    private void removeCardFromView(HomeCard card) {
        cardView.onAppCardRemove(card);
    }

    /**
     * Support stays off until initThirdAppPage or onHomeResume re-reads it. All app cards are
     * removed, the blank add card included, since it is also an AppBaseCard.
     */
    public void disable() {
        showEntry = false;
        removeAllAppCards();
    }

    private synchronized void removeAllAppCards() {
        for (int i = cardList.size() - 1; i >= 0; --i) {
            HomeCard card = (HomeCard) cardList.get(i);
            if (card instanceof AppBaseCard) {
                cardList.remove(card);
                removeCardFromView(card);
            }
        }
    }

    /**
     * Returns the last app card with this package name, or null for a null name or no match.
     */
    private synchronized AppBaseCard findAppCard(String packageName) {
        if (packageName == null) {
            return null;
        }
        for (int i = cardList.size() - 1; i >= 0; --i) {
            HomeCard card = (HomeCard) cardList.get(i);
            if (card instanceof AppBaseCard) {
                AppBaseCard appCard = (AppBaseCard) card;
                if (packageName.equals(appCard.getPackageName())) {
                    return appCard;
                }
            }
        }
        return null;
    }

    /**
     * Same search as findAppCard, but it returns the index, or -1 when absent, which callers treat
     * as "skip".
     */
    private synchronized int indexOfAppCard(String packageName) {
        if (packageName == null) {
            return -1;
        }
        for (int i = cardList.size() - 1; i >= 0; --i) {
            HomeCard card = (HomeCard) cardList.get(i);
            if (card instanceof AppBaseCard) {
                AppBaseCard appCard = (AppBaseCard) card;
                if (packageName.equals(appCard.getPackageName())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Does nothing if any AddThirdAppCard exists; otherwise it appends one bound to the "blank"
     * app info and trims. The context parameter shadows the field.
     */
    private synchronized void insertBlankCard(Context context) {
        int insertPos = cardList.size() - 1;
        for (int i = insertPos; i >= 0; --i) {
            HomeCard card = (HomeCard) cardList.get(i);
            if (card instanceof AddThirdAppCard) {
                L.d("NeutralHomeLayoutPositionHelper", "onInsertBlank  blank != null");
                return;
            }
        }
        L.d("NeutralHomeLayoutPositionHelper", "position = " + insertPos + ", mCardList = " + cardList);
        AppBaseCard card = new AddThirdAppCard(context);
        card.setData(AppInfoManager.getInstance().getAppInfoByPackage("blank"));
        cardList.add(card);
        addCardToView(card);
        trimExcessCards();
    }

    /**
     * Removes only the last AddThirdAppCard found and logs whether there was one.
     */
    private synchronized void removeBlankCard() {
        for (int i = cardList.size() - 1; i >= 0; --i) {
            HomeCard card = (HomeCard) cardList.get(i);
            if (card instanceof AddThirdAppCard) {
                cardList.remove(card);
                removeCardFromView(card);
                L.d("NeutralHomeLayoutPositionHelper", "remove success");
                return;
            }
        }
        L.d("NeutralHomeLayoutPositionHelper", "remove fail");
    }

    /**
     * Adds or removes the blank card so that one is listed when showEntry is true and none when it
     * is false, matching by class.
     */
    private synchronized void updateBlankCardState() {
        boolean containBlank = containsBlankCard();
        if (showEntry && !containBlank) {
            insertBlankCard(context);
        } else if (!showEntry && containBlank) {
            // 不支持第三方应用
            removeBlankCard();
        }
    }

    /**
     * Unregisters both listeners and drops the view; no card changes should follow.
     */
    public void release() {
        AppInfoManager.getInstance().removeListener(this);
        InstallAppBroadcastReceiver.unregisterListener(this);
        this.cardView = null;
    }

    /**
     * Empty: delete and insert actions reported by package leave the cards unchanged.
     */
    @Override
    public void onDeleteAction(int action, String thirdAppPkg) {

    }

    @Override
    public synchronized void onInsertAction(int action, String thirdAppPkg) {
    }

    /**
     * Fixed order value of 2 reported to the install receiver, which uses it to rank this
     * listener.
     */
    @Override
    public int getInstallActionOrder() {
        return 2;
    }
}
