package app.card;

/** A home card that follows the home screen's life: resumed, refreshed, destroyed, and its height. */
public interface HomeCard extends HomeCardItem {
    void onResume();

    void onRefresh();

    void onDestroy();

    float getViewHeight();
}
