package cn.belrotor.lib;

import android.util.Log;

public final class LogUtil {
	
	/**
	 * Sends a log message if <code>logLevel</code> is at least
	 * {@link android.util.Log#VERBOSE}.
	 * 
	 * @param logLevel
	 *            The log level, such as {@link android.util.Log#VERBOSE},
	 *            {@link android.util.Log#DEBUG}, etc.
	 * @param tag
	 *            The name of Log Cat Tag.
	 * @param msg
	 *            the message you would like logged.
	 * @return The number of bytes written or 0 if the message was not logged
	 */
	public static int println(int logLevel, String tag, String msg) {
		if (logLevel >= Log.VERBOSE) {
			return Log.println(logLevel, tag, msg);
		} else {
			return 0;
		}
	}

	/**
	 * Sends a DEBUG log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            the message you would like logged.
	 * @return The number of bytes written
	 */
	public static int d(String tag, String msg) {
		return println(android.util.Log.DEBUG, tag, msg);
	}

	/**
	 * Sends an INFO log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            the message you would like logged.
	 * @return The number of bytes written
	 */
	public static int i(String tag, String msg) {
		return println(android.util.Log.INFO, tag, msg);
	}
	
	/**
	 * Sends an ERROR log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the class or activity where the log call occurs.
	 * @param msg
	 *            the message you would like logged.
	 * @return The number of bytes written
	 */
	public static int e(String tag, String msg) {
		return println(android.util.Log.ERROR, tag, msg);
	}
}
