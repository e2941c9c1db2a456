/*
 * Checks how ManeuverIcons maps a RouteStep to a ManeuverRule and to a drawable. The step holds
 * maneuver type, turn side, turn type and driving side; the rule holds an icon resource and a
 * mirrored flag. A left turn reuses the right-turn art mirrored. In left-hand traffic a roundabout
 * takes the opposite-side icon, mirrored. A turn type with no rule falls back to the plain turn
 * rule. An unknown maneuver gets a fallback that does not count as a rule. A rule keeps its icon
 * and matching after a parcel round trip.
 */
package com.google.android.libraries.navigation.internal.maneuver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;

import com.google.android.libraries.navigation.internal.bf.RouteStep;
import com.google.android.libraries.navigation.internal.directions.ManeuverType;
import com.google.android.libraries.navigation.internal.graphics.MirroredDrawable;
import com.google.android.libraries.navigation.internal.icons.ManeuverResIds;
import com.google.android.libraries.navigation.internal.images.ManeuverImageRes;
import com.google.android.libraries.navigation.internal.routing.DrivingSide;
import com.google.android.libraries.navigation.internal.routing.TurnSide;
import com.google.android.libraries.navigation.internal.routing.TurnType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A route step's maneuver picks the icon that the guidance shows: side-specific rules first. */
@RunWith(RobolectricTestRunner.class)
public class ManeuverIconsTest {
    private static RouteStep step(ManeuverType type, TurnSide side, TurnType turn, DrivingSide driving) {
        return new RouteStep(type, side, turn, driving);
    }

    @Test
    public void aLeftTurnIsTheRightTurnIconMirroredAndTinted() {
        // A slight left turn in right-hand traffic maps to the slightTurn resource with mirrored
        // set, so one right-facing icon serves both sides.
        RouteStep left = step(ManeuverType.TURN, TurnSide.SIDE_LEFT, TurnType.TURN_SLIGHT, DrivingSide.RIGHT);
        ManeuverRule rule = ManeuverIcons.findRule(left);
        assertEquals(ManeuverResIds.slightTurn, rule.iconRes);
        assertTrue(rule.mirrored);
        // drawableFor returns a MirroredDrawable for this mirrored rule and applies the given ARGB
        // color as a color filter.
        Drawable icon = ManeuverIcons.drawableFor(left, 0xFF00FF00);
        assertTrue(icon instanceof MirroredDrawable);
        assertNotNull(icon.getColorFilter());
    }

    @Test
    public void aTurnWithoutATurnTypeRuleFallsToThePlainTurnRule() {
        // TURN_UNKNOWN has no rule of its own, so the search falls through to the plain turn icon,
        // unmirrored for a right turn.
        ManeuverRule rule = ManeuverIcons.findRule(
                step(ManeuverType.TURN, TurnSide.SIDE_RIGHT, TurnType.TURN_UNKNOWN, DrivingSide.RIGHT));
        assertEquals(ManeuverResIds.turn, rule.iconRes);
        assertFalse(rule.mirrored);
    }

    @Test
    public void roundaboutsAreMirroredForLeftHandTrafficAndExitsIgnoreTheTurn() {
        // In right-hand traffic, a left-side roundabout uses roundaboutLeft as drawn. In left-hand
        // traffic the same side picks roundaboutRight and mirrors it.
        ManeuverRule right = ManeuverIcons.findRule(
                step(ManeuverType.ROUNDABOUT_ENTER_AND_EXIT, TurnSide.SIDE_LEFT, TurnType.TURN_NORMAL, DrivingSide.RIGHT));
        assertEquals(ManeuverResIds.roundaboutLeft, right.iconRes);
        assertFalse(right.mirrored);
        ManeuverRule left = ManeuverIcons.findRule(
                step(ManeuverType.ROUNDABOUT_ENTER_AND_EXIT, TurnSide.SIDE_LEFT, TurnType.TURN_NORMAL, DrivingSide.LEFT));
        assertEquals(ManeuverResIds.roundaboutRight, left.iconRes);
        assertTrue(left.mirrored);
        // A right sharp exit in left-hand traffic still gets roundaboutExit, mirrored.
        ManeuverRule exit = ManeuverIcons.findRule(
                step(ManeuverType.ROUNDABOUT_EXIT, TurnSide.SIDE_RIGHT, TurnType.TURN_SHARP, DrivingSide.LEFT));
        assertEquals(ManeuverResIds.roundaboutExit, exit.iconRes);
        assertTrue(exit.mirrored);
    }

    @Test
    public void anUnknownManeuverGetsTheFallbackWhichCountsAsNoRule() {
        RouteStep unknown = step(ManeuverType.MANEUVER_UNKNOWN, TurnSide.SIDE_LEFT, TurnType.TURN_UNKNOWN, DrivingSide.RIGHT);
        // findRuleOrDefault returns the unknownManeuver fallback, yet hasRule is false, so callers
        // can tell a real match from the fallback. tintDrawableIfRule gives null for the fallback,
        // and findRule gives null for a null step.
        assertEquals(ManeuverImageRes.unknownManeuver, ManeuverIcons.findRuleOrDefault(unknown).iconRes);
        assertFalse(ManeuverIcons.hasRule(unknown));
        assertEquals(null, ManeuverIcons.tintDrawableIfRule(ManeuverIcons.findRuleOrDefault(unknown), 0));
        assertEquals(null, ManeuverIcons.findRule(null));
    }

    @Test
    public void aRuleSurvivesTheParcel() {
        ManeuverRule rule = ManeuverIcons.findRule(
                step(ManeuverType.DESTINATION, TurnSide.SIDE_LEFT, TurnType.TURN_UNKNOWN, DrivingSide.RIGHT));
        android.os.Parcel parcel = android.os.Parcel.obtain();
        rule.writeToParcel(parcel, 0);
        // Writing leaves the parcel positioned past the data, so it is rewound to 0 before CREATOR
        // reads.
        parcel.setDataPosition(0);
        ManeuverRule copy = ManeuverRule.CREATOR.createFromParcel(parcel);
        // The copy keeps the rule's matching: the left side matches and the right side does not.
        assertTrue(copy.matches(ManeuverType.DESTINATION, TurnSide.SIDE_LEFT, TurnType.TURN_UNKNOWN, 0));
        assertFalse(copy.matches(ManeuverType.DESTINATION, TurnSide.SIDE_RIGHT, TurnType.TURN_UNKNOWN, 0));
        assertEquals(rule.iconRes, copy.iconRes);
    }
}
