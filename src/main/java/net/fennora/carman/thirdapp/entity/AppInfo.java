package net.fennora.carman.thirdapp.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * An app on the phone as the app lists and home cards show it. The field names are the columns
 * and keys that the lists store. Two entries are the same app when their package names are equal.
 */
public class AppInfo implements Parcelable {
    private String name;
    private String package_name;
    private String userId;
    private int position;
    private int is_landscape_srceen;
    /**
     * 1 for an app that is always listed; a new app of another type needs a free position.
     */
    private int type;
    /** An installed app is offered in the list until it is added to the car's apps (hidden). */
    private boolean visible = true;
    private int versionCode;
    private String versionName;

    public AppInfo() {
    }

    protected AppInfo(Parcel in) {
        name = in.readString();
        package_name = in.readString();
        userId = in.readString();
        position = in.readInt();
        is_landscape_srceen = in.readInt();
        type = in.readInt();
        visible = in.readInt() != 0;
        versionCode = in.readInt();
        versionName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(package_name);
        dest.writeString(userId);
        dest.writeInt(position);
        dest.writeInt(is_landscape_srceen);
        dest.writeInt(type);
        dest.writeInt(visible ? 1 : 0);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIs_landscape_srceen() {
        return is_landscape_srceen;
    }

    public void setIs_landscape_srceen(int is_landscape_srceen) {
        this.is_landscape_srceen = is_landscape_srceen;
    }

    public int getType() {
        return type;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AppInfo && TextUtils.equals(package_name, ((AppInfo) o).package_name);
    }

    @Override
    public int hashCode() {
        return package_name == null ? 0 : package_name.hashCode();
    }

    @Override
    public String toString() {
        return "AppInfo{name=" + name + ", package_name=" + package_name + ", position=" + position
                + ", type=" + type + ", visible=" + visible + "}";
    }
}
