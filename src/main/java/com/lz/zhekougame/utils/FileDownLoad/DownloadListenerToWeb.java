/*
 * Callbacks a web page receives for one download, keyed by a string id.
 */
package com.lz.zhekougame.utils.FileDownLoad;

public interface DownloadListenerToWeb
{

    void downLoadProgress(String id,int progress);

    void downLoadCompleted(String id,String path);

    void downLoadError(String id,String err);
}
