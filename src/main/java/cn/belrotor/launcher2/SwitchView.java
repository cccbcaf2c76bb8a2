package cn.belrotor.launcher2;

/**
 * A button of the task view's bars that acts on the device (sound mode, music player).
 */
public interface SwitchView {
    /** Shows the current state. */
    void updateState();

    /** Lets go of what the view holds. */
    void cleanUp();

    /** The button was pressed. */
    void performAction();
}
