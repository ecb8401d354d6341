package com.landeno.bucketdiagram.download;

/**
 * Told how a DownloadUtil download ended.
 */
public interface DownLoadCompleteListener {
    /**
     * Called on the download thread with the saved file's path.
     */
    void onDownLoadComplete(String filePath);

    /**
     * Called on the main thread.
     */
    void onFailure();
}
