// Stand-in for the Navigation SDK's turn-by-turn reader (not served; the first commit names it
// navreader.NavInfoReader): turns the bundle of a turn-by-turn message (what 7200, sent by the
// SDK's navigator to the app's registered service) into the app's nav.lane.NavStep. The bundle's
// keys are the ones that the Navigation SDK stand-in's SimulatedNavigator writes.
package navreader;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.util.ArrayList;

import nav.lane.NavBanner;
import nav.lane.NavStep;

public final class NavInfoReader {
    private NavInfoReader() {
    }

    public static NavInfoReader createInstance() {
        return new NavInfoReader();
    }

    /** The navigation state, the step ahead with its distance, the steps after it, and the time and distance to the destination. */
    public NavStep readNavInfoFromBundle(Bundle data) {
        NavStep.NavStepBuilder step = NavStep.builder().setIndex(data.getInt("navState"));
        if (data.containsKey("distanceToCurrentStepMeters")) step.setEndDistance(data.getInt("distanceToCurrentStepMeters"));
        if (data.containsKey("distanceToNextDestinationMeters")) step.setLabelId(data.getInt("distanceToNextDestinationMeters"));
        if (data.containsKey("timeToNextDestinationSeconds")) step.setFontSize(data.getInt("timeToNextDestinationSeconds"));
        Bundle current = data.getBundle("currentStep");
        if (current != null) step.setPrimary(banner(current));
        ArrayList<Bundle> remaining = data.getParcelableArrayList("remainingSteps");
        if (remaining != null) {
            NavBanner[] banners = new NavBanner[remaining.size()];
            for (int i = 0; i < banners.length; i++) banners[i] = banner(remaining.get(i));
            step.setSecondary(banners);
        }
        return step.build();
    }

    private static NavBanner banner(Bundle b) {
        return NavBanner.builder()
                .setKind(b.getInt("maneuver"))
                .setText(b.getString("roadName"))
                .setDistance(b.getInt("distanceFromPrevStepMeters"))
                .setTimeSeconds(b.getInt("timeFromPrevStepSeconds"))
                .setImage((Bitmap) b.getParcelable("maneuverImage"))
                .build();
    }
}
