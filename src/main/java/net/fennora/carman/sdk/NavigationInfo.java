/*
 * Parcelable value object for twelve navigation fields, two strings and ten ints. They are written
 * and read in one fixed order. Instances are built only from a Parcel, through CREATOR or the
 * protected constructor. With no setters or getters, the fields exist only to be carried across a
 * Parcel.
 */
package net.fennora.carman.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class NavigationInfo implements Parcelable {
    /**
     * Parcel looks up this public static field by the name CREATOR to rebuild instances and
     * arrays.
     */
    public static final Parcelable.Creator<NavigationInfo> CREATOR;
    private int distance;
    private int nextDistance;
    private String nextRoadName;
    private int nextTurnIcon;
    private String roadName;
    private int speed;
    private int status;
    private int time;
    private int totalDistance;
    private int totalTime;
    private int turnIcon;
    private int type;

    static {
        CREATOR = (Parcelable.Creator) new Parcelable.Creator<NavigationInfo>() {
            public NavigationInfo createFromParcel(final Parcel parcel) {
                return new NavigationInfo(parcel);
            }

            public NavigationInfo[] newArray(final int n) {
                return new NavigationInfo[n];
            }
        };
    }

    /**
     * Reads must mirror writeToParcel exactly. Swapping distance and time here would silently
     * exchange the two values, because both are ints.
     */
    protected NavigationInfo(final Parcel parcel) {
        this.type = parcel.readInt();
        this.roadName = parcel.readString();
        this.distance = parcel.readInt();
        this.time = parcel.readInt();
        this.totalDistance = parcel.readInt();
        this.totalTime = parcel.readInt();
        this.turnIcon = parcel.readInt();
        this.nextRoadName = parcel.readString();
        this.nextDistance = parcel.readInt();
        this.nextTurnIcon = parcel.readInt();
        this.speed = parcel.readInt();
        this.status = parcel.readInt();
    }

    /**
     * 0 means the parcel content carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored, and the write order is the read order of the Parcel
     * constructor.
     */
    public void writeToParcel(final Parcel parcel, final int n) {
        parcel.writeInt(this.type);
        parcel.writeString(this.roadName);
        parcel.writeInt(this.distance);
        parcel.writeInt(this.time);
        parcel.writeInt(this.totalDistance);
        parcel.writeInt(this.totalTime);
        parcel.writeInt(this.turnIcon);
        parcel.writeString(this.nextRoadName);
        parcel.writeInt(this.nextDistance);
        parcel.writeInt(this.nextTurnIcon);
        parcel.writeInt(this.speed);
        parcel.writeInt(this.status);
    }
}
