/*
 * Deferred step that unlocks workspace touch. Only if swipeLocked is still set does it clear the
 * flag and open the folder; if the flag was already cleared, the folder stays closed.
 */
package cn.belrotor.launcher2;

class FolderOpenTask implements Runnable {
    private final Launcher launcher;

    private final FolderInfo folderInfo;
    private final BubbleTextView folderView;

    FolderOpenTask(Launcher launcher, FolderInfo folderInfo, BubbleTextView folderView){
        this.launcher = launcher;
        this.folderInfo = folderInfo;
        this.folderView=folderView;
    }

    @Override
    public void run() {
        launcher.workspace.setTouchLocked(false);
        if (launcher.swipeLocked) {
            launcher.swipeLocked = false;
            launcher.openFolder(folderInfo, folderView);
        }
    }
}
