/*
 * Logging front end that sends tagged messages to Android's Log at a chosen level and, when file
 * logging is on, appends them to a per-module, per-day text file. Every public level method
 * funnels into log with a module name, a tag and a level character, and log checks the debug
 * switch first; with that switch fixed to false, all of these calls return without output.
 * formatJson and the caller-info helpers build strings for messages independently of the switch,
 * though their own error reports go through the same path.
 */
package com.lorvivia.zjh.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZjhLogger {
    public final static String tag = "v"; // log tag
    /**
     * Constant false, so log always returns immediately and nothing reaches logcat or files.
     */
    private final static Boolean debugEnabled = Boolean.FALSE; // enable/disable log output
    /**
     * Copies the debug switch, so file logging can only be on when console logging is.
     */
    private final static Boolean fileLogEnabled = debugEnabled; // enable/disable saving log to file
    public final static String logDir = AppConstants.FilePaths.logDir; // log files directory
    /**
     * Both formatters are shared static instances used by writeToFile; the day format picks the
     * log file and the date-time format prefixes each line.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()); // date time format for log record
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()); // date format for log file name

    /**
     * log debug message
     */
    public static void debug(String tag, String message) {
        log("default_module", tag, message, 'd');
    }

    /**
     * log an object
     */
    public static void errorObject(String tag, Object message) {
        // message must not be null: toString runs here before log checks the switch, so a null
        // throws even while logging is off.
        log("default_module", tag, message.toString(), 'e');
    }

    /**
     * log error message
     */
    public static void error(String tag, String message) {
        log("default_module", tag, message, 'e');
    }

    /**
     * log error message for module, for later classifying
     */
    public static void errorInModule(String module, String tag, String message) {
        log(module, tag, message, 'e');
    }

    /**
     * format json string for nice output. don't use it if json string is long
     */
    public static String formatJson(String json) {
        String message = json;

        if (TextUtils.isEmpty(message)) {
            // Null or empty input is returned as it came, not trimmed.
            error(tag, "Empty/Null json content");
            return message;
        }

        try {
            message = message.trim();
            if (message.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(message);
                // toString(4) indents each nesting level by four spaces; text starting with
                // neither a brace nor a bracket, or failing to parse, comes back trimmed but
                // otherwise unchanged.
                message = jsonObject.toString(4);
                return message;
            }
            if (message.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(message);
                message = jsonArray.toString(4);
                return message;
            }
        } catch (JSONException e) {
            error(tag, e.getMessage() + "\n" + message);
        }

        return message;
    }

    /**
     * get method of current position
     */
    public static String getCallerMethodName() {
        StringBuffer sb = new StringBuffer();

        try {
            // Index 3 is a fixed depth from the top of the trace, so adding or removing a call
            // level between the code of interest and this method changes which method is reported.
            // A trace too short for that index is swallowed and an empty string returned.
            sb.append(Thread.currentThread().getStackTrace()[3]
                    .getMethodName());
            sb.append("()");
            sb.append(" ");
        } catch (Exception e) {
        }

        return sb.toString();
    }

    /**
     * get thread name and method of current position
     */
    public static String getCallerThreadInfo() {
        StringBuffer sb = new StringBuffer();

        try {
            // The thread name is appended first, so if the stack lookup fails the result still
            // holds the "name-> " prefix, and the error is logged rather than swallowed.
            sb.append(Thread.currentThread().getName()).append("-> ");
            sb.append(Thread.currentThread().getStackTrace()[3]
                    .getMethodName());
            sb.append("()");
            sb.append(" ");
        } catch (Exception e) {
            error(tag, e.getMessage());
        }

        return sb.toString();
    }

    /**
     * log info message
     */
    public static void info(String tag, String message) {
        log("default_module", tag, message, 'i');
    }

    /**
     * log info message for module, for later classifying
     */
    public static void infoInModule(String module, String tag, String message) {
        log(module, tag, message, 'i');
    }

    /**
     * log message
     *
     * @param level   : 'v', 'd', 'i', 'w', 'e'
     */
    private static void log(String module, String tag, String message, char level) {
        if (!debugEnabled) {
            return;
        }

        // Every tag gets the ZJH_ prefix, which also appears in file lines, e.g. tag FileUtils
        // becomes ZJH_FileUtils.
        tag = "ZJH_" + tag;

        if ('e' == level) {
            Log.e(tag, message);
        } else if ('w' == level) {
            Log.w(tag, message);
        } else if ('i' == level) {
            Log.i(tag, message);
        } else if ('d' == level) {
            Log.d(tag, message);
        } else {
            // Any level character other than e, w, i or d is logged as verbose.
            Log.v(tag, message);
        }

        if (fileLogEnabled) {
            // The level is written as its single character, e.g. 'e' becomes "e".
            writeToFile(module, String.valueOf(level), tag, message);
        }
    }

    /**
     * log verbose message
     */
    public static void verbose(String tag, String message) {
        log("default_module", tag, message, 'v');
    }

    /**
     * log warning message
     */
    public static void warn(String tag, String message) {
        log("default_module", tag, message, 'w');
    }

    /**
     * write log to file
     */
    private static void writeToFile(String module, String level, String tag, String message) {
        Date curDate = new Date();
        String date = dateFormat.format(curDate);
        String dateTime = dateTimeFormat.format(curDate);
        String log = dateTime + "--" + level + ", " + tag + ": " + message;
        // One file per module per day, named module-yyyy-MM-dd-log.txt, with each line reading
        // "<date time>--e, ZJH_tag: message".
        File file = new File(logDir, module + "-" + date + "-log.txt");

        // Missing parent directories are created first, since createNewFile and FileWriter fail
        // when the folder does not exist.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // The true argument opens in append mode, so earlier lines from the same day are kept.
            FileWriter writer = new FileWriter(file, true);
            BufferedWriter bufferWriter = new BufferedWriter(writer);
            bufferWriter.write(log);
            bufferWriter.newLine();
            // Closing the buffered writer flushes the line before the underlying writer is closed;
            // an IOException before this point skips both closes and only prints the trace.
            bufferWriter.close();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
