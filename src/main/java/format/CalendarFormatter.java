/*
 * Contract for formatting a Calendar into a String, given an integer size.
 */
package format;

import java.util.Calendar;

/**
 * calendar日期的格式化 抽象规范
 */
public interface CalendarFormatter {
    public String formatDate(int widgetSize_,Calendar current_calendar_);
}
