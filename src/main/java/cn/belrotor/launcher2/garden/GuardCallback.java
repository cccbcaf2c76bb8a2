/*
 * Callback interface the guard invokes when an unlock attempt succeeds.
 */
package cn.belrotor.launcher2.garden;

public abstract interface GuardCallback
{

    public abstract void onDismiss();
}
