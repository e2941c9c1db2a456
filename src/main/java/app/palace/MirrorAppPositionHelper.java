package app.palace;

import android.content.Context;

import java.util.Iterator;
import java.util.List;

import app.applist.AppInfoManager;
import app.listener.AppActionListener;
import app.listener.AppInstallListener;
import app.navi.ui.AppModule;

import net.fennora.carman.common.inter.OnCardResetListener;
import net.fennora.carman.common.view.IMirrorCard;
import net.fennora.carman.mirror.MirrorAppCard;
import net.fennora.carman.thirdapp.entity.AppInfo;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.PageSetting;

/**
 * Keeps the car home's card list: the fixed cards (made by the CardProvider in the home array's
 * order) followed by one card per third-party app that the car shows. App list and install
 * changes rebuild the app cards; a card reset rebuilds them all. Writers lock on the list.
 */
public class MirrorAppPositionHelper implements OnCardResetListener, AppActionListener, AppInstallListener {
    private static final String TAG = "MirrorAppPositionHelper";

    /** Makes the fixed cards and is told when the list changed. */
    public interface CardProvider {
        IMirrorCard createCard(AppModule type);

        void onCardsRefreshed(boolean moveToEnd);
    }

    private final Context context;
    private final List<IMirrorCard> cards;
    private final CardProvider provider;

    public MirrorAppPositionHelper(Context context, List<IMirrorCard> cards, CardProvider provider) {
        this.context = context;
        this.cards = cards;
        this.provider = provider;
    }

    /** Adds a card for each third-party app that the car shows. */
    public void loadCards() {
        for (AppInfo appInfo : AppInfoManager.getInstance().getVisibleAppInfos()) {
            cards.add(new MirrorAppCard(context, AppModule.APP, appInfo.getName(), appInfo.getPackage_name()));
        }
    }

    /** Rebuilds the app cards; with 1 the provider is told at once. */
    public void updateCards(int notify) {
        synchronized (cards) {
            Iterator<IMirrorCard> iterator = cards.iterator();
            while (iterator.hasNext()) {
                IMirrorCard card = iterator.next();
                if (card.getCardType() == AppModule.APP) {
                    card.onDestroy();
                    iterator.remove();
                }
            }
            loadCards();
        }
        L.d(TAG, "updateCards(" + notify + ") cards:" + cards.size());
        if (notify == 1) {
            provider.onCardsRefreshed(true);
        }
    }

    /** Rebuilds every card: the fixed ones again through the provider, then the apps'. */
    public void resetCards() {
        synchronized (cards) {
            // The fixed cards are the provider's and come back below; only the app cards end here.
            for (IMirrorCard old : cards) {
                if (old.getCardType() == AppModule.APP) {
                    old.onDestroy();
                }
            }
            cards.clear();
            for (AppModule type : PageSetting.getHomeArray()) {
                IMirrorCard card = provider.createCard(type);
                if (card != null) {
                    cards.add(card);
                }
            }
            loadCards();
        }
    }

    @Override
    public void onResetCard(int resetType) {
        resetCards();
        provider.onCardsRefreshed(false);
    }

    @Override
    public void onDeleteAction(int position, String packageName) {
        updateCards(1);
    }

    @Override
    public void onDeleteAction(int position, List<AppInfo> appInfos) {
        updateCards(1);
    }

    @Override
    public void onInsertAction(int position, String packageName) {
        updateCards(1);
    }

    @Override
    public void onInsertAction(int position, List<AppInfo> appInfos) {
        updateCards(1);
    }

    @Override
    public void onMoveAction(int fromPosition, int toPosition) {
        updateCards(1);
    }

    @Override
    public int getInstallActionOrder() {
        return 0;
    }

    @Override
    public void onPackageAdd(AppInfo appInfo) {
        updateCards(1);
    }

    @Override
    public void onPackageRemove(AppInfo appInfo) {
        updateCards(1);
    }
}
