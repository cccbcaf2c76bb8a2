/*
 * Runnable that, when run, sets the owning switch's icon to match the state captured at
 * construction.
 */
package cn.belrotor.launcher2;

class BluetoothSwitchTask implements Runnable {
    final BlueToothSwitch owner;
    final int state;

    BluetoothSwitchTask(BlueToothSwitch blueToothSwitch, int state) {
        owner = blueToothSwitch;
        this.state = state;
    }

    @Override
    public void run() {
        owner.setIconForState(state);
    }
}
