package cn.belrotor.launcher2.garden;

import android.animation.TimeInterpolator;

/**
 * An interpolator where the rate of change starts out quickly and and then
 * decelerates.
 * 
 * @see android.view.animation.DecelerateInterpolator
 */
public class EaseOutInterpolator implements TimeInterpolator {
	private float factor;

	/**
	 * Constructor
	 * 
	 * @param factor
	 *            Degree to which the animation should be eased. Smaller
	 *            values give a stronger ease-out, larger values approach a
	 *            linear curve.
	 */
	public EaseOutInterpolator(float factor) {
		this.factor = factor;
	}

	@Override
	public float getInterpolation(float input) {
		return (1 - (factor / (factor + input)))
				/ (1 - (factor / (factor + 1.0f)));
	}
}
