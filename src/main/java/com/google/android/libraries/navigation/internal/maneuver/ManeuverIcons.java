/*
 * Picks a maneuver icon for a RouteStep by scanning an ordered rule table and taking the first
 * rule that matches, then loads, mirrors and optionally tints the icon. Roundabout rules are
 * matched inside findRule by maneuver type, driving side, turn type and side; every other rule is
 * tested through its own matches method. RULES[0] is the unknown-maneuver rule: findRuleOrDefault
 * falls back to it, while hasRule and tintDrawableIfRule treat it like no match.
 */
package com.google.android.libraries.navigation.internal.maneuver;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import com.google.android.libraries.navigation.internal.directions.ManeuverType;
import com.google.android.libraries.navigation.internal.graphics.MirroredDrawable;
import com.google.android.libraries.navigation.internal.icons.ManeuverResIds;
import com.google.android.libraries.navigation.internal.images.ManeuverImageRes;
import com.google.android.libraries.navigation.internal.resources.DrawableFactory;
import com.google.android.libraries.navigation.internal.resources.DrawableStyle;
import com.google.android.libraries.navigation.internal.bf.RouteStep;
import com.google.android.libraries.navigation.internal.routing.DrivingSide;
import com.google.android.libraries.navigation.internal.routing.TurnSide;
import com.google.android.libraries.navigation.internal.routing.TurnType;

public final class ManeuverIcons {
    /**
     * Order matters because the first match wins: narrower entries precede the broader ones for
     * the same maneuver. TURN with SIDE_RIGHT and TURN_NORMAL stops at its TurnRule entry, while
     * TURN with SIDE_RIGHT and TURN_UNKNOWN matches no TurnRule and falls through to the plain
     * TURN, SIDE_RIGHT entry. The unknown rule must stay at index 0.
     */
    private static final ManeuverRule[] RULES;

    static {
        TurnSide sideUnspecified = TurnSide.SIDE_UNSPECIFIED;
        ManeuverType unknownManeuver = ManeuverType.MANEUVER_UNKNOWN;
        ManeuverType depart = ManeuverType.DEPART;
        ManeuverType destination = ManeuverType.DESTINATION;
        TurnSide sideRight = TurnSide.SIDE_RIGHT;
        TurnSide sideLeft = TurnSide.SIDE_LEFT;
        ManeuverType nameChange = ManeuverType.NAME_CHANGE;
        TurnType normal = TurnType.TURN_NORMAL;
        TurnType slight = TurnType.TURN_SLIGHT;
        TurnType keep = TurnType.TURN_KEEP;
        TurnType sharp = TurnType.TURN_SHARP;
        TurnType uturn = TurnType.TURN_UTURN;
        TurnType straight = TurnType.TURN_STRAIGHT;
        ManeuverType turn = ManeuverType.TURN;
        ManeuverType uturnManeuver = ManeuverType.UTURN;
        ManeuverType fork = ManeuverType.FORK;
        // Mirrored true reuses an icon flipped, so a left sharp turn uses the sharpTurn icon
        // mirrored. The first eight roundabout entries have mirrored false and apply when the
        // driving side is not LEFT; the next eight reuse the same icons with sides swapped for
        // LEFT, so a left-side normal turn there shows roundaboutRight flipped. The TURN_UNKNOWN
        // entries catch roundabout steps with an unknown turn type on either driving side.
        RULES = new ManeuverRule[]{new ManeuverRule(unknownManeuver, sideUnspecified, false, ManeuverImageRes.unknownManeuver),
                new ManeuverRule(depart, sideUnspecified, false, ManeuverResIds.depart),
                new ManeuverRule(destination, sideRight, false, ManeuverResIds.destination),
                new ManeuverRule(destination, sideLeft, true, ManeuverResIds.destination),
                new ManeuverRule(destination, sideUnspecified, false, ManeuverImageRes.destination),
                new ManeuverRule(nameChange, sideUnspecified, false, ManeuverResIds.straight),
                new TurnRule(sideLeft, normal, true, ManeuverResIds.turn),
                new TurnRule(sideRight, normal, false, ManeuverResIds.turn),
                new TurnRule(sideLeft, slight, true, ManeuverResIds.slightTurn),
                new TurnRule(sideRight, slight, false, ManeuverResIds.slightTurn),
                new TurnRule(sideLeft, keep, true, ManeuverResIds.keep),
                new TurnRule(sideRight, keep, false, ManeuverResIds.keep),
                new TurnRule(sideUnspecified, keep, false, ManeuverResIds.straight),
                new TurnRule(sideLeft, sharp, true, ManeuverResIds.sharpTurn),
                new TurnRule(sideRight, sharp, false, ManeuverResIds.sharpTurn),
                new TurnRule(sideRight, uturn, true, ManeuverResIds.uturn),
                new TurnRule(sideUnspecified, uturn, false, ManeuverResIds.uturn),
                new TurnRule(sideUnspecified, straight, false, ManeuverResIds.straight),
                new ManeuverRule(turn, sideLeft, true, ManeuverResIds.turn),
                new ManeuverRule(turn, sideRight, false, ManeuverResIds.turn),
                new OnRampRule(sideLeft, normal, true, ManeuverResIds.turn),
                new OnRampRule(sideRight, normal, false, ManeuverResIds.turn),
                new OnRampRule(sideLeft, slight, true, ManeuverResIds.slightTurn),
                new OnRampRule(sideRight, slight, false, ManeuverResIds.slightTurn),
                new OnRampRule(sideLeft, keep, true, ManeuverResIds.keep),
                new OnRampRule(sideRight, keep, false, ManeuverResIds.keep),
                new OnRampRule(sideLeft, sharp, true, ManeuverResIds.sharpTurn),
                new OnRampRule(sideRight, sharp, false, ManeuverResIds.sharpTurn),
                new ManeuverRule(ManeuverType.ON_RAMP, sideUnspecified, false, ManeuverResIds.straight),
                new OffRampRule(sideLeft, normal, true, ManeuverResIds.offRamp),
                new OffRampRule(sideRight, normal, false, ManeuverResIds.offRamp),
                new OffRampRule(sideLeft, slight, true, ManeuverResIds.slightTurn),
                new OffRampRule(sideRight, slight, false, ManeuverResIds.slightTurn),
                new OffRampRule(sideLeft, keep, true, ManeuverResIds.keep),
                new OffRampRule(sideRight, keep, false, ManeuverResIds.keep),
                new OffRampRule(sideLeft, sharp, true, ManeuverResIds.sharpTurn),
                new OffRampRule(sideRight, sharp, false, ManeuverResIds.sharpTurn),
                new ManeuverRule(ManeuverType.OFF_RAMP, sideUnspecified, false, ManeuverResIds.straight),
                new ManeuverRule(uturnManeuver, sideRight, true, ManeuverResIds.uturn),
                new ManeuverRule(uturnManeuver, sideUnspecified, false, ManeuverResIds.uturn),
                new ManeuverRule(fork, sideLeft, true, ManeuverResIds.keep),
                new ManeuverRule(fork, sideRight, false, ManeuverResIds.keep),
                new ManeuverRule(ManeuverType.MERGE, sideUnspecified, false, ManeuverResIds.merge),
                new ManeuverRule(ManeuverType.STRAIGHT, sideUnspecified, false, ManeuverResIds.straight),
                new ManeuverRule(ManeuverType.FERRY, sideUnspecified, false, ManeuverImageRes.ferry),
                new ManeuverRule(ManeuverType.FERRY_TRAIN, sideUnspecified, false, ManeuverImageRes.ferryTrain),
                new RoundaboutRule(sideRight, sharp, false, ManeuverResIds.roundaboutSharpRight),
                new RoundaboutRule(sideRight, normal, false, ManeuverResIds.roundaboutRight),
                new RoundaboutRule(sideRight, slight, false, ManeuverResIds.roundaboutSlightRight),
                new RoundaboutRule(sideUnspecified, straight, false, ManeuverResIds.roundaboutStraight),
                new RoundaboutRule(sideLeft, slight, false, ManeuverResIds.roundaboutSlightLeft),
                new RoundaboutRule(sideLeft, normal, false, ManeuverResIds.roundaboutLeft),
                new RoundaboutRule(sideLeft, sharp, false, ManeuverResIds.roundaboutSharpLeft),
                new RoundaboutRule(sideUnspecified, uturn, false, ManeuverResIds.roundaboutUturn),
                new RoundaboutRule(sideLeft, sharp, true, ManeuverResIds.roundaboutSharpRight),
                new RoundaboutRule(sideLeft, normal, true, ManeuverResIds.roundaboutRight),
                new RoundaboutRule(sideLeft, slight, true, ManeuverResIds.roundaboutSlightRight),
                new RoundaboutRule(sideUnspecified, straight, true, ManeuverResIds.roundaboutStraight),
                new RoundaboutRule(sideRight, slight, true, ManeuverResIds.roundaboutSlightLeft),
                new RoundaboutRule(sideRight, normal, true, ManeuverResIds.roundaboutLeft),
                new RoundaboutRule(sideRight, sharp, true, ManeuverResIds.roundaboutSharpLeft),
                new RoundaboutRule(sideUnspecified, uturn, true, ManeuverResIds.roundaboutUturn),
                new RoundaboutRule(sideUnspecified, TurnType.TURN_UNKNOWN, true, ManeuverResIds.roundabout),
                new RoundaboutRule(sideUnspecified, TurnType.TURN_UNKNOWN, false, ManeuverResIds.roundabout),
                new RoundaboutRule(ManeuverType.ROUNDABOUT_ENTER, sideUnspecified, TurnType.TURN_UNKNOWN, true, ManeuverResIds.roundabout),
                new RoundaboutRule(ManeuverType.ROUNDABOUT_ENTER, sideUnspecified, TurnType.TURN_UNKNOWN, false, ManeuverResIds.roundabout),
                new RoundaboutRule(ManeuverType.ROUNDABOUT_EXIT, sideUnspecified, TurnType.TURN_UNKNOWN, true, ManeuverResIds.roundaboutExit),
                new RoundaboutRule(ManeuverType.ROUNDABOUT_EXIT, sideUnspecified, TurnType.TURN_UNKNOWN, false, ManeuverResIds.roundaboutExit)};
    }

    public static ManeuverRule findRule(RouteStep routeStep) {
        // A null step yields null, which findRuleOrDefault turns into the unknown rule.
        if (routeStep == null) {
            return null;
        }
        for (int i = 0; i < RULES.length; i++) {
            TurnType turnType = routeStep.turnType;
            TurnSide turnSide = routeStep.turnSide;
            ManeuverType maneuverType = routeStep.maneuverType;
            ManeuverRule maneuverRule = RULES[i];
            if (maneuverRule instanceof RoundaboutRule) {
                RoundaboutRule roundaboutRule = (RoundaboutRule) maneuverRule;
                // Roundabout icons are mirrored for left-hand traffic.
                boolean mirrorMatches = (routeStep.drivingSide == DrivingSide.LEFT) == roundaboutRule.mirrored;
                // The maneuver type must equal the rule's. For ROUNDABOUT_EXIT only the driving
                // side must agree with mirrored; otherwise turn type and side must be equal too,
                // with no SIDE_UNSPECIFIED wildcard, so a ROUNDABOUT_ENTER step matches only with
                // SIDE_UNSPECIFIED and TURN_UNKNOWN. ROUNDABOUT_ENTER_AND_EXIT, SIDE_RIGHT,
                // TURN_SHARP gives roundaboutSharpRight unmirrored, or roundaboutSharpLeft
                // mirrored when driving on the LEFT.
                if (roundaboutRule.maneuver != maneuverType ? false : maneuverType == ManeuverType.ROUNDABOUT_EXIT ? mirrorMatches : mirrorMatches && roundaboutRule.turnType == turnType && roundaboutRule.side == turnSide) {
                    return maneuverRule;
                }
            } else if (maneuverRule.matches(maneuverType, turnSide, turnType, routeStep.maneuverDetail)) {
                return RULES[i];
            }
        }
        // No entry matched; each caller decides whether that means the unknown icon or nothing.
        return null;
    }

    public static ManeuverRule findRuleOrDefault(RouteStep routeStep) {
        ManeuverRule findRule = findRule(routeStep);
        // Never null: no match and a null step both give the unknown rule.
        return findRule == null ? RULES[0] : findRule;
    }

    public static boolean hasRule(RouteStep routeStep) {
        ManeuverRule findRule = findRule(routeStep);
        // ManeuverRule does not override equals, so this compares identity with the unknown rule;
        // a step counts as having a rule only when some other entry matched.
        return (findRule == null || findRule.equals(RULES[0])) ? false : true;
    }

    public static Drawable drawableFor(RouteStep routeStep, int color) {
        // Always returns a drawable, the unknown icon when nothing matches.
        return tintDrawable(findRuleOrDefault(routeStep), color);
    }

    public static Drawable tintDrawable(ManeuverRule maneuverRule, int color) {
        Drawable loadDrawable = loadDrawable(maneuverRule);
        // mutate gives this drawable its own state, so the color filter does not tint other
        // drawables loaded from the same resource.
        loadDrawable.mutate();
        // SRC_IN keeps the icon's alpha and replaces the color of every visible pixel, so the
        // shape shows in one flat color.
        loadDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        return loadDrawable;
    }

    public static Drawable tintDrawableIfRule(ManeuverRule maneuverRule, int color) {
        if (maneuverRule == null || maneuverRule.equals(RULES[0])) {
            // Returns null for no rule and for the unknown rule, unlike tintDrawable, which draws
            // the unknown icon.
            return null;
        }
        return tintDrawable(maneuverRule, color);
    }

    public static Drawable loadDrawable(ManeuverRule maneuverRule) {
        DrawableFactory factory = DrawableFactory.getInstance();
        Drawable drawable = factory.getDrawable(factory.resources, maneuverRule.iconRes, DrawableStyle.ICON);
        // Mirrored rules wrap the same drawable in MirroredDrawable rather than loading a separate
        // flipped resource.
        return maneuverRule.mirrored ? new MirroredDrawable(drawable) : drawable;
    }
}
