package net.fennora.carman.common.base.mirror;

/**
 * Told when the home icon of a browser title bar is clicked.
 */
public interface TitleHomePageClickListener extends DismissCallback {
    void onHomePageClick();

    @Override
    default void onDismiss() {
        onHomePageClick();
    }
}
