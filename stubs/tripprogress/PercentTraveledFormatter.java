// Stand-in for the Mapbox Navigation SDK: the formatter of the part of the route traveled.
package tripprogress;

public final class PercentTraveledFormatter {
}
