/*
 * A Parcelable rule that maps a maneuver type and turn side to an icon resource, with a flag for
 * drawing that icon mirrored; the base matches ignores turn type and detail, and subclasses narrow
 * it.
 */
package com.google.android.libraries.navigation.internal.maneuver;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.libraries.navigation.internal.directions.ManeuverType;
import com.google.android.libraries.navigation.internal.routing.TurnSide;
import com.google.android.libraries.navigation.internal.routing.TurnType;

public class ManeuverRule implements Parcelable {
    public static final Parcelable.Creator<ManeuverRule> CREATOR = new ManeuverRuleCreator();
    public final ManeuverType maneuver;
    public final boolean mirrored;
    public final int iconRes;
    /**
     * SIDE_UNSPECIFIED acts as a wildcard in matches, but findRule compares it exactly for
     * roundabout rules.
     */
    protected final TurnSide side;

    public ManeuverRule() {
        this.maneuver = null;
        this.side = null;
        this.mirrored = false;
        this.iconRes = 0;
    }

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel( Parcel parcel, int flags) {
        ManeuverType maneuverType = this.maneuver;
        // Null enums are written as -1 so the four ints keep one layout, read back in the same
        // order by the Parcel constructor. Only these four fields are written, so CREATOR rebuilds
        // a plain ManeuverRule with no turn type.
        parcel.writeInt(maneuverType == null ? -1 : maneuverType.number);
        TurnSide turnSide = this.side;
        parcel.writeInt(turnSide != null ? turnSide.number : -1);
        parcel.writeInt(this.mirrored ? 1 : 0);
        parcel.writeInt(this.iconRes);
    }

    public ManeuverRule(ManeuverType maneuverType, TurnSide turnSide, boolean mirrored, int iconRes) {
        this.maneuver = maneuverType;
        this.side = turnSide;
        this.mirrored = mirrored;
        this.iconRes = iconRes;
    }

    public ManeuverRule( Parcel parcel) {
        this.maneuver = ManeuverType.forNumber(parcel.readInt());
        this.side = TurnSide.forNumber(parcel.readInt());
        this.mirrored = parcel.readInt() != 0;
        this.iconRes = parcel.readInt();
    }

    public boolean matches(ManeuverType maneuverType, TurnSide turnSide, TurnType turnType, int maneuverDetail) {
        if (this.maneuver != maneuverType) {
            return false;
        }
        TurnSide ruleSide = this.side;
        // A SIDE_UNSPECIFIED rule matches any side of its type, so the DESTINATION,
        // SIDE_UNSPECIFIED rule takes destinations not caught by the left and right entries before
        // it.
        return ruleSide == TurnSide.SIDE_UNSPECIFIED || ruleSide == turnSide;
    }
}
