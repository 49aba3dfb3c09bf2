/*
 * Lazily created single holder for the web download listener. The download callbacks in
 * FileDownLoadUtil read it again at every event, so setting or clearing it changes where later
 * events of a running download go.
 */
package com.lz.zhekougame.utils.FileDownLoad;

/**
 * 类描述：用于对外跳转后回调通知网页
 */
public class DownloadListenerToWebInstance
{

    private static DownloadListenerToWebInstance instance;

    public DownloadListenerToWeb getDownloadListenerToWeb()
    {
        return downloadListenerToWeb;
    }

    public void setDownloadListenerToWeb(DownloadListenerToWeb listener)
    {
        this.downloadListenerToWeb = listener;
    }

    /**
     * 当前使用监听器
     */
    private DownloadListenerToWeb downloadListenerToWeb;


    public static DownloadListenerToWebInstance getInstance()
    {
        if (instance == null)
            instance = new DownloadListenerToWebInstance();
        return instance;
    }


    private DownloadListenerToWebInstance()
    {

    }

    /**
     * Drops both the listener and the static instance, so the next getInstance returns a new
     * holder with no listener.
     */
    public void release()
    {
        downloadListenerToWeb = null;
        instance = null;
    }

}
