// Stand-in for the Mapbox Navigation SDK: the progress along the current leg and step.
package progress;

import com.mapbox.api.directions.v5.models.LegStep;

public final class RouteLegProgress {
    private final int legIndex;
    private final int stepIndex;
    private final LegStep currentStep;
    private final double stepDistanceRemaining;
    private final double distanceRemaining;

    public RouteLegProgress(int legIndex, int stepIndex, LegStep currentStep, double stepDistanceRemaining, double distanceRemaining) {
        this.legIndex = legIndex;
        this.stepIndex = stepIndex;
        this.currentStep = currentStep;
        this.stepDistanceRemaining = stepDistanceRemaining;
        this.distanceRemaining = distanceRemaining;
    }

    public int getLegIndex() {
        return legIndex;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public LegStep getCurrentStep() {
        return currentStep;
    }

    public double getStepDistanceRemaining() {
        return stepDistanceRemaining;
    }

    public double getDistanceRemaining() {
        return distanceRemaining;
    }
}
