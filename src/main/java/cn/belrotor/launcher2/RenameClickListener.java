/*
 * Applies the name editor's text as a shortcut's custom title. An empty or unchanged title is
 * ignored. Otherwise the title is stored and shown on the target view, the view's drawing cache is
 * discarded so it redraws, and the model is asked to save the item placement.
 */
package cn.belrotor.launcher2;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class RenameClickListener implements View.OnClickListener {
    private final EditText nameEditor;
    private final ShortcutInfo shortcutInfo;
    private final View targetView;
    private final Launcher launcher;

    RenameClickListener(Launcher launcher, EditText nameEditor, ShortcutInfo shortcutInfo, View targetView) {
        this.launcher = launcher;
        this.nameEditor = nameEditor;
        this.shortcutInfo = shortcutInfo;
        this.targetView = targetView;
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            // 修改标题
            final String title = nameEditor.getText().toString();
            if (title != null && title.length() > 0 && !title.equals(shortcutInfo.getTitle())) {
                shortcutInfo.setCustomTitle(title);
                // targetView must be a TextView, or this cast throws.
                final TextView text = (TextView) targetView;
                text.setText(title);
                targetView.destroyDrawingCache();
                LauncherModel.postItemPlacement(launcher, shortcutInfo);
            }
        }
    }
}
