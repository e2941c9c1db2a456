// Stand-in for the Mapbox Navigation SDK: how distances are shown (units, rounding, locale).
package formatter;

import android.content.Context;

import java.util.Locale;

public final class DistanceFormatterOptions {
    /**
     * Only the unit type can be set here, metric by default; the SDK's builder also sets rounding
     * and locale, and defaults the unit type from the locale.
     */
    public static final class Builder {
        private final Context context;
        private UnitType unitType = UnitType.METRIC;
        private int roundingIncrement = 50;
        private Locale locale = Locale.getDefault();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder unitType(UnitType unitType) {
            this.unitType = unitType;
            return this;
        }

        public DistanceFormatterOptions build() {
            return new DistanceFormatterOptions(context, unitType, roundingIncrement, locale);
        }
    }

    private final Context applicationContext;
    private final UnitType unitType;
    private final int roundingIncrement;
    private final Locale locale;

    private DistanceFormatterOptions(Context applicationContext, UnitType unitType, int roundingIncrement, Locale locale) {
        this.applicationContext = applicationContext;
        this.unitType = unitType;
        this.roundingIncrement = roundingIncrement;
        this.locale = locale;
    }

    public Context applicationContext() {
        return applicationContext;
    }

    public UnitType unitType() {
        return unitType;
    }

    /** Short distances are rounded to this many meters (or feet). */
    public int roundingIncrement() {
        return roundingIncrement;
    }

    public Locale locale() {
        return locale;
    }
}
