package cn.belrotor.launcher2.util;

import android.util.Log;

import cn.belrotor.lib.LogUtil;

/**
 * The launcher's log calls, by level; the level names have short and long forms.
 */
public final class DebugLog {

	public static int log(String tag, String msg) {
		return LogUtil.d(tag, msg);
	}

	public static int log(String tag, String msg, Throwable tr) {
		return LogUtil.d(tag, msg + '\n' + Log.getStackTraceString(tr));
	}

	public static int logThrowable(String tag, String msg, Throwable tr) {
		return LogUtil.e(tag, msg + '\n' + Log.getStackTraceString(tr));
	}

	public static int logException(String tag, String msg, Exception e) {
		return logThrowable(tag, msg, e);
	}

	public static int v(String tag, String msg) {
		return LogUtil.println(Log.VERBOSE, tag, msg);
	}

	public static int verbose(String tag, String msg) {
		return v(tag, msg);
	}

	public static int d(String tag, String msg) {
		return LogUtil.d(tag, msg);
	}

	public static int debug(String tag, String msg) {
		return d(tag, msg);
	}

	public static int i(String tag, String msg) {
		return LogUtil.i(tag, msg);
	}

	public static int info(String tag, String msg) {
		return i(tag, msg);
	}

	public static int w(String tag, String msg) {
		return LogUtil.println(Log.WARN, tag, msg);
	}

	public static int warn(String tag, String msg) {
		return w(tag, msg);
	}

	public static int error(String tag, String msg) {
		return LogUtil.e(tag, msg);
	}
}
