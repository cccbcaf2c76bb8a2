/*
 * Each command is handled under the lock on the workers map, which is keyed by output path, so at
 * most one live Worker is registered for a file. A Worker downloads on its own thread, reports
 * through the caller's Messenger and removes itself from the map when it ends. The service stops
 * itself once the map is empty, checked both after each command and after each worker ends. Pause
 * and stop only set flags that the worker's read loop checks between buffers. getStatus reads the
 * same file pair without the service running.
 */
package cn.belrotor.launcher2.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Resumable HTTP download of the intent's data URL into OUT_FILE_PATH. COMMAND 1 starts (or
 * resumes), 2 pauses (the part and its ".meta" file stay), 3 stops (both are deleted). Progress
 * goes to NOTIFY_MESSENGER as arg1 0 with the percent in arg2; a failure as arg1 1 with the HTTP
 * code (or -1) in arg2. While a download is unfinished, "<out>.meta" holds its total length.
 */
public class HttpDownloader extends Service {
    private static final String TAG = "HttpDownloader";
    public static final String EXTRA_COMMAND = "cn.belrotor.launcher2.service.HttpDownloader.COMMAND";
    public static final String EXTRA_OUT_FILE_PATH = "cn.belrotor.launcher2.service.HttpDownloader.OUT_FILE_PATH";
    public static final String EXTRA_NOTIFY_MESSENGER = "cn.belrotor.launcher2.service.HttpDownloader.NOTIFY_MESSENGER";

    /** Running downloads by output path. */
    private final Map<String, Worker> workers = new HashMap<String, Worker>();

    /**
     * 100 for a finished file, the percent loaded (0..99) for an unfinished one, -1 for none.
     */
    public static int getStatus(String metaPath, String outFilePath) {
        // For example, a meta file holding 2000 with 500 bytes written gives 500*100/2000 = 25.
        // The cap at 99 keeps a file whose meta file still exists from reading as finished.
        if (metaPath == null || outFilePath == null) {
            return -1;
        }
        File out = new File(outFilePath);
        File meta = new File(metaPath);
        if (!meta.exists()) {
            return out.exists() ? 100 : -1;
        }
        long total = readTotal(meta);
        // An unreadable meta file gives -1 from readTotal, so the download counts as begun at 0
        // rather than absent.
        if (total <= 0) {
            return 0;
        }
        return (int) Math.min(99, out.length() * 100 / total);
    }

    /**
     * A missing first line makes readLine return null and trim throw. That, like a non-number, is
     * caught and gives -1.
     */
    private static long readTotal(File meta) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(meta));
            try {
                return Long.parseLong(reader.readLine().trim());
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getData() == null) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        String url = intent.getData().toString();
        String outPath = intent.getStringExtra(EXTRA_OUT_FILE_PATH);
        Messenger messenger = intent.getParcelableExtra(EXTRA_NOTIFY_MESSENGER);
        int command = intent.getIntExtra(EXTRA_COMMAND, 0);
        synchronized (workers) {
            Worker worker = workers.get(outPath);
            switch (command) {
                case 1:
                    // A paused or stopped worker whose thread may still be writing is replaced,
                    // not reused. The new one keeps it as previous and waits for it. A start for a
                    // running, uncancelled worker does nothing.
                    if (worker == null || worker.cancelled) {
                        Worker previous = worker;
                        worker = new Worker(url, outPath, messenger);
                        worker.previous = previous;
                        workers.put(outPath, worker);
                        worker.start();
                    }
                    break;
                case 2:
                    if (worker != null) {
                        worker.cancelled = true;
                    }
                    break;
                case 3:
                    if (worker != null) {
                        worker.cancelled = true;
                        worker.delete = true;
                    } else {
                        // No thread owns the files, so they are deleted here at once. With a
                        // worker, its thread deletes them after its loop.
                        new File(outPath).delete();
                        new File(outPath + ".meta").delete();
                    }
                    break;
                default:
                    break;
            }
        }
        stopIfIdle();
        return START_NOT_STICKY;
    }

    private void stopIfIdle() {
        synchronized (workers) {
            if (workers.isEmpty()) {
                stopSelf();
            }
        }
    }

    private static void notify(Messenger messenger, int arg1, int arg2) {
        if (messenger == null) {
            return;
        }
        try {
            messenger.send(Message.obtain(null, 0, arg1, arg2));
        } catch (RemoteException e) {
            Log.e(TAG, "progress not delivered", e);
        }
    }

    private class Worker extends Thread {
        final String url;
        final String outPath;
        final Messenger messenger;
        /**
         * These are volatile because the service thread sets them while this thread reads them in
         * its loop.
         */
        volatile boolean cancelled;
        volatile boolean delete;
        Worker previous;

        Worker(String url, String outPath, Messenger messenger) {
            this.url = url;
            this.outPath = outPath;
            this.messenger = messenger;
        }

        @Override
        public void run() {
            File out = new File(outPath);
            File meta = new File(outPath + ".meta");
            HttpURLConnection conn = null;
            try {
                // Waits until the replaced worker has closed its stream and, on a stop, deleted
                // the files, so the length read below is settled.
                if (previous != null) {
                    previous.join();
                    previous = null;
                }
                // A finished file without meta is downloaded again from the start.
                long done = meta.exists() ? out.length() : 0;
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Resumes from the bytes on disk: 500 bytes written asks for bytes=500-.
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    HttpDownloader.notify(messenger, 1, code);
                    return;
                }
                // A server that ignores Range answers 200 with the whole body. The count then
                // restarts, and the file is opened below without append, overwriting the part.
                if (code == HttpURLConnection.HTTP_OK) {
                    done = 0;
                }
                // The total is stored before any bytes arrive, so an interrupted download leaves
                // the meta file that getStatus and the next resume read.
                long total = done + conn.getContentLength();
                FileWriter metaWriter = new FileWriter(meta);
                metaWriter.write(Long.toString(total));
                metaWriter.close();

                InputStream in = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(out, done > 0);
                int percent = -1;
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while (!cancelled && (n = in.read(buffer)) != -1) {
                        fos.write(buffer, 0, n);
                        done += n;
                        // Only a change of percent is sent, so at most one message goes out per
                        // percent.
                        int now = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                        if (now != percent) {
                            percent = now;
                            HttpDownloader.notify(messenger, 0, percent);
                        }
                    }
                } finally {
                    fos.close();
                    in.close();
                }
                // A stop wins over a pause. A pause keeps both files for a resume, and only a full
                // read deletes the meta file and reports 100.
                if (delete) {
                    out.delete();
                    meta.delete();
                } else if (!cancelled) {
                    meta.delete();
                    HttpDownloader.notify(messenger, 0, 100);
                }
            } catch (Exception e) {
                Log.e(TAG, "download " + url + " failed", e);
                HttpDownloader.notify(messenger, 1, -1);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                // Removes only its own entry. A worker that replaced this one must stay in the
                // map, or the service could stop while it runs.
                synchronized (workers) {
                    if (workers.get(outPath) == this) {
                        workers.remove(outPath);
                    }
                }
                stopIfIdle();
            }
        }
    }
}
