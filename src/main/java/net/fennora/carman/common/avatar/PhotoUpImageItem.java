/*
 * Makes a name and path pair Parcelable. writeToParcel writes imageName and then imagePath, and
 * the Parcel constructor reads them in the same order. Changing the order on only one side would
 * swap the two fields.
 */
package net.fennora.carman.common.avatar;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture that can become the avatar: a file or content path, or "local://" and a bundled
 * asset's name.
 */
public class PhotoUpImageItem implements Parcelable {
    private String imageName;
    private String imagePath;

    /**
     * Leaves both fields null until the setters fill them, as AppStatusProvider does for each
     * media row.
     */
    public PhotoUpImageItem() {
    }

    protected PhotoUpImageItem(Parcel in) {
        imageName = in.readString();
        imagePath = in.readString();
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageName);
        dest.writeString(imagePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * PhotoUpImageBucket's Parcel constructor uses this CREATOR to rebuild every item of its image
     * list.
     */
    public static final Creator<PhotoUpImageItem> CREATOR = new Creator<PhotoUpImageItem>() {
        @Override
        public PhotoUpImageItem createFromParcel(Parcel in) {
            return new PhotoUpImageItem(in);
        }

        @Override
        public PhotoUpImageItem[] newArray(int size) {
            return new PhotoUpImageItem[size];
        }
    };
}
