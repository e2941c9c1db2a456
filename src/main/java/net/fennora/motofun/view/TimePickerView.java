/*
 * Date wheel picker built from layout_pickerview_time and a WheelTime. Two XML attributes decide
 * its role. As a start picker it begins at the earlier day from TimeUtils; as an end picker it
 * ends at today at 23:59:59. The second attribute can cap the range at today. Each wheel change is
 * passed to the listener as a string, and the listener also gets the current value as soon as it
 * is registered.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.Calendar;

import net.fennora.carman.utils.TimeUtils;
import net.fennora.motofun.R;

import picker.WheelTime;

public class TimePickerView extends FrameLayout {

    private final WheelTime wheelTime;
    private OnTimeSelectListener mListener;
    private boolean isStartPicker;
    private boolean endRangIsToday;

    public TimePickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.timePicker);
        isStartPicker = ta.getBoolean(R.styleable.timePicker_is_start_picker, false);
        endRangIsToday = ta.getBoolean(R.styleable.timePicker_need_range_end_is_today, false);
        LayoutInflater.from(context).inflate(R.layout.layout_pickerview_time, this);
        // Only the first three of the six column flags are on, so only the date columns are shown.
        boolean[] type = new boolean[]{true, true, true, false, false, false};
        wheelTime = new WheelTime(this, type, 17, 18);
        wheelTime.setOnChangedListener(() -> {
            if (mListener != null) {
                mListener.onTimeSelect(wheelTime.getTime());
            }
        });
        // Caps the selectable range at today with no lower bound.
        if (endRangIsToday) {
            wheelTime.setRangeDate(null, TimeUtils.getToDayCal());
        }
        if (isStartPicker) {
            setPicker(TimeUtils.getBeforeDayCal());
        } else {
            setPicker(TimeUtils.getToDayCal());
        }
        wheelTime.setTextColorCenter(ContextCompat.getColor(context, R.color.C_Text_Main));
        wheelTime.setDividerColor(ContextCompat.getColor(context, R.color.color_3D3D3D));
        wheelTime.setCyclic(false);
    }

    /**
     * Copies the calendar's date fields; Calendar.MONTH is zero-based (March is 2) and is passed
     * on unchanged.
     */
    private void setPicker(Calendar endDate) {
        int year = endDate.get(Calendar.YEAR);
        int month = endDate.get(Calendar.MONTH);
        int day = endDate.get(Calendar.DATE);
        if (isStartPicker) {
            wheelTime.setStartDate(year, month, day);
        } else {
            wheelTime.setEndDate(year, month, day, 23, 59, 59);
        }
    }

    /**
     * Fires once right away, so the caller gets the current selection without waiting for a wheel
     * change; passing null stops further callbacks.
     */
    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.mListener = listener;
        if (listener != null) {
            listener.onTimeSelect(wheelTime.getTime());
        }
    }

    public void setRange(Calendar startDate, Calendar endDate) {
        wheelTime.setRangeDate(startDate, endDate);
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(String date);
    }
}
