// Stand-in for the Mapbox Navigation SDK: the unit system of shown distances.
package formatter;

public enum UnitType {
    METRIC,
    IMPERIAL
}
