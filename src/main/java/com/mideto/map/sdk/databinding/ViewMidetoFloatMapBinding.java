/*
 * Declares the MapView and info text of a floating map layout, along with protected fields for
 * zoom, traffic, compass, padding, stroke colour, location and style URI.
 */
package com.mideto.map.sdk.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.mapbox.maps.MapView;

public abstract class ViewMidetoFloatMapBinding extends ViewDataBinding {
    public final MapView mapView;
    public final TextView infoText;

    /**
     * Every value uses a boxed type or String, so each one can hold null.
     */
    protected Float mZoomLevel;
    protected Boolean mTrafficEnabled;
    protected Boolean mCompassEnabled;
    protected Integer mPaddingLeft;
    protected Integer mPaddingTop;
    protected Integer mPaddingRight;
    protected Integer mPaddingBottom;
    protected Integer mStrokeColor;
    protected Boolean mLocationEnabled;
    protected String mStyleUri;

    /**
     * The map view and the info text arrive already located, in that order.
     */
    protected ViewMidetoFloatMapBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                        MapView mapView, TextView infoText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mapView = mapView;
        this.infoText = infoText;
    }

}
