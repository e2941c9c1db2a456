// Stand-in for the RangeSeekBar library's listener (com.jaygoo:RangeSeekBar, not served): the value
// change, and the start (a) and stop (c) of a drag, as VM2AppSettingsLayer implements them.
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void a(RangeSeekBar view, boolean isLeft);

    void c(RangeSeekBar view, boolean isLeft);
}
