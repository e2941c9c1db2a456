/*
 * Six hooks: reset, display status, key code, back press, destroy and dismiss.
 */
package net.fennora.carman.common.base.mirror;

public interface VirtualScreenCallback {
    void onReset();

    void onDisplayStatus(int status);

    void onKeyEvent(int keyCode);

    void onBackPressed();

    void onDestroy();

    void onDismiss();
}
