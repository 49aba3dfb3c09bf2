/*
 * Callbacks that a ZksyAdDownListener forwards to one observer; the library's pending event
 * arrives here as onDownloadStarted.
 */
package com.lz.zhekougame.utils.FileDownLoad;

/**
 * 类描述：下载数据
 */
public interface DownloadStatus
{

    void onDownloadStarted();

    void onDownloadProgress(int progress);

    void onDownloadComplete(String path);

    void onDownloadError(String err);

    void onDownloadPause();
}
