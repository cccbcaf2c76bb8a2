/*
 * Waits off the UI thread until LauncherModel reports no pending messages, checking every 100 ms.
 * On every 30th check, about every three seconds, it sends message 20; when the queue is empty it
 * sends 21.
 */
package cn.belrotor.launcher2;

import android.os.Handler;

class DataRestoreThread extends Thread{
	final LauncherHandler handler;

	DataRestoreThread(LauncherHandler handler, String threadName){
		super(threadName);
		this.handler = handler;
	}
	public void run(){
		Launcher launcher = handler.getLauncher();
		launcher.getModel();
		Handler uiHandler = launcher.getUiHandler();
		int count = 0;
		while (LauncherModel.hasPendingMessages()) {
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(++count%30 == 0){
				uiHandler.sendEmptyMessage(20);
			}
		}
		uiHandler.sendEmptyMessage(21);
	}
}
