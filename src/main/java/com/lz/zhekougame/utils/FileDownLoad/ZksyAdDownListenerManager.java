/*
 * Process-wide registry of ZksyAdDownListener objects, so a repeated download request or a
 * notification broadcast can find the listener for a task id or notification id. The instance is
 * created lazily and discards itself whenever its list is empty or gone, so the next getInstance
 * starts fresh.
 */
package com.lz.zhekougame.utils.FileDownLoad;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ZksyAdDownListenerManager
{
    private static ZksyAdDownListenerManager instance;

    /**
     * Holds at most one listener per download id; set to null only by release.
     */
    private List<ZksyAdDownListener> mDownLoadListenerList = new ArrayList<>();

    public static ZksyAdDownListenerManager getInstance()
    {
        if (instance == null)
            instance = new ZksyAdDownListenerManager();
        return instance;
    }

    private ZksyAdDownListenerManager(){

    }

    /**
     * Replaces an entry with the same download id in place, otherwise appends; a null argument is
     * ignored.
     */
    public void addListener(ZksyAdDownListener downloadListener){
        if (downloadListener == null)
        {
            return;
        }
        // A list already nulled by release means this instance was discarded, and the listener is
        // not stored in it.
        if (mDownLoadListenerList == null )
        {
            release();
            return;
        }

        for (int i = 0; i < mDownLoadListenerList.size(); i++)
        {
            ZksyAdDownListener listener = mDownLoadListenerList.get(i);
            if (listener != null && listener.getDownloadId() == downloadListener.getDownloadId())
            {
                mDownLoadListenerList.set(i,downloadListener);
                return;
            }
        }

        mDownLoadListenerList.add(downloadListener);
    }

    /**
     * Removes the first entry with the id and releases the manager when that empties the list.
     * Breaking right after the removal keeps the loop from continuing over the changed list.
     */
    public void removeListener(int downloadId){
        if (mDownLoadListenerList == null || mDownLoadListenerList.size() <= 0)
        {
            release();
            return;
        }

        for (ZksyAdDownListener listener : mDownLoadListenerList)
        {
            if (listener.getDownloadId() == downloadId)
            {
                mDownLoadListenerList.remove(listener);
                if (mDownLoadListenerList.size() <= 0)
                    release();
                break;
            }

        }
    }



    /**
     * An empty list also triggers release and returns null.
     */
    public ZksyAdDownListener getDownloadListener(int downloadId){
        if (mDownLoadListenerList == null || mDownLoadListenerList.size() <= 0)
        {
            release();
            return null;
        }
        for (ZksyAdDownListener listener : mDownLoadListenerList)
        {
            if (listener.getDownloadId() == downloadId)
            {
                return listener;
            }
        }

        return null;
    }

    public ZksyAdDownListener getDownloadListener(String notifyId){
        if (TextUtils.isEmpty(notifyId)){
            return null;
        }
        if (mDownLoadListenerList == null || mDownLoadListenerList.size() <= 0)
        {
            release();
            return null;
        }
        for (ZksyAdDownListener listener : mDownLoadListenerList)
        {
            // Compares against the notification id written as a decimal string: "12" matches 12,
            // but "012" does not.
            if (notifyId.equals(String.valueOf(listener.getNotificationId())))
            {
                return listener;
            }
        }

        return null;
    }

    /**
     * Empties and drops the list, then clears the static instance.
     */
    private void release(){
        if (mDownLoadListenerList != null )
        {
            mDownLoadListenerList.clear();
            mDownLoadListenerList = null;
        }
        instance = null;
    }
}
