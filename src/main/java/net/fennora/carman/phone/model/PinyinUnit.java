/*
 * Pinyin unit holding a list of PinyinBaseUnit objects, a selected flag and a match index that
 * stays -1 until setMatchIndex is called. clone gives a copy with its own list of cloned base
 * units, so changing the copy leaves the original alone. writeToParcel writes selected,
 * matchIndex, then the base units, and the Parcel constructor reads them in that same order.
 */
package net.fennora.carman.phone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PinyinUnit implements Cloneable, Parcelable, Serializable {
    private List baseUnits;       // List of PinyinBaseUnit
    private boolean selected = false;
    private int matchIndex = -1;

    public PinyinUnit() {
        baseUnits = new ArrayList();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PinyinUnit pinyin = (PinyinUnit) super.clone();
        // Replaces the list that super.clone shared with the original before filling it with
        // cloned base units.
        pinyin.baseUnits = new ArrayList();
        for (PinyinBaseUnit unit : (List<PinyinBaseUnit>) baseUnits) {
            pinyin.baseUnits.add(unit.clone());
        }
        return pinyin;
    }

    /**
     * Returns the live list, so changes made by callers show up in this unit.
     */
    public List getBaseUnits() {
        return baseUnits;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setMatchIndex(int index) {
        matchIndex = index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.matchIndex);
        dest.writeTypedList(this.baseUnits);
    }

    protected PinyinUnit(Parcel in) {
        this.selected = in.readByte() != 0;
        this.matchIndex = in.readInt();
        this.baseUnits = in.createTypedArrayList(PinyinBaseUnit.CREATOR);
    }

    public static final Parcelable.Creator<PinyinUnit> CREATOR = new Parcelable.Creator<PinyinUnit>() {
        @Override
        public PinyinUnit createFromParcel(Parcel source) {
            return new PinyinUnit(source);
        }

        @Override
        public PinyinUnit[] newArray(int size) {
            return new PinyinUnit[size];
        }
    };
}
