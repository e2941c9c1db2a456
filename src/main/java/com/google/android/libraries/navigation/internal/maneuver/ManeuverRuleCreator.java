/*
 * Rebuilds ManeuverRule objects from the four ints written by writeToParcel for
 * Parcelable.CREATOR; newArray returns arrays typed as ManeuverRule.
 */
package com.google.android.libraries.navigation.internal.maneuver;

import android.os.Parcel;
import android.os.Parcelable;

final class ManeuverRuleCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final  Object createFromParcel( Parcel parcel) {
        return new ManeuverRule(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public final  Object[] newArray(int size) {
        return new ManeuverRule[size];
    }
}
