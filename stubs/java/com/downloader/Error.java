// Replacement for PRDownloader, which is not served here (see PRDownloader).
// A failed download: an HTTP error status or an I/O failure.
package com.downloader;

public class Error {
}
