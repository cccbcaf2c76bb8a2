package cn.belrotor.launcher2;

/**
 * Converts values and keeps a list of change listeners.
 */

public interface ObservableConverter {
    Object convert(Object value);
    /**
     * Listeners receive old and new values through ChangeListener.onChanged.
     */
    void addListener(ChangeListener listener);
    void removeListener(ChangeListener listener);
}
