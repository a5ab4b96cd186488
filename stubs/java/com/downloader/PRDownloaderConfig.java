// Replacement for PRDownloader, which is not served here (see PRDownloader).
package com.downloader;

public class PRDownloaderConfig {
    /**
     * Stored but never read by this stub.
     */
    private boolean databaseEnabled;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final PRDownloaderConfig config = new PRDownloaderConfig();

        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            config.databaseEnabled = databaseEnabled;
            return this;
        }

        public PRDownloaderConfig build() {
            return config;
        }
    }
}
