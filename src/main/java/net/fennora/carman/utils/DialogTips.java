/*
 * Holds the options and callbacks of one permission dialog as plain fields. The setters only store
 * and the getters only return, so nothing here checks or links the values. Any mix of flags may be
 * set, and a later set replaces the earlier value.
 */
package net.fennora.carman.utils;

/**
 * What a permission check asks for (overlay, notification bar, reading notifications, the screen
 * capture) and the actions its dialog runs on cancel, confirm and denial.
 */
public class DialogTips {
    /**
     * land and showLandScape are separate fields, so setting one leaves the other as it was.
     */
    private boolean land;
    private boolean showLandScape;
    private boolean showSafeDrive;
    private boolean showToMirror;
    private boolean showPostNotificationBar;
    private boolean showReadNotification;
    /**
     * The only flag that starts true, so it reads true until setSwitchFront(false) is called.
     * Every other boolean reads false until it is set.
     */
    private boolean switchFront = true;
    private int showOperateOnPhone;
    /**
     * The three callbacks start null and are returned as stored, so a reader gets null for any
     * action never set and must check before running it.
     */
    private Runnable cancelRunnable;
    private Runnable sureRunnable;
    private Runnable denyRunnable;

    public boolean isLand() {
        return land;
    }

    public void setLand(boolean land) {
        this.land = land;
    }

    public boolean isShowLandScape() {
        return showLandScape;
    }

    public void setShowLandScape(boolean showLandScape) {
        this.showLandScape = showLandScape;
    }

    public boolean isShowSafeDrive() {
        return showSafeDrive;
    }

    public void setShowSafeDrive(boolean showSafeDrive) {
        this.showSafeDrive = showSafeDrive;
    }

    public boolean isShowToMirror() {
        return showToMirror;
    }

    public void setShowToMirror(boolean showToMirror) {
        this.showToMirror = showToMirror;
    }

    public boolean isShowPostNotificationBar() {
        return showPostNotificationBar;
    }

    public void setShowPostNotificationBar(boolean showPostNotificationBar) {
        this.showPostNotificationBar = showPostNotificationBar;
    }

    public boolean isShowReadNotification() {
        return showReadNotification;
    }

    public void setShowReadNotification(boolean showReadNotification) {
        this.showReadNotification = showReadNotification;
    }

    public boolean isSwitchFront() {
        return switchFront;
    }

    public void setSwitchFront(boolean switchFront) {
        this.switchFront = switchFront;
    }

    /** The permission type that is to be granted on the phone (e.g. 12, Bluetooth), 0 for none. */
    public int getShowOperateOnPhone() {
        return showOperateOnPhone;
    }

    public void setShowOperateOnPhone(int showOperateOnPhone) {
        this.showOperateOnPhone = showOperateOnPhone;
    }

    public Runnable getCancelRunnable() {
        return cancelRunnable;
    }

    public void setCancelRunnable(Runnable cancelRunnable) {
        this.cancelRunnable = cancelRunnable;
    }

    public Runnable getSureRunnable() {
        return sureRunnable;
    }

    public void setSureRunnable(Runnable sureRunnable) {
        this.sureRunnable = sureRunnable;
    }

    public Runnable getDenyRunnable() {
        return denyRunnable;
    }

    public void setDenyRunnable(Runnable denyRunnable) {
        this.denyRunnable = denyRunnable;
    }
}
