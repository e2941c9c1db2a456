/*
 * Loads recent call-log entries on a background task, turns them into display units and hands them
 * to two listeners. loadCallLog starts a CallLogLoadTask unless one is already running. That task
 * runs queryCallLog over the last seven days, which fills the shared callLogs list through
 * addCallLogUnit and formatCallTime. The first unit is posted to the primary callback on the UI
 * thread as soon as it exists, and sentToUi then keeps onPostExecute from sending it again. When
 * the task ends, the secondary callback gets the whole list, or both callbacks get onStart if no
 * unit was built.
 */
package app.calllog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.CallLog;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import app.phone.callback.CallLogListener;

import call.NumberFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import net.fennora.carman.common.R;
import net.fennora.carman.phone.model.CallLogUnit;
import net.fennora.carman.phone.model.CustomContact;
import net.fennora.carman.utils.GsonUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.TimeUtils;

public class CallLogManager {
    /**
     * Created by getInstance on first use and never cleared in this class.
     */
    private static CallLogManager instance;
    @SuppressWarnings("rawtypes")
    private List callLogs;
    /**
     * Non-null from loadCallLog until onPostExecute resets it; loadCallLog checks its status so
     * that a second query does not start while one is running.
     */
    private CallLogLoadTask loadTask;
    /**
     * Primary listener. It gets only the newest unit, either early through notifyFirstUnit or
     * later in onPostExecute, or onStart when the list is empty.
     */
    private CallLogListener callback;
    private CallLogListener secondaryCallback;
    private CallLogUnit firstUnit;
    /**
     * Set the first time a unit exists and never cleared in this class, so only the first query of
     * this manager posts an early first unit.
     */
    private boolean firstUnitSent = false;
    /**
     * Set on the UI thread once the primary callback has received the early unit; onPostExecute
     * then skips its own onCallLog call.
     */
    private boolean sentToUi = false;
    public static final String logTag = "a";
    
    private String formatDisplayTime(Context context, String time) {
        return formatCallTime(context, time);
    }
    
    private void loadRecentCalls(Context context) {
        queryCallLog(context, 7);
    }

    // 查询最近 day 天（-1 为不限）的通话记录，按号码去重，最多 20 条
    private synchronized void queryCallLog(Context context, int day) {

        // The list is cleared before the permission check, so a denied permission leaves it empty
        // and onPostExecute reports onStart.
        if (callLogs == null) {
            callLogs = new ArrayList();
        } else {
            callLogs.clear();
        }

        long ret;
        long ms_now = System.currentTimeMillis();

        Calendar rightNow = Calendar.getInstance();
        int hour = rightNow.get(Calendar.HOUR_OF_DAY);
        int minute = rightNow.get(Calendar.MINUTE);
        int second = rightNow.get(Calendar.SECOND);
        // Milliseconds since local midnight; the int arithmetic peaks at 86,399,000, which fits in
        // an int.
        long todayms = (hour * 3600 + minute * 60 + second) * 1000;

        // The lower bound is midnight day days ago. At 15:30:00 with day 7, todayms is 55,800,000,
        // so the bound is now minus 55,800,000 minus 604,800,000, which is 00:00 seven days before
        // today. With -1 the value is unused because no selection is built.
        long ms_last = rightNow.getTimeInMillis() - (todayms + 86400 * day * 1000L);
        L.d(logTag, "ms_last = " + TimeUtils.formatTime(ms_last));


        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) != PermissionChecker.PERMISSION_GRANTED) {
            return;
        }

        String selection = null;
        if (day != -1) {
            selection = (CallLog.Calls.DATE + ">" + ms_last);
        }

        // Rows come newest first, so the row kept for each number is its latest call.
        Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{
            CallLog.Calls.NUMBER,
            CallLog.Calls.DATE,
            CallLog.Calls.CACHED_NAME,
            CallLog.Calls.TYPE
        }, selection, null, "date DESC");

        try {
            if (cursor != null && cursor.getCount() != 0) {
                L.e(logTag, "cursor.getCount() == " + cursor.getCount());
                List<String> tempCallLogs = new ArrayList<>();

                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);

                    // Checked at the top of each pass, so the loop stops on the row after the
                    // twentieth unit was added.
                    if (callLogs.size() == 20) {
                        break;
                    }

                    String number = NumberFormatter.format(cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)));//电话号码
                    if (TextUtils.isEmpty(number) || tempCallLogs.contains(number)) {
                        continue;
                    }
                    // The number is recorded before the type filter. If its newest row has a type
                    // outside the accepted set, older rows for that number are skipped as well,
                    // and the number never appears.
                    tempCallLogs.add(number);
                    String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME)); //名字

                    String time = cursor.getString(cursor.getColumnIndex(CallLog.Calls.DATE)); //电话时间
                    String type = cursor.getString(cursor.getColumnIndex(CallLog.Calls.TYPE));//电话类型
                    if ("1".equals(type) || "2".equals(type) || "3".equals(type) || "5".equals(type) || "10".equals(type)) {
                        addCallLogUnit(context, i, number, time, name, type);
                    }


                    // Fires on the first pass where a unit exists, and that unit is the newest
                    // accepted call.
                    if (callLogs.size() > 0 && !firstUnitSent) {
                        firstUnit = (CallLogUnit) callLogs.get(0);
                        firstUnitSent = true;
                        notifyFirstUnit(context);
                    }
                }
            } else {
                L.e(logTag, "cursor == null || cursor.getCount() == 0");
                return;
            }
        } finally {
            // Runs on every exit, including the empty-cursor return and a NumberFormatException
            // from formatCallTime, which propagates up to the catch in doInBackground.
            if (cursor != null) cursor.close();
        }

        long ms_end = System.currentTimeMillis();
        ret = (ms_end - ms_now);
        L.i(logTag, "First:" + "time=" + ret);
    }

    /**
     * Runs the query off the main thread and reports in onPostExecute. It works through the outer
     * manager's fields rather than returning a value.
     */
    class CallLogLoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * Kept for the whole task; notifyFirstUnit can post the early result only if this context
         * is an Activity.
         */
        private Context context;

        public CallLogLoadTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Failures such as a non-numeric date string are logged here, so onPostExecute
                // still runs and reports the units added before the failure.
                Thread.currentThread().setName("AllCallLogTask");
                loadRecentCalls(context);
            } catch (Exception e) {
                L.e(logTag, e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (callLogs == null || callLogs.size() == 0) {
                if (callback != null) {
                    callback.onStart();
                }
                if (secondaryCallback != null) {
                    secondaryCallback.onStart();
                }
            } else {
                if (secondaryCallback != null) {
                    secondaryCallback.onListLoaded(callLogs);
                }
                if (callback != null && !sentToUi) {
                    callback.onCallLog((CallLogUnit) callLogs.get(0));

                }
            }
            // Cleared so that the next loadCallLog call starts a fresh task.
            loadTask = null;

        }
    }

    private CallLogManager() {
    }

    public static CallLogManager getInstance() {
        if (instance == null) {
            instance = new CallLogManager();
        }
        return instance;
    }

    /**
     * Resolves a display name in this order: the cached name from the call log; then, unless
     * ContactManager is searching, an exact string match of the formatted number against each
     * contact's phone number; and finally the number itself.
     */
    private void addCallLogUnit(Context context, int i, String number, String time, String name, String type) {
        CallLogUnit unit = new CallLogUnit();
        if (TextUtils.isEmpty(name)) {
            if (ContactManager.getInstance().isSearching()) {
                unit.setName(number);
            } else {
                List<CustomContact> contactList = ContactManager.getInstance().getContacts();
                boolean found = false;
                if (contactList != null) {
                    for (CustomContact contact : contactList) {
                        if (!TextUtils.isEmpty(number) && number.equals(contact.getPhoneNumber())) {
                            unit.setName(contact.getName());
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    unit.setName(number);
                }
            }
        } else {
            unit.setName(name);
        }
        unit.setType(type);
        unit.setNumber(number);
        unit.setTime(formatDisplayTime(context, time));

        // Replaces the name with the unknown-number string when the name is empty or the number is
        // -1 or empty. queryCallLog already skips empty numbers, so here the number check mainly
        // catches -1.
        if (unit.getName() == null || "".equals(unit.getName()) || "-1".equals(unit.getNumber()) || "".equals(unit.getNumber())) {
            unit.setName(context.getString(R.string.unknown_number));
        }
        callLogs.add(unit);
        L.d(logTag, "callLogListSize == " + callLogs.size());
        L.d(logTag, "callLogList == " + GsonUtils.toJson(callLogs));
    }


    /**
     * Called from the background thread. For a non-Activity context the cast throws and the
     * exception is logged; sentToUi then stays false, so onPostExecute delivers the unit instead.
     */
    private void notifyFirstUnit(Context context) {

        try {
            Activity currentActivity = (Activity) context;

            if (currentActivity != null) {
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both fields are read when the runnable runs on the UI thread, not when
                        // it is posted.
                        if (firstUnit != null && callback != null) {
                            sentToUi = true;
                            callback.onCallLog(firstUnit);
                        }
                    }
                });
            }
        } catch (Exception e) {
            L.e(logTag, e);
        }
    }

    /**
     * Buckets a call by its age against local midnight: within today gives HH:mm, within the
     * previous day the yesterday string, the day before that the before-yesterday string, and
     * anything older MM-dd. At 10:00, a call at 23:00 the previous evening has a duration of
     * 39,600,000, which is above todayms (36,000,000) and below 122,400,000, so it shows as
     * yesterday.
     */
    private String formatCallTime(Context context, String date) {

        SimpleDateFormat formatMonthDay = new SimpleDateFormat("MM-dd");
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");

        String timeStr = date;
        // Parsed outside the try, so a non-numeric date throws to the caller instead of falling
        // back to MM-dd.
        long times = Long.parseLong(timeStr);
        try {
            Calendar rightNow = Calendar.getInstance();
            int hour = rightNow.get(Calendar.HOUR_OF_DAY);
            int minute = rightNow.get(Calendar.MINUTE);
            int second = rightNow.get(Calendar.SECOND);
            long todayms = (hour * 3600 + minute * 60 + second) * 1000;
            long duration = rightNow.getTimeInMillis() - times;
            // A future timestamp gives a negative duration and also lands in this branch.
            if (duration < todayms) {
                return format.format(new Date(times));
            } else if (duration < (todayms + 1000 * 60 * 60 * 24)) {
                return context.getResources().getString(R.string.yesterday);
            } else if (duration < (todayms + 1000 * 60 * 60 * 24 * 2)) {
                return context.getResources().getString(R.string.before_yesterday);
            } else {
                return formatMonthDay.format(new Date(times));
            }
        } catch (Exception e) {
            return formatMonthDay.format(new Date(times));
        }
    }

    public void loadCallLog(Context context) {
        L.i(logTag, "loadCallLog=" + TimeUtils.formatTime(System.currentTimeMillis()));
        // Only a RUNNING task blocks a new load; after onPostExecute clears loadTask, the next
        // call starts a new task.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            L.i(logTag, "isRunning=" + TimeUtils.formatTime(System.currentTimeMillis()));
            return;
        }
        L.i(logTag, "start=" + TimeUtils.formatTime(System.currentTimeMillis()));
        loadTask = new CallLogLoadTask(context);

        // Each load runs on its own new cached thread pool rather than the shared AsyncTask
        // executor.
        loadTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    public void setSecondaryCallback(CallLogListener callback) {
        this.secondaryCallback = callback;
    }

    public static class CallLogItem implements Comparable {
        String number;
        String time;
        String name;

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        public String getTime() {
            return time;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setTime(String time) {
            this.time = time;
        }

        @Override
        public String toString() {
            return "CallLogItem{" +
                    "number='" + number + '\'' +
                    ", time='" + time + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }

        @Override
        public int compareTo(@NonNull Object o) {
            CallLogItem callLogUnit = (CallLogItem) o;
            if (callLogUnit == null) return -1;
            if (callLogUnit.number == null) {
                return -1;
            }
            if (this.number == null) return 1;
            return callLogUnit.number.compareTo(this.number);
        }

        /**
         * Compares the argument's number with this one, which reverses natural string order, so
         * "9" sorts before "1". A null argument or a null argument number returns -1, and a null
         * own number returns 1, so items without a number sort last.
         */
        public int compareTo(@NonNull CallLogItem callLogUnit) {
            if (callLogUnit == null) return -1;
            if (callLogUnit.number == null) {
                return -1;
            }
            if (this.number == null) return 1;
            return callLogUnit.number.compareTo(this.number);
        }
    }
}
