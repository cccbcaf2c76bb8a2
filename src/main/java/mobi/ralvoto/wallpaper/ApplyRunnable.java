package mobi.ralvoto.wallpaper;

/**
 * Applies the previewed wallpaper once the click that asked for it has returned.
 */
class ApplyRunnable implements Runnable {
	final ImagePreviewer previewer;

	ApplyRunnable(ImagePreviewer previewer) {
		this.previewer = previewer;
	}

	@Override
	public void run() {
		previewer.applyWallpaper();
	}
}
