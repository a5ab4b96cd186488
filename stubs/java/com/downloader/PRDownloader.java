// Replacement for PRDownloader, which is not served here: a small working downloader. A request
// fetches its URL over HTTP off the main thread into dirPath/fileName, creating the folder, and
// reports start, progress, then completion or an error on the main thread.
package com.downloader;

import android.content.Context;

public class PRDownloader {
    public static void initialize(Context context) {
        initialize(context, PRDownloaderConfig.newBuilder().build());
    }

    /** The config's database (resuming) is not kept by this replacement. */
    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        com.downloader.internal.DownloadRequestQueue.initialize();
    }

    public static DownloadRequest.Builder download(String url, String dirPath, String fileName) {
        return new DownloadRequest.Builder(url, dirPath, fileName);
    }
}
