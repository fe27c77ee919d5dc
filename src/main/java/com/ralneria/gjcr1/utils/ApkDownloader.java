/*
 * Keeps one shared downloader. downloadApk refuses to start while a download is running and does
 * the work on a new thread, and a finally block always clears the busy flag. download streams the
 * reply in 8 KB chunks, sends progress through report, and closes the connection and both streams
 * in its own finally block.
 */
package com.ralneria.gjcr1.utils;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.ralneria.gjcr1.activity.UpdateActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads UpdateActivity.apkUrl on a worker thread to gjcr.apk in the external storage
 * directory, the file UpdateActivity's handler opens. Each new percent goes to
 * UpdateActivity.progressHandler as msg.arg1; 100 is sent only once the whole file is saved.
 * A failed download (server down, non-200 reply) sends nothing more and deletes a partial file.
 */
public class ApkDownloader {
    /**
     * Created on first use; getInstance is synchronized, so threads calling it together get the
     * same object.
     */
    private static ApkDownloader instance;
    // a second click while a download runs starts nothing
    private volatile boolean downloading;

    private ApkDownloader() {
    }

    public static synchronized ApkDownloader getInstance() {
        if (instance == null) {
            instance = new ApkDownloader();
        }
        return instance;
    }

    public void downloadApk(Activity activity) {
        // Returns at once while the flag is set. The flag is cleared in the finally block below,
        // so a failed download can be tried again.
        if (downloading) {
            return;
        }
        downloading = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    download(UpdateActivity.apkUrl,
                            new File(Environment.getExternalStorageDirectory(), "gjcr.apk"));
                } finally {
                    // In finally, so the flag is cleared even when the download throws.
                    downloading = false;
                }
            }
        }.start();
    }

    private void download(String address, File target) {
        HttpURLConnection connection = null;
        InputStream input = null;
        OutputStream output = null;
        // Set only once the body stream is open. A non-200 reply or a failed connect leaves it
        // false, so an existing gjcr.apk is not deleted.
        boolean started = false;
        boolean saved = false;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            // Returning here still runs the finally block, which disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            // -1 when the server gives no length. Then total is not above 0, no percent is sent
            // during the loop, and only the final 100 is reported.
            long total = connection.getContentLength();
            File parent = target.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            input = connection.getInputStream();
            started = true;
            output = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    // 100 is kept for the end, after the file is closed
                    int percent = (int) Math.min(99, done * 100 / total);
                    // A percent is sent only when it changes. With 8 KB chunks on a small file,
                    // values can be skipped.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        report(percent);
                    }
                }
            }
            // Closed before saved is set, so a failing close counts as a failed download and the
            // file is deleted.
            output.close();
            output = null;
            saved = true;
            report(100);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
            }
            if (connection != null) {
                connection.disconnect();
            }
            // Deletes the file whenever writing began but saving did not finish.
            if (started && !saved) {
                target.delete();
            }
        }
    }

    private void report(int percent) {
        Handler handler = UpdateActivity.progressHandler;
        // With no handler set, the percent is dropped.
        if (handler != null) {
            // obtainMessage already targets this handler, so sendMessage delivers it there.
            Message msg = handler.obtainMessage();
            msg.arg1 = percent;
            handler.sendMessage(msg);
        }
    }
}
