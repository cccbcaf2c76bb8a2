package cn.belrotor.launcher2;

import android.os.Handler;
import android.os.Message;

import cn.belrotor.lib.CrashHandler;

class ExceptionMessageHandler implements Handler.Callback {

	final ExceptionActivity activity;

	ExceptionMessageHandler(ExceptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			String status = (String) msg.obj;
			if ("3".equals(status)) {
				CrashHandler.getInstance();
			} else if ("1".equals(status)) {
			} else if ("2".equals(status)) {
			} else if ("4".equals(status)) {

			}
			break;
		default:
			break;
		}
		return false;
	}

}
