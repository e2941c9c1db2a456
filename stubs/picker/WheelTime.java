// Stand-in for the date wheels of the wheel picker library (WheelTime; not served): year, month and
// day wheels (hour, minute, second wheels when asked for) found by id in the given view, kept inside
// an optional date range; getTime() gives the selection in dates.DateFormats' form. Only what the
// app's TimePickerView calls. Own code.
package picker;

import android.view.View;

import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.fennora.motofun.R;

public class WheelTime {

    public interface ISelectTimeCallback {
        void onTimeSelectChanged();
    }

    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private final WheelView[] timeWheels = new WheelView[3];
    private Calendar start;
    private Calendar end;
    /** The selection; month is zero-based like Calendar's. */
    private int year, month, day;
    private final int[] time = new int[3];
    private ISelectTimeCallback callback;

    /**
     * gravity is ignored in this stub, unlike the library's WheelTime, which applies it to each
     * wheel's gravity.
     */
    public WheelTime(View view, boolean[] type, int gravity, int textSize) {
        yearWheel = view.findViewById(R.id.year);
        monthWheel = view.findViewById(R.id.month);
        dayWheel = view.findViewById(R.id.day);
        timeWheels[0] = view.findViewById(R.id.hour);
        timeWheels[1] = view.findViewById(R.id.min);
        timeWheels[2] = view.findViewById(R.id.second);
        WheelView[] all = {yearWheel, monthWheel, dayWheel, timeWheels[0], timeWheels[1], timeWheels[2]};
        float density = view.getResources().getDisplayMetrics().density;
        for (int i = 0; i < all.length; i++) {
            all[i].setVisibility(type[i] ? View.VISIBLE : View.GONE);
            all[i].setTextSize(textSize * density);
        }
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);
        day = now.get(Calendar.DAY_OF_MONTH);
        yearWheel.setOnItemSelectedListener(index -> {
            year = firstYear() + index;
            refresh(true);
        });
        monthWheel.setOnItemSelectedListener(index -> {
            month = firstMonth() + index;
            refresh(true);
        });
        dayWheel.setOnItemSelectedListener(index -> {
            day = firstDay() + index;
            refresh(true);
        });
        for (int i = 0; i < 3; i++) {
            int field = i;
            timeWheels[i].setItems(numbers(0, i == 0 ? 23 : 59));
            timeWheels[i].setOnItemSelectedListener(index -> {
                time[field] = index;
                refresh(true);
            });
        }
        refresh(false);
    }

    private int firstYear() {
        return start != null ? start.get(Calendar.YEAR) : DEFAULT_START_YEAR;
    }

    private int lastYear() {
        return end != null ? end.get(Calendar.YEAR) : DEFAULT_END_YEAR;
    }

    private int firstMonth() {
        return start != null && year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) : 0;
    }

    private int lastMonth() {
        return end != null && year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) : 11;
    }

    private int firstDay() {
        return start != null && year == start.get(Calendar.YEAR) && month == start.get(Calendar.MONTH)
                ? start.get(Calendar.DAY_OF_MONTH) : 1;
    }

    private int lastDay() {
        if (end != null && year == end.get(Calendar.YEAR) && month == end.get(Calendar.MONTH)) {
            return end.get(Calendar.DAY_OF_MONTH);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(String.valueOf(i));
        }
        return list;
    }

    /** Keeps the selection inside the range, rebuilds the wheels and tells the listener of a change. */
    private void refresh(boolean notify) {
        year = Math.max(firstYear(), Math.min(year, lastYear()));
        month = Math.max(firstMonth(), Math.min(month, lastMonth()));
        day = Math.max(firstDay(), Math.min(day, lastDay()));
        yearWheel.setItems(numbers(firstYear(), lastYear()));
        yearWheel.setCurrentItem(year - firstYear());
        monthWheel.setItems(numbers(firstMonth() + 1, lastMonth() + 1));
        monthWheel.setCurrentItem(month - firstMonth());
        dayWheel.setItems(numbers(firstDay(), lastDay()));
        dayWheel.setCurrentItem(day - firstDay());
        for (int i = 0; i < 3; i++) {
            timeWheels[i].setCurrentItem(time[i]);
        }
        if (notify && callback != null) {
            callback.onTimeSelectChanged();
        }
    }

    /** Selects the day at 00:00:00 and makes it the earliest day. */
    public void setStartDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        start = calendar;
        setSelection(year, month, day, 0, 0, 0);
    }

    /** Selects the day at the given time and makes it the latest day. */
    public void setEndDate(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute, second);
        end = calendar;
        setSelection(year, month, day, hour, minute, second);
    }

    private void setSelection(int year, int month, int day, int hour, int minute, int second) {
        this.year = year;
        this.month = month;
        this.day = day;
        time[0] = hour;
        time[1] = minute;
        time[2] = second;
        refresh(true);
    }

    /** Either end may be null (no bound on that side). */
    public void setRangeDate(Calendar startDate, Calendar endDate) {
        start = startDate;
        end = endDate;
        refresh(true);
    }

    public void setOnChangedListener(ISelectTimeCallback callback) {
        this.callback = callback;
    }

    public String getTime() {
        return String.format(Locale.US, "%d-%02d-%02d %02d:%02d:%02d", year, month + 1, day, time[0], time[1], time[2]);
    }

    public void setTextColorCenter(int color) {
        for (WheelView wheel : new WheelView[]{yearWheel, monthWheel, dayWheel, timeWheels[0], timeWheels[1], timeWheels[2]}) {
            wheel.setTextColorCenter(color);
        }
    }

    public void setDividerColor(int color) {
        for (WheelView wheel : new WheelView[]{yearWheel, monthWheel, dayWheel, timeWheels[0], timeWheels[1], timeWheels[2]}) {
            wheel.setDividerColor(color);
        }
    }

    public void setCyclic(boolean cyclic) {
        for (WheelView wheel : new WheelView[]{yearWheel, monthWheel, dayWheel, timeWheels[0], timeWheels[1], timeWheels[2]}) {
            wheel.setCyclic(cyclic);
        }
    }
}
