/*
 * Makes an album Parcelable so it can be handed between screens. writeToParcel stores assetName,
 * bucketName and the image list in that order. The Parcel constructor reads them back in the same
 * order, so the two must change together.
 */
package net.fennora.carman.common.avatar;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * An album of the phone's pictures (its name and images), or one bundled default avatar (its asset
 * name, no images).
 */
public class PhotoUpImageBucket implements Parcelable {
    private String assetName;
    private String bucketName;
    /**
     * Starts empty so AppStatusProvider can add images straight through getImageList. A bucket
     * rebuilt from a parcel gets the list made by createTypedArrayList instead.
     */
    private List<PhotoUpImageItem> imageList = new ArrayList<>();

    public PhotoUpImageBucket() {
    }

    protected PhotoUpImageBucket(Parcel in) {
        assetName = in.readString();
        bucketName = in.readString();
        imageList = in.createTypedArrayList(PhotoUpImageItem.CREATOR);
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    /**
     * Returns the live list, not a copy: adding to it changes this bucket.
     */
    public List<PhotoUpImageItem> getImageList() {
        return imageList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(assetName);
        dest.writeString(bucketName);
        // Each image is written through PhotoUpImageItem.writeToParcel, and the constructor reads
        // them with PhotoUpImageItem.CREATOR.
        dest.writeTypedList(imageList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoUpImageBucket> CREATOR = new Creator<PhotoUpImageBucket>() {
        @Override
        public PhotoUpImageBucket createFromParcel(Parcel in) {
            return new PhotoUpImageBucket(in);
        }

        @Override
        public PhotoUpImageBucket[] newArray(int size) {
            return new PhotoUpImageBucket[size];
        }
    };
}
