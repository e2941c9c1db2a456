// Stand-in for the wheel picker library's date format (not served): the form in which
// picker.WheelTime.getTime() hands on the selected date and time. Own code.
package dates;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormats {
    public static final DateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private DateFormats() {
    }
}
