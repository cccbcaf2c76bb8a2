package cn.belrotor.launcher2;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's done action ends typing the folder name; the name is kept for commitEdit.
 */
class NameEditorListener implements TextView.OnEditorActionListener {
    final FolderLayout folder;

    NameEditorListener(FolderLayout folder) {
        this.folder = folder;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        folder.setEditState(4);
        return true;
    }
}
