/*
 * Reacts to promo item updates. On a status change, a shortcut reloads its title from its icon
 * loader. If a title comes back, the shortcut becomes primary and the workspace redraws.
 */
package cn.belrotor.launcher2;

class LauncherItemListener implements PromoStatusListener {

    private final Launcher launcher;

    LauncherItemListener(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
	public void onStatusChanged(ItemInfo info, int status) {
		if(info instanceof ShortcutInfo){
			ShortcutInfo si=(ShortcutInfo)info;
			String title = si.getIconLoader().loadTitle();
			if(title!=null) {
				si.setTitle((CharSequence) title);
				si.setPrimary(true);
				launcher.workspace.postInvalidate();
			}
		}
	}
	@Override
	public void onProgressChanged(ItemInfo info, int progress) {
		// Progress is passed on shifted by one, so 0 arrives as 1.
		launcher.iconUpdater.updateProgress(info, progress + 1);
	}
}
