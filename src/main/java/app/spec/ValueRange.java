/*
 * Holds a numeric max, min and step, which PropertyInfo.parse fills with NaN for any missing
 * value.
 */
package app.spec;

public class ValueRange {

    private double max;
    private double min;
    private double step;

    public ValueRange() {
    }

    public void setMax(double max) {
        this.max = max;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public void setStep(double step) {
        this.step = step;
    }
}
