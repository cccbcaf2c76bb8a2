package cn.belrotor.launcher2;

/**
 * A switch of the task view's switch bar for one device setting (rotation, Wi-Fi, Bluetooth,
 * mobile data, brightness).
 */
public interface PowerSwitch {
    /** Shows the setting's current state. */
    void refresh();

    /** Lets go of what the switch holds (receivers, listeners). */
    void release();

    /** Turns the setting to its next state. */
    void toggle();

    void resume();

    void pause();
}
