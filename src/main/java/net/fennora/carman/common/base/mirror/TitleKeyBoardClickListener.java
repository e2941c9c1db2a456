package net.fennora.carman.common.base.mirror;

/**
 * Told when the keyboard icon of a browser title bar is clicked.
 */
public interface TitleKeyBoardClickListener extends ResumeCallback {
    void onKeyBoardClick();

    @Override
    default void onResume() {
        onKeyBoardClick();
    }
}
