/*
 * Shows either a pattern panel or a password panel, chosen from the launcher guard's lock type,
 * and drives the pattern panel's enabled, wrong and locked-out states. init inflates both panels
 * once, wires the pattern listener and this view as password listener, creates the handler and
 * then calls showGuardView, which attaches one panel as the only child. Entered passwords are
 * passed on as a what-100 message to the handler after a 100 ms delay. Every child is measured
 * with the parent's specs and laid out at the top-left corner, so the attached panel covers the
 * same area.
 */
package cn.belrotor.launcher2.garden;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.belrotor.launcher2.Launcher;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.ui.ios.cb.SettingsHelper;
import cn.belrotor.launcher2.util.AccessResult;
import cn.belrotor.launcher2.util.IPhoneLockPasswordView;
import cn.belrotor.launcher2.util.LockPatternView;
import cn.belrotor.launcher2.util.PatternDisplayMode;
import cn.belrotor.launcher2.util.PasswordListener;
import cn.belrotor.launcher2.util.PatternListener;

import com.android.internal.widget.LinearLayoutWithDefaultTouchRecepient;

public class GardenGuardView extends ViewGroup implements PasswordListener{
	Context context = null;
	int pendingFlag;
	AccessResult lockPatternHolder = null;
	Toast wrongToast = null;
	LockPatternView lockPatternView = null;
	private LinearLayoutWithDefaultTouchRecepient patternContainer = null;
	IPhoneLockPasswordView passwordView = null;
	private LinearLayout passwordContainer = null;
	GuardCallback lister = null;
	/**
	 * The same instance is removed and reposted by scheduleRelock, so at most one relock is
	 * pending at a time.
	 */
	Runnable relockRunnable = new GardenGuardRunnable(this);
	private CountDownTimer lockoutTimer;
	private Handler handler;
	private PatternListener patternListener = new GardenGuardPatternListener(this);
	
	/**
	 * The countdown length is duration minus the current elapsedRealtime, so duration must be a
	 * deadline on that clock; e.g. deadline 65000 at time 35000 gives a 30000 ms countdown ticking
	 * every 1000 ms. The pattern is cleared and disabled before the timer starts.
	 */
	void startLockoutTimer(long duration) {
		updateState(LockState.LockedOut);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long interval = 1000;
		lockoutTimer = new UnlockCountDownTimer(this, duration
                - elapsedRealtime, interval).start();
	}

	public GardenGuardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
	  
	public GardenGuardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
	public GardenGuardView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context2) {
		this.context = context2;
		// Settings come from the static launcher guard, so it must already exist when this view is
		// constructed.
		this.lockPatternHolder = Launcher.launcherGuard.getLockSettings();
		LayoutInflater inflater = LayoutInflater.from(this.context);
		// Both panels are inflated without a parent; showGuardView attaches one of them later.
		this.patternContainer = (LinearLayoutWithDefaultTouchRecepient) inflater.inflate(R.layout.gardenguard, null);
		this.lockPatternView = (LockPatternView) this.patternContainer.findViewById(R.id.lockPatternView);
		this.passwordContainer = (LinearLayout) inflater.inflate(R.layout.gardenguard_password, null);
		this.passwordView = (IPhoneLockPasswordView) this.passwordContainer.findViewById(R.id.password);
		/**
		 * 初始化View和各种事件参数
		 */
		this.lockPatternView.setTactileFeedbackEnabled(this.lockPatternHolder.isTactileFeedbackEnabled());
		this.lockPatternView.setOnPatternListener(this.patternListener);
		// Touches anywhere in the pattern container are routed to the pattern view.
		this.patternContainer.setDefaultTouchRecepient(this.lockPatternView);
		this.passwordView.setListener(this);
		// A single toast is reused; updateState replaces its text before each show.
		this.wrongToast = Toast.makeText(this.context, "toast", Toast.LENGTH_SHORT);
		/**
		 * 创建handler
		 */
		this.initHandler();
		// Runs last because it needs both panels to be inflated and reset.
		this.showGuardView();
	}
	
	/**
	 * Only the pattern panel is affected. For NeedToUnlockWrong the previous toast is cancelled
	 * before it is shown again, so repeated failures replace the toast instead of queueing new
	 * ones. LockedOut leaves the pattern disabled until a later NeedToUnlock turns it back on.
	 */
	void updateState(LockState state) {
		switch (state) {
			case NeedToUnlock:
				this.lockPatternView.setEnabled(true);
				this.lockPatternView.enableInput();
				break;
			case NeedToUnlockWrong:
				this.lockPatternView.setDisplayMode(PatternDisplayMode.Wrong);
				this.lockPatternView.setEnabled(true);
				this.lockPatternView.enableInput();
				this.wrongToast.cancel();
				this.wrongToast.setText(R.string.lockscreen_wrong_pattern);
				this.wrongToast.show();
                break;
			case LockedOut:
				this.lockPatternView.clearPattern();
				this.lockPatternView.setEnabled(false);
				break;
		}

	}
	/**
	 * 创建Handler
	 */
	private void initHandler() {
		this.handler = new GardenGuardHandler(this);
	}
	/**
	 * 2秒后执行relockRunnable
	 */
	final void scheduleRelock() {
		// Removing first means each call restarts the 2 s delay instead of stacking another
		// pending relock.
		this.lockPatternView.removeCallbacks(this.relockRunnable);
		this.lockPatternView.postDelayed(this.relockRunnable, 2000);
	}
	@Override
	public void onPasswordEntered(String password) {
		// The handler receives the password as obj under what 100, so the check runs in the
		// handler and not inside this listener callback.
		Message message = new Message();
		message.what = 100;
		message.obj = password;
		this.handler.sendMessageDelayed(message, 100);
	}
	
	/**
	 * AccessResult实例创建后，根据是否设置PSD来显示视图
	 * @return 是否显示了解锁视图
	 */
	public boolean showGuardView() {
		// When verification is not ready, all panels are removed and false is returned.
		if (Launcher.launcherGuard.isLockVerifyReady()) {
			int lockType = Launcher.launcherGuard.getLockType();
			this.removeAllViews();
			// A panel is shown only when hide_password_switch is false. The preference defaults to
			// true, so with no stored value nothing is attached and false is returned, even though
			// the previous panel has already been removed.
			if(!Boolean.valueOf(SettingsHelper.getInstance(this.context).getPreferences().getBoolean("hide_password_switch", true))){
				// Lock type 0 selects the pattern panel and any other value selects the password
				// panel; each panel is reset before it is added.
				if(0 == lockType){
					this.lockPatternView.resetState();
					this.lockPatternView.clearPattern();
					this.addView(this.patternContainer);
				}else{
					this.passwordView.reset();
					this.addView(this.passwordContainer);
				}
				return true;
			}
		} else {
			this.removeAllViews();
		}
		return false;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i=0; i<count; i++) {
            View child = getChildAt(i);
            // Each child sits at the origin at its measured size, so several children would
            // overlap.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec){
        super.onMeasure(widthSpec, heightSpec);
        int count = getChildCount();
        for (int i=0; i<count; i++) {
            View child = getChildAt(i);
            // Children receive the parent's specs unchanged.
            child.measure(widthSpec, heightSpec);
        }
    }

    public void setLister(GuardCallback callback){
    	this.lister = callback;
    }
}
