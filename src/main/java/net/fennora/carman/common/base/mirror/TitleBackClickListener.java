package net.fennora.carman.common.base.mirror;

/**
 * Told when the back icon of a title bar is clicked.
 */
public interface TitleBackClickListener extends CompletionCallback {
    void onBackClick();

    @Override
    default void onComplete() {
        onBackClick();
    }
}
