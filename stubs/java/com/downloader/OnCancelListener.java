// Replacement for PRDownloader, which is not served here (see PRDownloader).
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
