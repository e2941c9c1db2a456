/*
 * Abstract base for one permission the app checks and asks for: each subclass supplies the grant
 * check, the request action and a fixed int type, while this class holds display text, ordering
 * numbers and keys that callers fill in through setters. Identity rests on the concrete class plus
 * getType(), so two instances of one subclass are equal and hash alike whatever their titles or
 * keys, which decides how they behave in sets and maps. isGranted and isDenied call getGrantState
 * afresh each time, so the subclass check runs again on every call rather than being cached.
 */
package net.fennora.carman.permission;

import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public abstract class AppPermission implements Serializable {

    private String title;
    private String description;
    private String extraInfo;
    private String hint;
    private String helpText;

    private int flags;
    private int priority;
    private int order;
    private int count;
    /**
     * getSubPermissions returns this list itself rather than a copy, so anything a caller adds or
     * removes changes this permission's own state.
     */
    private List subPermissions = new ArrayList<>();

    private int resultCode;
    private String settingsAction;
    private String permissionKey;
    /**
     * Subclasses may fill this array; while it is unset, getPermissions returns null and toString
     * prints it as "null" through Arrays.toString.
     */
    protected String[] permissions;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setPermissionKey(String permissionKey) {
        this.permissionKey = permissionKey;
    }

    public void setSettingsAction(String settingsAction) { this.settingsAction = settingsAction; }

    public enum PermissionState{
        /**授予权限*/
        STATE_GRANT,
        /**授予权限但是需要请求权限*/
        STATE_GRANT_AND_REQUEST,
        /**拒绝权限*/
        STATE_DENY
    }

    /**
     * @return 获取权限授权状态
     * */
    public abstract PermissionState getGrantState();

    /**
     * @return isRequestable为false时不会请求权限
     * */
    public abstract boolean isRequestable();

    /**@return 跳转到系统设置页授予权限*/
    public abstract boolean isEasyConnectingSettingPermission();

    public abstract int getType();

    public abstract void requestPermission(Context context, ActivityResultLauncher activityResultLauncher, ActivityResultLauncher fennoRaPermissionLauncher);


    public String getDescription() {
        return description;
    }

    /**
     * getClass() is compared exactly, so a further subclass never equals its parent even when both
     * report the same type; then only getType() decides. For example, two
     * BatteryOptimizationPermission objects with different titles are equal because both return
     * 24.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppPermission that = (AppPermission) o;
        return getType() == that.getType();
    }

    public String getTitle() {
        return title;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getHelpText() {
        return helpText;
    }

    /**
     * Hashes the same two inputs that equals compares, so equal objects always land in the same
     * bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getClass(), getType());
    }

    public int getPriority() {
        return priority;
    }

    public int getOrder() {
        return order;
    }

    public int getResultCode() {
        return resultCode;
    }

    public List getSubPermissions() {
        return subPermissions;
    }

    public String getPermissionKey() {
        return permissionKey;
    }

    public String[] getPermissions() {
        return permissions;
    }

    /**
     * Builds one key per type; Locale.US keeps the digits ASCII whatever the device locale, so
     * type 24 gives "24-deniedForever" on every device.
     */
    public String getDeniedForeverKey() {
        return String.format(Locale.US, "%d-deniedForever", getType());
    }

    public String getSettingsAction(){return settingsAction;}

    @Override
    public String toString() {
        return "CheckingPermission{" +
                "permissions = " + Arrays.toString(permissions) +
                ",type = " + getType() +
                ",isEasyConnectingSettingPermission = " + isEasyConnectingSettingPermission() +
                '}';
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * STATE_GRANT_AND_REQUEST counts as neither granted nor denied, so for that state both
     * isGranted and isDenied return false.
     */
    public boolean isGranted() {
        return getGrantState() == PermissionState.STATE_GRANT;
    }

    public boolean isDenied() {
        return getGrantState() == PermissionState.STATE_DENY;
    }

    /** The name a permission row shows: its key. */
    public String getName() {
        return permissionKey;
    }

    /** The key of the stored flag that marks the permission as opened. */
    public String getSpKey() {
        return permissionKey;
    }

    /** A granted row shows the permission's icon, a denied one its logo. */
    public int getGrantedIcon() {
        return resultCode;
    }

    public int getDeniedIcon() {
        return flags;
    }

    /** A granted row tells what the permission is for, a denied one how to allow it. */
    public String getGrantedDesc() {
        return helpText;
    }

    public String getDeniedDesc() {
        return extraInfo;
    }

    /** The choice to make in the settings, if the permission names one. */
    public String getExtraTip() {
        return settingsAction;
    }

}
