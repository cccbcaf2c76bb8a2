package cn.belrotor.launcher2;

/**
 * Called from the downloader's handler for every message received.
 */
interface ProgressListener {
    /**
     * @param progress download progress or response value
     * @param mode true if this is a progress update
     * @param status status code reported by the downloader
     */
    public void onDownloadUpdate(int progress, boolean mode, int status);

}
