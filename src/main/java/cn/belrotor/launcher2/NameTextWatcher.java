package cn.belrotor.launcher2;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Redraws the open folder while its name is typed, so the title area follows the text.
 */
class NameTextWatcher implements TextWatcher {
    final FolderLayout folder;

    NameTextWatcher(FolderLayout folder) {
        this.folder = folder;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        folder.invalidate();
    }
}
