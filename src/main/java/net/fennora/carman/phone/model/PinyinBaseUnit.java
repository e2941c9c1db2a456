/*
 * Value pair of a source text and its pinyin that can travel in an Android Parcel, be
 * Java-serialized or be cloned; both fields are fixed once built.
 */
package net.fennora.carman.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One piece of a name and its pinyin; a polyphonic character gives its readings separated by
 * spaces.
 */
public class PinyinBaseUnit implements Cloneable, Parcelable, Serializable {
    private String originalString;
    private String pinyin;

    public PinyinBaseUnit(String originalString, String pinyin) {
        this.originalString = originalString;
        this.pinyin = pinyin;
    }

    protected PinyinBaseUnit(Parcel in) {
        // Reads the two strings in the order writeToParcel writes them, original text first;
        // swapping either side would swap the fields.
        this(in.readString(), in.readString());
    }

    public String getOriginalString() {
        return originalString;
    }

    public String getPinyin() {
        return pinyin;
    }

    @Override
    public PinyinBaseUnit clone() throws CloneNotSupportedException {
        // Object.clone copies the two references; sharing them is harmless since strings are
        // immutable.
        return (PinyinBaseUnit) super.clone();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalString);
        dest.writeString(pinyin);
    }

    public static final Parcelable.Creator<PinyinBaseUnit> CREATOR = new Parcelable.Creator<PinyinBaseUnit>() {
        @Override
        public PinyinBaseUnit createFromParcel(Parcel source) {
            return new PinyinBaseUnit(source);
        }

        @Override
        public PinyinBaseUnit[] newArray(int size) {
            return new PinyinBaseUnit[size];
        }
    };
}
