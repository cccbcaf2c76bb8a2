package cn.belrotor.launcher2;

import android.view.animation.Interpolator;

class FlingOvershootInterpolator implements Interpolator
{
    /**
     * Until setVelocity or reset, tension 2 overshoots.
     */
    private static float initialTension = 2f;
    private static float maxTension = 2f;

    private float tension = initialTension;

    public FlingOvershootInterpolator()
    {
    }

    public float getInterpolation(float t)
    {
        // _o(t) = t * t * ((tension + 1) * t + tension)
        // o(t) = _o(t - 1) + 1
        t -= 1.0f;
        return t * t * ((tension + 1) * t + tension) + 1.0f;
    }

    /**
     * Removes the overshoot.
     */
    public void reset()
    {
        tension = 0f;
    }

    /**
     * Under 4000 gives tension 0, a plain cubic ease-out. Faster flings scale it, e.g. 6000 gives
     * 1.2, capped at 2 from 10000.
     */
    public void setVelocity(float velocity)
    {
        velocity = Math.abs(velocity);

        // a heuristic to calculate a tension scale that's related to velocity
        if (velocity < 4000f)
        {
            tension = 0f;
        }
        else
        {
            tension = velocity/5000f;
            if (tension > maxTension)
            {
                tension = maxTension;
            }
        }
    }
}
