// Replacement for PRDownloader, which is not served here (see PRDownloader).
// The queue runs the downloads, one at a time, on a background thread.
package com.downloader.internal;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadRequestQueue {
    private static ExecutorService executor;

    public static synchronized void initialize() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public static synchronized void execute(Runnable download) {
        initialize();
        executor.execute(download);
    }
}
