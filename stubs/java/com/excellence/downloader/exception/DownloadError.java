// Stand-in for the excellence Downloader library: the error handed to IListener.onError.
package com.excellence.downloader.exception;

public class DownloadError extends Exception {

    public DownloadError(String message) {
        super(message);
    }
}
