/*
 * A Parcelable holding a title, a URL and a byte blob. writeToParcel and the Parcel constructor
 * use one fixed field order, and CREATOR rebuilds instances from a parcel.
 */
package net.fennora.carman.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

public class WebInfo implements Parcelable {
    private byte[] blob;
    private String title;
    private String url;

    protected WebInfo(Parcel in) {
        // Mirrors writeToParcel: the blob is only present on API 33+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            blob = in.readBlob();
        }
        title = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Below API 33 the blob is neither written nor read, so after unparcelling it stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            dest.writeBlob(blob);
        }
        dest.writeString(title);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WebInfo> CREATOR = new Creator<WebInfo>() {
        @Override
        public WebInfo createFromParcel(Parcel in) {
            return new WebInfo(in);
        }

        @Override
        public WebInfo[] newArray(int size) {
            return new WebInfo[size];
        }
    };
}
