/*
 * Lets the user pick a start and an end date with two TimePickerView widgets and reports the range
 * as epoch milliseconds. Tapping either label shows or hides its picker. Each selection stores the
 * parsed time in a long field, shows it as yyyy-MM-dd, and re-checks whether the confirm button
 * may be enabled. Confirm passes the range to the TimeRangeListener only when start is earlier
 * than end, and otherwise shows an error toast. The listener is read at click time, so
 * setOnActionListener can be called any time before the user confirms.
 */
package net.fennora.motofun.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.common.ToastHelper;

import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.motofun.R;

import dates.DateFormats;

public class PetrolAverageTimePickerView extends ConstraintLayout {

    public interface TimeRangeListener {

        void onRangeSelected(long start, long end);
    }

    private TimeRangeListener listener;
    /**
     * Milliseconds from parseTime; 0 until a time is picked or when parsing fails.
     */
    private long startTime;
    private long endTime;

    public PetrolAverageTimePickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView();

    }

    /**
     * Reparses the picker's string with DateFormats.parser and rewrites it as yyyy-MM-dd; returns
     * null on failure, which leaves the label empty and keeps confirm disabled.
     */
    private String formatDate(String time) {

        try {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = DateFormats.parser.parse(time);
            if (date != null) {
                return sdf.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same parse as formatDate but returns epoch milliseconds, or 0L when parsing fails or yields
     * null.
     */
    private long parseTime(String time) {

        try {
            Date date = DateFormats.parser.parse(time);
            if (date != null) {
                return date.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_petrol_average_time_picker, this, true);
        TimePickerView startTimeLayout = findViewById(R.id.tpv_start);
        TimePickerView endTimeLayout = findViewById(R.id.tpv_end);
        // These locals shadow the long fields of the same names, so the lambdas below write the
        // fields through this. and read the labels by plain name.
        TextView startTime = findViewById(R.id.tv_start_time);
        TextView endTime = findViewById(R.id.tv_end_time);
        TextView confirm = findViewById(R.id.tv_view);
        findViewById(R.id.tv_start_label).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                startTimeLayout.setVisibility(startTimeLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        findViewById(R.id.tv_end_label).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                endTimeLayout.setVisibility(endTimeLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        startTimeLayout.setOnTimeSelectListener(time -> {
            this.startTime = parseTime(time);
            startTime.setText(formatDate(time));
            // Confirm is enabled only once both labels hold text, that is, once both ends have
            // been picked and formatted.
            confirm.setEnabled(!TextUtils.isEmpty(startTime.getText()) && !TextUtils.isEmpty(endTime.getText()));
        });
        endTimeLayout.setOnTimeSelectListener(time -> {
            this.endTime = parseTime(time);
            endTime.setText(formatDate(time));
            confirm.setEnabled(!TextUtils.isEmpty(startTime.getText()) && !TextUtils.isEmpty(endTime.getText()));
        });

        confirm.setEnabled(!TextUtils.isEmpty(startTime.getText()) && !TextUtils.isEmpty(endTime.getText()));

        confirm.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Equal times are rejected too: picking the same string for both ends gives start
                // == end and shows the error.
                if (PetrolAverageTimePickerView.this.startTime >= PetrolAverageTimePickerView.this.endTime) {
                    ToastHelper.showToast(getContext(), getResources().getString(R.string.timepicker_error));
                } else {
                    if (listener != null) {
                        listener.onRangeSelected(PetrolAverageTimePickerView.this.startTime,
                                PetrolAverageTimePickerView.this.endTime);
                    }
                }
            }
        });
    }

    public void setOnActionListener(TimeRangeListener listener) {
        this.listener = listener;
    }

    public PetrolAverageTimePickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }
}
