package net.fennora.carman.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.navi.ui.AppModule;
import net.fennora.carman.common.inter.OnCardResetListener;

/**
 * The home pages: the modules whose cards the home shows, in order, the number of fixed pages
 * before the app pages, and the listeners told when the cards are reset.
 */
public class PageSetting {
    /** The index of the first app page: the fixed pages come before it. */
    public static int T_BEGIN = 1;

    private static final List<AppModule> HOME_ARRAY = Arrays.asList(
            AppModule.MAPBOX, AppModule.GOOGLE_MAP, AppModule.MAPBOX_TRACK, AppModule.MAPBOX_GROUP,
            AppModule.NAVI, AppModule.PHONE, AppModule.MUSIC, AppModule.SPOTIFY, AppModule.YOUTOBE,
            AppModule.CAR_RECORDER, AppModule.VM, AppModule.MEMBER_CENTER, AppModule.SETTING,
            AppModule.MANAGER_APP);

    private static final PageSetting instance = new PageSetting();

    private final List<OnCardResetListener> listeners = new CopyOnWriteArrayList<>();

    public static PageSetting getInstance() {
        return instance;
    }

    /**
     * The modules of the home's cards, in their order; a new list that the caller may change.
     */
    public static List<AppModule> getHomeArray() {
        return new ArrayList<>(HOME_ARRAY);
    }

    public void addCardResetListener(OnCardResetListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCardResetListener(OnCardResetListener listener) {
        listeners.remove(listener);
    }

    /**
     * Tells every listener that the cards were reset.
     */
    public void notifyReset(int resetType) {
        for (OnCardResetListener listener : listeners) {
            listener.onResetCard(resetType);
        }
    }
}
