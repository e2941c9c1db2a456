/*
 * Routes log messages to logcat, to an optional LogOutPutCallback, and to up to four log files per
 * process: main, panic, process and car. Each file is owned by a LogEntry that opens an appending
 * writer only when first needed. The public level helpers all go through log(), error(), panic()
 * or logProcess(). These compare the priority with logLevel and mLogOutPutLevel to pick the sinks,
 * then call appendToFile, which formats the record, writes it under the entry's lock and rolls the
 * file over once it passes a size cap. init() must run before any file output, because
 * appendToFile returns false while its LogEntry is null. Cleanup helpers delete dated files past
 * an age limit, and readPanicLog returns the tail of the panic file.
 */
package net.fennora.carman.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class L {

    /**
     * 日志输出等级，默认为Error
     * 使用{@link #setLogLevel(int logLevel)}进行设置
     */
    private static int logLevel = Log.ERROR;
    /**
     * 无论是否写入文件都输出到logcat
     */
    private static boolean sEnableLogcat = false;
    /**
     * 输出到回调的等级
     */
    private static int mLogOutPutLevel = Log.ERROR;
    /**
     * 需要打印到logcat以外的场景，需要实现该接口
     */
    private static LogOutPutCallback mLogOutPutCallback;

    /**
     * When this is set to false and a callback is installed, log(), error() and panic() send only
     * to the callback, skipping logcat and every file.
     */
    private static boolean enableOutCallBackViaFile = true;//设置回调后仍输出到logcat和文件

    /**
     * With this on, log() no longer drops messages below logLevel, so they reach logcat and the
     * callback check, but the file write still requires priority >= logLevel.
     */
    public static void enableLogcat(boolean option) {
        sEnableLogcat = option;
    }

    public static void setLogOutPutCallback(int level, LogOutPutCallback callback) {
        mLogOutPutLevel = level;
        mLogOutPutCallback = callback;
        // This goes through log() at DEBUG, so with the default ERROR logLevel and logcat switch
        // off it is dropped before reaching any sink.
        L.d("L", "setLogOutPutCallback: level=" + level + " " + callback);
    }

    public static void setEnableOutCallBackViaFile(boolean enableOutCallBackViaFile) {
        L.enableOutCallBackViaFile = enableOutCallBackViaFile;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }
    /**
     * Only an exact VERBOSE level counts; a DEBUG level returns false even though debug messages
     * are then printed.
     */
    public static boolean isDebug(){
        return logLevel == Log.VERBOSE;
    }

    /**
     * Roll-over cap for main, panic and car files, compared with mWritedBytes, which starts at the
     * file's byte length and then grows by the character count of each written string.
     */
    private static final int MAX_FILE_LENGTH = 20 * 1024 * 1024;

    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.US);

    /**
     * SimpleDateFormat keeps mutable state, so the shared instance is only used under its own
     * monitor.
     */
    private static String formatTime() {
        synchronized (TIME_FORMAT) {
            return TIME_FORMAT.format(new Date());
        }
    }

    /**
     * 日志输出
     *
     * @param priority
     * @param tag
     * @param message
     */
    public static void log(int priority, String tag, String message) {
        // Example: with logLevel ERROR (6) and the logcat switch off, a DEBUG (3) call returns
        // here with no output at all.
        if (!sEnableLogcat && priority < logLevel) {
            return;
        }
        // Empty messages are dropped before any sink, including the callback.
        if (message == null || message.isEmpty()) {
            return;
        }
        // The callback threshold is independent of logLevel, so the callback can receive levels
        // that the file does not.
        if (mLogOutPutCallback != null && priority >= mLogOutPutLevel) {
            mLogOutPutCallback.println(priority, tag, message);
        }
        if (mLogOutPutCallback == null || enableOutCallBackViaFile) {
            Log.println(priority, tag, message);
            // Re-checked because the sEnableLogcat bypass above lets lower priorities reach this
            // point; those go to logcat but never to the file.
            if (priority >= logLevel) {
                appendToFile(tag, getStringLevel(priority), Thread.currentThread(), null, message, false);
            }
        }
    }

    /**
     * Main daily log sink; stays null until init(), and writes to it are silently skipped until
     * then.
     */
    private static LogEntry mLogEntry;
    /**
     * 应用崩溃时的日志缓存文件
     */
    private static LogEntry mPanicLogEntry;

    /**
     * 简要记录应用产生的重要事件和崩溃日志
     */
    private static LogEntry mProcessLogEntry;
    /**
     * Car sink; its messages are written raw, without the time and thread prefix used by the other
     * sinks.
     */
    private static LogEntry mCarLogEntry;


    /**
     * 日志文件类，负责打开和写入日志文件
     */
    private static class LogEntry {
        /**
         * Guards the writer, mWritedBytes and roll-over; appendToFile and destroy() both
         * synchronize on it.
         */
        private final Object mLock;
        private OutputStreamWriter mOutputStreamWriter;
        /**
         * Running size estimate used for roll-over; reset to the file length each time the writer
         * is opened.
         */
        private long mWritedBytes;
        private final Context mAppContext;
        private File mLogFile;
        private final boolean mIsPanicLog;
        private final boolean isProcessLog;
        private final boolean isCarLog;

        /**
         * Sticky: once set by an excluded process or a failed open, getLogFile returns null for
         * the life of this entry and never retries.
         */
        private boolean sLogFileNotFound = false;

        public LogEntry(Context context, boolean isPanicLog) {
            this(context, isPanicLog, false);
        }

        /**
         * The car flag stays false here; only the four-argument constructor creates a car sink.
         */
        public LogEntry(Context context, boolean isPanicLog, boolean isProcessLog) {
            mLock = new Object();
            mAppContext = context;
            mIsPanicLog = isPanicLog;
            this.isProcessLog = isProcessLog;
            this.isCarLog  = false;
        }

        public LogEntry(Context context, boolean isPanicLog, boolean isProcessLog, boolean isCarLog) {
            mLock = new Object();
            mAppContext = context;
            mIsPanicLog = isPanicLog;
            this.isProcessLog = isProcessLog;
            this.isCarLog  = isCarLog;
        }

        /**
         * Callers must hold mLock, as appendToFile does. Returns the cached writer, or opens one
         * at a path built from the process name, the sink type and today's date.
         */
        private OutputStreamWriter getLogFile() {
            // If the file was deleted, for example by deletePanicLog or the age-based cleanup, the
            // old writer is closed so that a new file is created at the current path.
            if (mLogFile != null && !mLogFile.exists()) {
                // log file not exists, close the streamwriter and open a new one
                destroy();
            }
            if (mOutputStreamWriter != null) {
                return mOutputStreamWriter;
            }
            if (sLogFileNotFound) {
                return null;
            }

            String processName;
            // API 28 and later expose the process name directly; older versions scan the running
            // processes for this pid and leave "" if none matches.
            if (Build.VERSION.SDK_INT >= 28) {
                processName = Application.getProcessName();
            } else {
                processName = "";
                ActivityManager manager = (ActivityManager) mAppContext.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> pids = manager.getRunningAppProcesses();
                int pid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : pids) {
                    if (info.pid == pid) {
                        processName = info.processName;
                    }
                }
            }
            if (processName != null && processName.length() > 0) {
                // Example: with package a.b, the process a.b becomes "" (files go straight under
                // the log root) and a.b:worker becomes "worker".
                processName = processName.replace(mAppContext.getPackageName(), "").replace(":", "");
            }
            // The sticky flag set here makes every later call on this entry return null
            // immediately, without recomputing the process name.
            if ("ble".equalsIgnoreCase(processName) || "channel".equalsIgnoreCase(processName) || "filedownloader".equalsIgnoreCase(processName) || "server".equalsIgnoreCase(processName)
                    || processName.startsWith("vms") || processName.startsWith("native")) {
                // 这些进程不输出日志文件
                sLogFileNotFound = true;
                return null;
            }
            // The date is fixed when the file is opened, so an entry that stays open past midnight
            // keeps writing to the earlier day's file until it is reopened.
            String date = new SimpleDateFormat("yyyy_MM_dd", Locale.ENGLISH).format(new Date());
            // Resulting layout: <logDir>/[process/][app/|car/]log_yyyy_MM_dd.log, or
            // car_yyyy_MM_dd.log for the car sink and [process/]panic/panic.log for the panic sink.
            String logFolder = getLogDir().getAbsolutePath() + "/";
            if (processName.length() > 0) {
                logFolder += (processName + "/");
            }
            if (mIsPanicLog) {
                logFolder += "panic/";
            } else if (isProcessLog) {
                logFolder += "app/";
            } else if(isCarLog){
                logFolder += "car/";
            }
            if(isCarLog){
                mLogFile = new File(logFolder, "car_" + date + ".log");
            }else{
                mLogFile = new File(logFolder, mIsPanicLog ? "panic.log" : "log_" + date + ".log");
            }
            // A mkdirs failure is only reported, to the callback if one is set and otherwise to
            // logcat; the open below then fails and sets the sticky flag.
            if (!mLogFile.getParentFile().exists() && !mLogFile.getParentFile().mkdirs()) {
                if (mLogOutPutCallback != null) {
                    if (Log.ERROR >= mLogOutPutLevel) {
                        mLogOutPutCallback.println(Log.ERROR, "LOG", "mkdirs fail! " + mLogFile.getParentFile());
                    }
                } else {
                    Log.e("LOG", "mkdirs fail! " + mLogFile.getParentFile());
                }
            }
            try {
                // Opens in append mode, so records from earlier runs on the same day are kept, and
                // the size counter starts from the existing length.
                FileOutputStream stream = new FileOutputStream(mLogFile, true);
                mOutputStreamWriter = new OutputStreamWriter(stream);
                mWritedBytes = mLogFile.length();
                return mOutputStreamWriter;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // A failed open disables file output for this entry permanently.
                sLogFileNotFound = true;
                return null;
            }
        }

        /**
         * Closes and clears the writer so that the next getLogFile call reopens the file; mLogFile
         * and the sticky flag are left as they are.
         */
        public void destroy() {
            synchronized (mLock) {
                if (mOutputStreamWriter != null) {
                    try {
                        mOutputStreamWriter.close();
                        mOutputStreamWriter = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void init(@NonNull Context context) {
        // Each entry stores the application context rather than the passed one.
        Context ctx = context.getApplicationContext();
        // Each sink is created only once, so repeated init() calls keep the existing entries and
        // their open writers.
        if (mLogEntry == null) {
            mLogEntry = new LogEntry(ctx, false);
        }
        if (mPanicLogEntry == null) {
            mPanicLogEntry = new LogEntry(ctx, true);
        }
        if (mProcessLogEntry == null) {
            mProcessLogEntry = new LogEntry(ctx, false, true);
        }
        if (mCarLogEntry == null) {
            mCarLogEntry = new LogEntry(ctx, false, false, true);
        }
    }

    /**
     * Only closes the writers; the entries stay in place, so the next write reopens their files.
     */
    public static void destroy() {
        if (mLogEntry != null) {
            mLogEntry.destroy();
        }
        if (mPanicLogEntry != null) {
            mPanicLogEntry.destroy();
        }
        if(mCarLogEntry != null){
            mCarLogEntry.destroy();
        }
        if (mProcessLogEntry != null) {
            mProcessLogEntry.destroy();
        }
    }

    /**
     * Keeps main logs for 3 days and car logs for 7 days; panic.log has no date and is kept.
     * Searches only the top level and its direct subdirectories, and skips any folder whose name
     * contains "app".
     */
    public static void deleteOldFiles() {
        File dir = getLogDir();
        // At the top level only log_ files are checked; car_ files are removed only from direct
        // subdirectories such as car/.
        deleteOldLogFiles(dir, "log_", 3);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles(File::isDirectory);
            if (files != null) {
                for (File file : files) {
                    // Because this is a substring test, a process folder whose name contains "app"
                    // is skipped as well.
                    if (file != null && !file.getName().contains("app")) {
                        deleteOldLogFiles(file, "log_", 3);
                        deleteOldLogFiles(file, "car_", 7);
                    }
                }
            }
        }
    }

    /**
     * Applies a 7-day limit to log_ files at the top level and in every direct subdirectory,
     * including app/, and never touches car_ files.
     */
    public static void deleteOldSimpleFiles() {
        File dir = getLogDir();
        deleteOldLogFiles(dir, "log_", 7);
        if (dir.isDirectory()) {
            File[] files = dir.listFiles(File::isDirectory);
            if (files != null) {
                for (File file : files) {
                    deleteOldLogFiles(file, "log_", 7);
                }
            }
        }
    }

    public static void deletePanicLog() {
        // This is the panic path used by the main process (empty process name); panic files of
        // other processes sit under their own process folders.
        File dir = new File(getLogDir(), "panic");
        if (!dir.exists()) {
            // The directory is created even though this method only deletes.
            dir.mkdir();
        }
        File logFile = new File(dir, "panic.log");
        if (logFile.exists()) {
            logFile.delete();
        }
        // Closing the writer makes the next panic() open a fresh panic.log instead of writing
        // through the handle to the deleted file.
        if (mPanicLogEntry != null) {
            mPanicLogEntry.destroy();
        }
    }

    private static void deleteOldLogFiles(@NonNull File dir, @NonNull String fileTitle, int expiredDays) {
        // Accepts names that start with the prefix (case-insensitive) and end in .log or a
        // roll-over suffix such as .log.2.
        String[] logFilesName = dir.list((dir1, name) -> name.toLowerCase().startsWith(fileTitle) && name.toLowerCase().matches(".*\\.log(\\.\\d+)?$"));
        if (logFilesName != null && logFilesName.length > 0) {
            DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd", Locale.ENGLISH);
            Date today = new Date();
            for (String logFile : logFilesName) {
                // The 10 characters right after the prefix are read as the yyyy_MM_dd date stamp
                // that getLogFile put in the name.
                String theDate = logFile.substring(fileTitle.length(), fileTitle.length() + 10);
                Date theDay;
                try {
                    // A file whose date stamp does not parse is kept.
                    theDay = dateFormat.parse(theDate);
                } catch (ParseException e) {
                    // ignore
                    continue;
                }
                // The day count is truncated and measured from midnight of the file's date to now,
                // so with a limit of 3 a file is deleted only once at least 4 full days have
                // passed.
                long days = getDifferenceDays(theDay, today);
                if (days > expiredDays) {
                    // delete expired log files
                    new File(dir, logFile).delete();
                }
            }
        }
    }


    @NonNull
    private static File getLogDir() {
        return FileStorageManager.getLogDir();
    }

    /**
     * compute the differenceDay between two date
     *
     * @param date1 start date
     * @param date2 end date
     * @return positive if end date is after start date, else negative.
     */
    private static long getDifferenceDays(@NonNull Date date1, @NonNull Date date2) {
        // TimeUnit.convert truncates toward zero; for example, 47 hours gives 1 day.
        long ms = date2.getTime() - date1.getTime();
        return TimeUnit.DAYS.convert(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * 调试级别的应用运行日志
     *
     * @param tag     TAG
     * @param message 内容
     */
    public static void d(String tag, String message) {
        log(Log.DEBUG, tag, message);
    }

    /**
     * 长日志使用，按长度分段输出
     *
     * @param tag     TAG
     * @param message 内容
     */
    public static void d_tolong(String tag, String message) {
        tolong(Log.DEBUG, tag, message);
    }

    /**
     * 详细级别的应用运行日志
     *
     * @param tag     TAG
     * @param message 内容
     */
    public static void v(String tag, String message) {
        log(Log.VERBOSE, tag, message);
    }

    /**
     * 常规的应用运行日志
     *
     * @param tag     TAG
     * @param message 内容
     */
    public static void i(String tag, String message) {
        log(Log.INFO, tag, message);
    }

    /**
     * 警告级别的日志
     *
     * @param tag     TAG
     * @param message 内容
     */
    public static void w(String tag, String message) {
        log(Log.WARN, tag, message);
    }

    /**
     * 发生错误日志
     *
     * @param tag     TAG
     * @param message 内容
     */
    public static void e(String tag, String message) {
        // This goes through error(), which ignores logLevel and the logcat switch.
        error(tag, Thread.currentThread(), null, message, false);
    }

    /**
     * 长日志使用，按长度分段输出
     *
     * @param tag     TAG
     * @param message 内容
     */
    public static void e_tolong(String tag, String message) {
        tolong(Log.ERROR, tag, message);
    }

    private static void appendToFile(String tag, String level, Thread thread, Throwable tr, String message, boolean immediate) {
        appendToFile(mLogEntry, tag, level, thread, tr, message, immediate);
    }

    private static void appendToPanicFile(String tag, String level, Thread thread, Throwable tr, String message, boolean immediate) {
        // The same panic record goes to the main file, panic.log and the process log.
        appendToFile(mLogEntry, tag, level, thread, tr, message, immediate);
        appendToFile(mPanicLogEntry, tag, level, thread, tr, message, immediate);
        appendToFile(mProcessLogEntry, tag, level, thread, tr, message, immediate);
    }

    /**
     * The process log rolls over at half the cap used by the other sinks.
     */
    private static final int MAX_PROCESS_LOG_LENGTH = 10 * 1024 * 1024; // 10MB

    /**
     * Returns true only when this write pushed the file past its cap and triggered a roll-over;
     * returns false when nothing was written, the entry is null or has no writer, or an
     * IOException occurred.
     */
    private static boolean appendToFile(LogEntry logEntry, String tag, String level, Thread thread, Throwable tr, String message, boolean immediate) {
        // An empty or null message is allowed only when a throwable is present.
        if (message == null || message.length() == 0) {
            if (tr == null) {
                return false;
            }
        }
        if (logEntry == null) {
            return false;
        }
        synchronized (logEntry.mLock) {
            OutputStreamWriter osw = logEntry.getLogFile();
            if (osw == null) {
                return false;
            }
            if (thread == null) {
                thread = Thread.currentThread();
            }
            long threadId = thread.getId();
            if (threadId == 1 || threadId == 2) {
                // 线程号为1或2时改用进程号
                threadId = android.os.Process.myPid();
            }
            try {
                if (message != null && message.length() > 0) {
                    String line = message;
                    // The car sink writes the message exactly as given, without an added newline,
                    // so line breaks must be in the message.
                    if (logEntry.isCarLog) {
                        osw.write(message);
                    }else{
                        // Produces lines such as "[time]:  1234 D/Tag(main)  text", with the
                        // thread id right-aligned to width 6.
                        line = String.format(Locale.ENGLISH, "[%s]:%6d %s/%s(%s)  %s\n", formatTime(), threadId, level, tag, thread.getName(), message);
                        osw.write(line);
                    }
                    logEntry.mWritedBytes += (line.length());
                }
                if (tr != null) {
                    StringWriter buf = new StringWriter();
                    PrintWriter pw = new PrintWriter(buf);
                    tr.printStackTrace(pw);
                    String traceStr = buf.toString();
                    // The prefix appears only before the first line of the trace; the remaining
                    // stack lines follow unprefixed because the trace text contains its own
                    // newlines.
                    String traceMessage = String.format(Locale.ENGLISH, "[%s]:%6d %s/%s(%s)  %s\n", formatTime(), threadId, level, tag, thread.getName(), traceStr);
                    osw.write(traceMessage);
                    logEntry.mWritedBytes += (traceMessage.length());
                }
                // Without immediate, the text may stay in the writer's buffer until a later flush,
                // close or roll-over.
                if (immediate) {
                    osw.flush();
                }
                int maxLen;
                if (logEntry.isProcessLog) {
                    maxLen = MAX_PROCESS_LOG_LENGTH;
                } else {
                    maxLen = MAX_FILE_LENGTH;
                }
                boolean canDelete = false;
                // The cap is checked after writing, so the file can exceed it by up to one record
                // before rolling over.
                if (logEntry.mLogFile != null && logEntry.mWritedBytes > maxLen) {
                    canDelete = true;
                    if (logEntry.mIsPanicLog) {
                        // 崩溃日志超出上限时只保留后半部分
                        logEntry.destroy();
                        String path = logEntry.mLogFile.getAbsolutePath();
                        try {
                            File oldFile = new File(path + ".tmp");
                            if (oldFile.exists()) {
                                oldFile.delete();
                            }
                            // Moves panic.log to .tmp, then copies everything after roughly the
                            // first maxLen/2 characters into a newly opened panic.log; for
                            // example, at the 20 MB cap about the first 10 MB is dropped.
                            logEntry.mLogFile.renameTo(oldFile);
                            BufferedReader br = new BufferedReader(new FileReader(oldFile));
                            long skipLength = maxLen / 2;
                            String line;
                            try {
                                while ((line = br.readLine()) != null) {
                                    if (skipLength > 0) {
                                        // Each line counts its length plus one for the newline;
                                        // the line that brings skipLength to zero or below is also
                                        // dropped, so copying starts on a line boundary.
                                        skipLength -= (line.length() + 1);
                                    } else {
                                        // The first call reopens a new file because the old path
                                        // no longer exists; later calls return the cached writer.
                                        logEntry.getLogFile().write(line);
                                        logEntry.getLogFile().write("\n");
                                    }
                                }
                            } finally {
                                br.close();
                            }
                            oldFile.delete();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    } else {
                        // 超出上限时重命名为第一个未使用的 .N 备份文件
                        logEntry.destroy();
                        String path = logEntry.mLogFile.getAbsolutePath();
                        try {
                            // Example: if .1 and .2 already exist, the current file becomes .3,
                            // and the next write opens a new empty file at the original name
                            // because that path no longer exists.
                            for (int i = 1; ; i++) {
                                File oldFile = new File(path + "." + i);
                                if (!oldFile.exists()) {
                                    logEntry.mLogFile.renameTo(oldFile);
                                    break;
                                }
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                }
                return canDelete;

            } catch (IOException e) {
                e.printStackTrace();
                // After an IOException the writer is closed so that the next write reopens the
                // file.
                logEntry.destroy();
                return false;
            }
        }
    }

    public static void tolong(int priority, String tag, String message) {
        // Example: with a one-character tag the chunk size is 2000, so a 5000-character message is
        // logged as 2000, 2000 and 1000 characters.
        int max_str_length = 2001 - tag.length();
        while (message.length() > max_str_length) {
            // Only ERROR and DEBUG produce output; for other priorities the chunks are consumed
            // without logging.
            if (priority == Log.ERROR) {
                error(tag, Thread.currentThread(), null, message.substring(0, max_str_length), false);
            }
            if (priority == Log.DEBUG) {
                d(tag, message.substring(0, max_str_length));
            }
            message = message.substring(max_str_length);

        }
        //剩下的文本还是打印出来
        if (priority == Log.ERROR) {
            error(tag, Thread.currentThread(), null, message, false);
        }
        if (priority == Log.DEBUG) {
            d(tag, message);
        }
    }

    public static void e(String tag, Throwable tr) {
        error(tag, Thread.currentThread(), tr, null, false);
    }

    public static void e(String tag, Thread thread, Throwable tr) {
        error(tag, thread, tr, null, false);
    }

    public static void e(String tag, Throwable tr, String message) {
        error(tag, Thread.currentThread(), tr, message, false);
    }

    /**
     * Setting inMain forces the main file to be flushed right after this record.
     */
    public static void e(String tag, String message, boolean inMain) {
        error(tag, Thread.currentThread(), null, message, inMain);
    }

    /**
     * Unlike log(), this ignores logLevel and the logcat switch, so error records reach every
     * enabled sink whatever level is set.
     */
    private static void error(String tag, Thread thread, Throwable tr, String message, boolean inMain) {
        if ((message == null || message.length() == 0)) {
            if (tr == null) {
                return;
            }
        }
        if (mLogOutPutCallback != null && Log.ERROR >= mLogOutPutLevel) {
            mLogOutPutCallback.println(Log.ERROR, tag, message + "\n" + Log.getStackTraceString(tr));
        }
        if (mLogOutPutCallback == null || enableOutCallBackViaFile) {
            if (message != null && message.length() > 0) {
                Log.e(tag, message);
            }
            if (tr != null) {
                tr.printStackTrace();
            }
            // Flushes at once when inMain is set or a throwable is attached, so stack traces are
            // on disk before a possible crash.
            appendToFile(tag, getStringLevel(Log.ERROR), thread, tr, message, inMain || tr != null);
            // Also copies the message to the process log without a second logcat line; records
            // that carry only a throwable are not copied, because logProcess needs a message.
            logProcess(tag, tr, message, false);
        }
    }

    /**
     * 崩溃信息写入时调用，写入崩溃日志文件
     *
     * @param tag
     * @param tr
     * @param message
     */
    public static void panic(String tag, Throwable tr, String message) {
        if ((tr == null && (message == null || message.length() == 0))) {
            return;
        }
        if (mLogOutPutCallback != null && Log.ERROR >= mLogOutPutLevel) {
            mLogOutPutCallback.println(Log.ERROR, tag, message + "\n" + Log.getStackTraceString(tr));
        }
        if (mLogOutPutCallback == null || enableOutCallBackViaFile) {
            if (message != null && message.length() > 0) {
                Log.e(tag, message);
            }
            if (tr != null) {
                tr.printStackTrace();
            }
            // Integer.MAX_VALUE maps to level "P" in getStringLevel; the files are flushed only
            // when a throwable is present.
            appendToPanicFile(tag, getStringLevel(Integer.MAX_VALUE), Thread.currentThread(), tr, message, tr != null);
        }
    }

    /**
     * 输出警告信息
     *
     * @param tag
     * @param message
     */
    public static void p(String tag, String message) {
        w(tag, message);
    }

    /**
     * 输出警告并打印调用栈
     *
     * @param tag
     * @param message
     */
    public static void ps(String tag, String message) {
        w(tag, message);
        // Index 0 is this method's own frame, so the loop starts at 1, with the caller.
        StackTraceElement[] stackTrace = new Error().getStackTrace();
        StringBuilder traceMessage = new StringBuilder();
        for (int i = 1; i < stackTrace.length; ++i) {
            traceMessage.append(stackTrace[i].toString()).append("\n");
        }
        // Only the message is copied to the process log; the stack text goes to the main log as a
        // second warning.
        logProcess(tag, null, message, false);
        w(tag, traceMessage.toString());
    }

    /**
     * 将输出的错误信息记录到process log
     *
     * @param tag
     * @param message
     */
    public static void c(String tag, String message) {
        // Writes to the process log and also to logcat and the main file, all at level P.
        logProcess(tag, null, message, true);
    }

    public static void car(String tag, String message){
        // Skips levels, the callback and logcat, always flushes, and does nothing before init()
        // because the car entry is still null.
        appendToFile(mCarLogEntry, tag, getStringLevel(Log.DEBUG), null, null, message, true);
    }

    /**
     * 主动debug时需要记录日志
     *
     * @param tag
     * @param message
     */
    public static void cd(String tag, String message) {
        // The logcat and main-file copy happens only when logLevel is DEBUG or VERBOSE; the
        // process log is always written.
        logProcess(tag, null, message, Log.DEBUG >= logLevel);
    }

    private static void logProcess(String tag, Throwable tr, String message, boolean alsoLogcat) {
        if (message == null || message.length() == 0) {
            return;
        }
        String level = getStringLevel(Integer.MAX_VALUE);
        Thread thread = Thread.currentThread();
        // A PanicLogOutputCallBack receives every non-empty message here regardless of
        // mLogOutPutLevel.
        if (mLogOutPutCallback instanceof PanicLogOutputCallBack) {
            ((PanicLogOutputCallBack) mLogOutPutCallback).simpleLog(tag, message);
        }
        // Every process-log record is flushed immediately.
        appendToFile(mProcessLogEntry, tag, level, thread, tr, message, true);
        if (alsoLogcat) {
            Log.e(tag, message);
            // The main-file copy is flushed only when a throwable is attached.
            appendToFile(mLogEntry, tag, level, thread, tr, message, tr != null);
        }
    }

    /**
     * Levels without a letter fall back to their number; for example, 8 becomes "8".
     */
    private static String getStringLevel(int priority) {
        String level;
        switch (priority) {
            case Log.VERBOSE:
                level = "V";
                break;
            case Log.DEBUG:
                level = "D";
                break;
            case Log.INFO:
                level = "I";
                break;
            case Log.WARN:
                level = "W";
                break;
            case Log.ERROR:
                level = "E";
                break;
            case Log.ASSERT:
                level = "A";
                break;
            case Integer.MAX_VALUE:
                level = "P";
                break;
            default:
                level = Integer.toString(priority);
                break;
        }
        return level;
    }

    /**
     * Builds the path of that day's process-log file without checking that the file exists;
     * returns null only when the date is null or the app folder is missing.
     */
    public static String getSimpleLogFile(Date date) {
        if(date == null){
            return null;
        }
        File fileApp = new File(getLogDir(), "app");
        if (!fileApp.exists()) {
            return null;
        }
        String stringDate = new SimpleDateFormat("yyyy_MM_dd", Locale.ENGLISH).format(date);
        // The app folder is taken directly under the log root, which matches the process log of a
        // process whose name reduces to "".
        String logFolder = getLogDir().getAbsolutePath() + "/";
        logFolder += ("app" + "/");
        return logFolder + "log_" + stringDate + ".log";
    }

    public static String readPanicLog() {
        File dir = new File(getLogDir(), "panic");
        if (!dir.exists()) {
            dir.mkdir();
        }
        File logFile = new File(dir, "panic.log");
        final int panicLogMaxLength = 1 * 1024 * 1024; //1M
        // The buffer's starting capacity of 1M characters is also used as the read limit.
        StringBuilder stringBuilder = new StringBuilder(panicLogMaxLength);
        if (logFile.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(logFile));
                try {
                    long skipLength;
                    // Skips about the bytes that exceed the limit from the start, so the tail is
                    // returned; for example, a 3 MB file skips roughly its first 2 MB.
                    if (logFile.length() > stringBuilder.capacity()) {
                        skipLength = logFile.length() - stringBuilder.capacity();
                    } else {
                        skipLength = 0;
                    }
                    String line;
                    while ((line = br.readLine()) != null) {
                        if (skipLength > 0) {
                            skipLength -= (line.length() + 1);
                        } else {
                            // Stops at the first line that would overflow the limit instead of
                            // cutting that line.
                            if (stringBuilder.length() + line.length() > stringBuilder.capacity()) {
                                //本行放不下了
                                break;
                            }
                            stringBuilder.append(line);
                            stringBuilder.append("\n");
                            if (stringBuilder.length() > 5227520) {
                                break;
                            }
                        }
                    }
                } finally {
                    br.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns an empty string when no panic file exists; on a read error, whatever was
        // collected before the error.
        return stringBuilder.toString();
    }
}
