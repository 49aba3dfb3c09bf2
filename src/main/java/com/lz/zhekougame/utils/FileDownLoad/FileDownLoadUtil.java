/*
 * Wraps the FileDownloader library: init configures it once with an OkHttp-based connection, and
 * the start methods create tasks whose library callbacks go to one of three outlets. The outlets
 * are a caller's FileDownLoaderCallBack, the shared web listener held by
 * DownloadListenerToWebInstance, or a ZksyAdDownListener that drives a notification. APK downloads
 * are stored under ApkFile's download directory in a file named by the MD5 of the URL plus .apk.
 * The check, id and ad-download methods rebuild that same path so that they reach the same library
 * task. The other methods go through FileDownloader.getImpl(), which relies on the setup done in
 * init.
 */
package com.lz.zhekougame.utils.FileDownLoad;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.lz.zhekougame.utils.Md5Util;
import com.lz.zhekougame.activity.BaseActivity;
import com.lz.zhekougame.utils.ApkFile;

import java.io.File;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class FileDownLoadUtil
{

    /**
     * Seconds: reads and writes get ten minutes so long transfers of large files are not cut off,
     * while connecting is limited to half a minute.
     */
    private static final int CONNECT_TIMEOUT      = 30;
    private static final int READ_TIMEOUT         = 600;
    private static final int WRITE_TIMEOUT        = 600;

    public static void init(Application application)
    {
        // Registers the library with the application before the customized setup below replaces
        // its connection factory.
        FileDownloader.setup(application);
        // Restricts the client to HTTP/1.1 only.
        OkHttpClient.Builder mBuilder = new OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1));
        // The builder goes through SSLTrustManager.addVerify before the Creator takes it, so
        // whatever that call sets applies to every download connection.
        SSLTrustManager.addVerify(mBuilder);
        // commit is what applies the custom connection creator; without it the library keeps its
        // default connections.
        FileDownloader.setupOnApplicationOnCreate(application).connectionCreator(new OkHttp3Connection.Creator(mBuilder))
                .commit();
    }

    /**
     * Starts one download directly, not as a queued task, and forwards progress, completion, pause
     * and error to callBack, which may be null; pending and warn events are dropped.
     */
    public static void startDownLoadFile(String url, String downLoadPath,
            String tag, final FileDownLoaderCallBack callBack)
    {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(downLoadPath))
        {
            // Empty URL or path is reported as an error with both arguments null, so callback
            // implementations must accept nulls.
            if (callBack != null)
                callBack.downLoadError(null, null);
            return;
        }
        FileDownloader.getImpl().create(url).setPath(downLoadPath).setTag(tag)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask baseDownloadTask,
                            int soFarBytes, int totalBytes)
                    {

                    }

                    @Override
                    protected void progress(BaseDownloadTask baseDownloadTask,
                            int soFarBytes, int totalBytes)
                    {
                        if (callBack != null)
                            callBack.downLoadProgress(baseDownloadTask, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void completed(BaseDownloadTask baseDownloadTask)
                    {
                        if (callBack != null)
                            callBack.downLoadCompleted(baseDownloadTask);
                    }

                    @Override
                    protected void paused(BaseDownloadTask baseDownloadTask,
                            int soFarBytes, int totalBytes)
                    {
                        if (callBack != null)
                            callBack.downLoadPause(baseDownloadTask, soFarBytes, totalBytes);
                    }

                    @Override
                    protected void error(BaseDownloadTask baseDownloadTask,
                            Throwable throwable)
                    {
                        if (callBack != null)
                            callBack.downLoadError(baseDownloadTask, throwable);
                    }

                    @Override
                    protected void warn(BaseDownloadTask baseDownloadTask)
                    {

                    }
                }).start();
    }



    /**
     * Download started for a web page. Every event is sent with apkid to whatever listener
     * DownloadListenerToWebInstance holds at that moment, and nothing is sent when it holds none.
     */
    public static void startDownLoadFileToWeb(BaseActivity baseActivity, String url, String downLoadPath, final String  apkid, final String isInstall){

        if (baseActivity == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(downLoadPath) || TextUtils.isEmpty(apkid)){
            // Missing input is reported with apkid, which may itself be empty or null at this
            // point.
            if (DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb() != null){
                DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb().downLoadError(apkid,"下载参数为空");
            }
            return;
        }

        FileDownloadListener fileDownloadListener = new FileDownloadListener()
        {
            @Override
            protected void started(BaseDownloadTask task)
            {
                super.started(task);
            }

            @Override
            protected void pending(BaseDownloadTask baseDownloadTask, int soFarBytes,
                    int totalBytes)
            {

            }

            @Override
            protected void progress(BaseDownloadTask baseDownloadTask, int soFarBytes,
                    int totalBytes)
            {
                // Whole percent, truncated: 512 of 2048 bytes gives 25, and 2047 of 2048 gives 99.
                int progress = (int)(((double)soFarBytes / totalBytes) *100);
                if (DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb() != null)
                DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb().downLoadProgress(apkid, progress);
            }

            @Override
            protected void completed(BaseDownloadTask baseDownloadTask)
            {

                // The web side is told first, with the path the task actually wrote, and
                // installation starts afterwards.
                if (DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb() != null)
                    DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb().downLoadCompleted(apkid, baseDownloadTask.getPath());

                // Any other value, including null, leaves the file uninstalled.
                if ("1".equals(isInstall)) {
                    ApkFile.install(new File(baseDownloadTask.getPath()));
                }
            }

            @Override
            protected void paused(BaseDownloadTask baseDownloadTask, int soFarBytes,
                    int totalBytes)
            {

            }

            @Override
            protected void error(BaseDownloadTask baseDownloadTask,
                    Throwable throwable)
            {
                // The message may be null for exceptions created without one, and it is passed on
                // as is.
                if (DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb() != null)
                    DownloadListenerToWebInstance.getInstance().getDownloadListenerToWeb().downLoadError(apkid, throwable.getMessage());
            }

            @Override
            protected void warn(BaseDownloadTask baseDownloadTask)
            {

            }
        };

        // Tag is apkid, and one automatic retry happens before error fires. Enqueuing only
        // registers the task; it does not run until the start call below.
        FileDownloader.getImpl().create(url).setPath(downLoadPath).setTag(apkid)
                .setAutoRetryTimes(1)
                .setListener(fileDownloadListener)
                .asInQueueTask().enqueue();
        // Starts every queued task bound to this listener object, which is new for each call;
        // false selects parallel rather than serial running.
        FileDownloader.getImpl().start(fileDownloadListener, false);

        
    }

    /**
     * True only when the library reports the completed status for the decoded URL and the
     * MD5-named path; a null context or empty URL gives false.
     */
    public static boolean checkHasDownLoadSuccess(Context context, String url)
    {

        boolean isHasDownLoadSuccess = false;
        if (context == null){
            return isHasDownLoadSuccess;
        }

        if (TextUtils.isEmpty(url)){
            return isHasDownLoadSuccess;
        }
        // The name comes from the MD5 of url as passed; downloadAdApkFile passes an already
        // decoded URL, so this matches the path it builds.
        String downLoadPath = ApkFile.getDownLoadPath(context,Md5Util.MD5(url) + ".apk");
        String convert = URLDecoder.decode(url);
        int status = FileDownloader.getImpl().getStatus(convert, downLoadPath);

        if (status == FileDownloadStatus.completed)
        {
            isHasDownLoadSuccess = true;

        }
        else
        {
            isHasDownLoadSuccess = false;
        }
        return isHasDownLoadSuccess;

    }

    /**
     * Builds a task, never started, only to read the id the library assigns to the decoded URL and
     * its MD5-named path. downloadAdApkFile uses the same pair and gets the same id, which is the
     * key ZksyAdDownListenerManager matches. An empty URL returns 0.
     */
    public static int getDownloadId(Context context, String url){
        if (TextUtils.isEmpty(url)){
            return 0;
        }
        String convert = URLDecoder.decode(url);
        String downLoadPath = ApkFile.getDownLoadPath(context,Md5Util.MD5(convert) + ".apk");
        return FileDownloader.getImpl().create(convert).setPath(downLoadPath).getId();
    }

    /**
     * 将应用下载进通知栏
     * @param context
     * @param imgUrl
     * @param apkName
     * @param notifyId
     * @param url
     */
    public static ZksyAdDownListener downloadAdApkFile(Context context, String imgUrl, String apkName,
            String notifyId, String url)
    {
        // Returns null for missing input. It also returns null when the file is already complete;
        // in that case the existing file is installed instead, and install failures are only
        // logged.
        if (context == null || TextUtils.isEmpty(notifyId) || TextUtils.isEmpty(url))
        {
            return null;
        }
        String convert = URLDecoder.decode(url);
        String downLoadPath = ApkFile.getDownLoadPath(context,Md5Util.MD5(convert) + ".apk");

        boolean isHasSuccess  = checkHasDownLoadSuccess(context, convert);
        if (isHasSuccess)
        {
            try
            {
                ApkFile.install(new File(downLoadPath));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        // Throws NumberFormatException when notifyId is not a decimal integer, before any task is
        // created.
        int notifyIntId = Integer.parseInt(notifyId);
        BaseDownloadTask task =FileDownloader.getImpl().create(convert).setPath(downLoadPath);

        // The id depends only on URL and path, so a repeated request for the same URL finds the
        // listener stored by the first request.
        int key = task.getId();

        // Reusing the stored listener keeps one notification per download; a new listener posts
        // its notification as soon as it is constructed.
        ZksyAdDownListener zksyDownListener = ZksyAdDownListenerManager.getInstance().getDownloadListener(key);
        if (zksyDownListener == null)
        {
            zksyDownListener = new ZksyAdDownListener(context,imgUrl, apkName, key,notifyIntId);
            ZksyAdDownListenerManager.getInstance().addListener(zksyDownListener);
        }

        // Queued and then started in parallel, as in startDownLoadFileToWeb.
        task.setListener(zksyDownListener)
                .setAutoRetryTimes(1)
                .asInQueueTask().enqueue();
        FileDownloader.getImpl().start(zksyDownListener, false);


        // Returned so the caller can attach a DownloadStatus.
        return zksyDownListener;
    }


    /**
     * Receives the raw task callbacks from startDownLoadFile; downLoadError may arrive with both
     * arguments null.
     */
    public interface FileDownLoaderCallBack{
        void downLoadProgress(BaseDownloadTask baseDownloadTask,
                int soFarBytes, int totalBytes);
        void downLoadCompleted(BaseDownloadTask baseDownloadTask);
        void downLoadPause(BaseDownloadTask baseDownloadTask,
                int soFarBytes, int totalBytes);
        void downLoadError(BaseDownloadTask baseDownloadTask,
                Throwable throwable);
    }
}
