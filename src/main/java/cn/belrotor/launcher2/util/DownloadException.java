package cn.belrotor.launcher2.util;

/**
 * Thrown when a download can't be started, paused or stopped, e.g. without a writable SD card.
 */
public class DownloadException extends Exception {

    public DownloadException(String message) {
        super(message);
    }
}
