/*
 * Runnable that performs a long click on a widget host view only if the view is still in the
 * attach state recorded earlier. recordAttachCount must therefore run before this task runs.
 */
package cn.belrotor.launcher2;

class LongPressChecker implements Runnable{
	private int attachCount;
	final LauncherAppWidgetHostView hostView;
	
	LongPressChecker(LauncherAppWidgetHostView hostView) {
		this.hostView = hostView;
	}

	public void recordAttachCount(){
		attachCount = hostView.getWindowAttachCount();
	}
	
	@Override
	public void run(){
		// All four checks must hold: the view is attached, focused, not detached and reattached
		// since recording, and has no long press pending. pendingLongPress is set only when
		// performLongClick reports the click was handled.
		if(hostView.getParent() != null && hostView.hasWindowFocus() && attachCount == hostView.getWindowAttachCount() && !hostView.pendingLongPress){
			if(hostView.performLongClick())
				hostView.pendingLongPress = true;
		}
	}
}
