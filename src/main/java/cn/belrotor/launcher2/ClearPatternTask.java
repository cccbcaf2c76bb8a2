package cn.belrotor.launcher2;

/**
 * Clears the pattern drawn on SetLockPatternActivity; posted 2 s after a refused pattern.
 */
class ClearPatternTask implements Runnable {
	final SetLockPatternActivity activity;

	ClearPatternTask(SetLockPatternActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.patternView.clearPattern();
	}
}
