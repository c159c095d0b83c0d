/*
 * Keeps one lazily created manager that writes anychat_log.txt in the app's files folder. MyLog
 * hands each line to write, which appends only between start and stop. Every use of the writer
 * holds the manager's own lock.
 */
package cn.lanbebex.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the intercom's log lines (MyLog) in a file in the app's files folder while it runs
 * (start .. stop), appending to what earlier runs wrote.
 */
public class LogFileManager {
	private static final String FILE_NAME = "anychat_log.txt";
	private static LogFileManager instance;

	private final File file;
	private Writer writer;

	private LogFileManager(Context context) {
		file = new File(context.getFilesDir(), FILE_NAME);
	}

	public static synchronized LogFileManager getInstance(Context context) {
		if (instance == null) {
			// Uses the application context so that the long-lived singleton holds no activity.
			instance = new LogFileManager(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized void start() {
		if (writer != null) {
			return;
		}
		try {
			// The file opens in append mode. If opening fails, the writer stays null, lines are
			// dropped, and a later start tries again.
			writer = new FileWriter(file, true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized void stop() {
		if (writer == null) {
			return;
		}
		try {
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		writer = null;
	}

	static void write(String tag, String msg) {
		LogFileManager manager;
		// Reads instance under the same class lock that getInstance uses, then appends outside it.
		synchronized (LogFileManager.class) {
			manager = instance;
		}
		if (manager != null) {
			manager.append(tag, msg);
		}
	}

	private synchronized void append(String tag, String msg) {
		if (writer == null) {
			return;
		}
		try {
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
			writer.write(time + " " + tag + ": " + msg + "\n");
			// Flushes each line so it reaches the file even if stop never runs.
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
