/*
 * Single-method callback that receives an old value and a new one.
 */
package cn.belrotor.launcher2;

public interface ChangeListener {
    void onChanged(Object oldValue, Object newValue);
}
