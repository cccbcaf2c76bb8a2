/*
 * Maps progress through the curve s²((T+1)s+T)+1 with s = t−1, so t=0 gives 0 and t=1 gives 1 for
 * any tension T. Tension starts at 2, reset sets it to 0, and setVelocity sets it from a fling
 * speed.
 */
package cn.belrotor.launcher2.garden;

import android.view.animation.Interpolator;

/*
 * An overshooting interpolator whose tension follows the fling velocity.
 */
public class ScrollInterpolator implements Interpolator {

  private float tension;
  private static float initialTension = 2.0f;
  private static float maxTension = 2.0f;

  public ScrollInterpolator() {
    this.tension = initialTension;
  }

  public void reset() {
    tension = 0.0f;
  }

  /**
   * Examples: speeds under 4000 give 0, a plain cubic ease-out; 6000 gives 1.2; 10000 or more
   * clamps to 2. The sign of the velocity is ignored.
   */
  public void setVelocity(float velocity) {
    float absV = Math.abs(velocity);
    if (absV < 4000) {
      tension = 0;
    } else {
      tension = absV / 5000;
      if (tension > maxTension) {
        tension = maxTension;
      }
    }
  }

  @Override
  public float getInterpolation(float t) {
    t -= 1.0f;
    return t * t * ((tension + 1) * t + tension) + 1.0f;
  }
}
