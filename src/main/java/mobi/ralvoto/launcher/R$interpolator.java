/*
 * Holds the id that AnimationUtils.loadInterpolator takes for the single interpolator resource.
 */
package mobi.ralvoto.launcher;

public final class R$interpolator {
    public static final int decelerate=0x7f050000;
}
