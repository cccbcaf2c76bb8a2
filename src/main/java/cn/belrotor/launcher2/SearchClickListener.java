package cn.belrotor.launcher2;

import android.view.View;

/**
 * The button of the search bar page: asks the launcher to start a search.
 */
class SearchClickListener implements View.OnClickListener {
    private final Workspace workspace;

    SearchClickListener(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public void onClick(View view) {
        Launcher launcher = workspace.getLauncher();
        if (launcher != null) {
            launcher.onSearchRequested();
        }
    }
}
