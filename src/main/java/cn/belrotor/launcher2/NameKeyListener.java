package cn.belrotor.launcher2;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter or back while the folder name is typed ends the typing; the name is kept for commitEdit.
 */
class NameKeyListener implements View.OnKeyListener {
    final FolderLayout folder;

    NameKeyListener(FolderLayout folder) {
        this.folder = folder;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                folder.setEditState(4);
            }
            return true;
        }
        return false;
    }
}
