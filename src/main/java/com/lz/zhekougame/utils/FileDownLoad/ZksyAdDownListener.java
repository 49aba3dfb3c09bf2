/*
 * Drives one download notification for an APK. The constructor posts a custom notification whose
 * RemoteViews is later edited in place and posted again under the same id as progress text, the
 * app icon from Glide, and the finished state arrive. Library callbacks are also forwarded to an
 * optional DownloadStatus. On completion the listener removes itself from
 * ZksyAdDownListenerManager and starts installation; on error it deletes the file and cancels the
 * notification. Dismissal and the install tap are sent as broadcasts to NotificationAdDownload.
 */
package com.lz.zhekougame.utils.FileDownLoad;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.lz.zhekougame.R;
import com.lz.zhekougame.receiver.NotificationAdDownload;
import com.lz.zhekougame.utils.ApkFile;
import com.lz.zhekougame.utils.GlideUtils.GlideRoundTransformScaleImageFourRadius;
import com.lz.zhekougame.utils.ScreenUtils;

import java.io.File;
import java.net.URLDecoder;

public class ZksyAdDownListener extends FileDownloadListener
{
    /**
     * Used both for the Android O channel and for the builder.
     */
    private String CHANNEL_ID = "com.lz.ttzksy";
    private DownloadStatus downloadStatus;
    private Notification notification;
    private RemoteViews contentView;
    private NotificationManager notificationManager;
    private Context mContext;
    private int notificationId;
    /**
     * Last percent written into the notification, starting at 0; used to throttle updates.
     */
    private int progress;
    /**
     * Library task id derived from URL and path; ZksyAdDownListenerManager matches listeners on
     * it.
     */
    private int downloadId;

    public int getDownloadId()
    {
        return downloadId;
    }

    public ZksyAdDownListener(Context context, String imageUrl, String appName,  int key, int notificationId){
        this.mContext = context;
        this.notificationId = notificationId;
        this.downloadId = key;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; low importance is used for them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "download message", NotificationManager.IMPORTANCE_LOW );
            notificationManager.createNotificationChannel(channel);
        }
        contentView = new RemoteViews(context.getPackageName(),
                        R.layout.view_notification_ad_download);

        contentView.setTextViewText(R.id.tt_appdownloader_download_size,"已下载0%");

        if (!TextUtils.isEmpty(appName))
        {
            // The name arrives URL-encoded and is decoded before display; an empty name leaves the
            // layout's own text.
            appName = URLDecoder.decode(appName);
            contentView.setTextViewText(R.id.tt_appdownloader_desc, appName);
        }



        Intent intent = new Intent(context,NotificationAdDownload.class);
        intent.setAction("delete");
        intent.putExtra("id",key);
        // Request code notificationId with FLAG_UPDATE_CURRENT makes a later intent with the same
        // code and action replace these extras. The install intent in completed uses a different
        // action, so the two stay distinct.
        PendingIntent pbDelete = PendingIntent.getBroadcast(context,notificationId,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        // Not auto-cancelled and without a content intent, so tapping does nothing until completed
        // sets a click intent on the root view.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,CHANNEL_ID)
                .setSmallIcon(R.drawable.ttdownloader_icon_download)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(false)
                .setContentIntent(null)
                .setCustomContentView(contentView)
                .setDeleteIntent(pbDelete)
                .setCustomBigContentView(contentView);

        mBuilder.setChannelId(CHANNEL_ID);

        notification = mBuilder.build();
        // Posted at once, so the notification appears before the download is even enqueued.
        notificationManager.notify(notificationId, notification);

        if (!TextUtils.isEmpty(imageUrl))
        {
            float radius = ScreenUtils.dp2px(mContext, 6);
            float maxRadius = ScreenUtils.dp2px(mContext, 40);
            // The image URL is decoded like the name. The loaded bitmap is written into the same
            // contentView and the notification is posted again so the icon shows.
            Glide.with(context).load(URLDecoder.decode(imageUrl)).asBitmap().transform(
                    new GlideRoundTransformScaleImageFourRadius(context, radius,radius,radius,
                            radius, maxRadius,maxRadius) )

                    .into(new SimpleTarget<Bitmap>()
                    {

                        @Override
                        public void onResourceReady(Bitmap resource,
                                GlideAnimation<? super Bitmap> glideAnimation)
                        {
                            contentView.setImageViewBitmap(R.id.tt_appdownloader_icon, resource);
                            notificationManager.notify(notificationId, notification);
                        }
                    });
        }
    }


    public int getNotificationId()
    {
        return notificationId;
    }



    public void setDownloadStatus(DownloadStatus downloadStatus)
    {
        this.downloadStatus = downloadStatus;
    }
    @Override
    protected void started(BaseDownloadTask task)
    {
        super.started(task);
    }

    @Override
    protected void pending(BaseDownloadTask baseDownloadTask, int soFarBytes,
            int totalBytes)
    {
        if (downloadStatus != null)
            downloadStatus.onDownloadStarted();

    }

    @Override
    protected void progress(BaseDownloadTask baseDownloadTask, int soFarBytes,
            int totalBytes)
    {
        // Truncated whole percent, for example 300 of 1000 bytes gives 30.
        int percent = (int)(((double)soFarBytes / totalBytes) *100);
        try
        {
            if (downloadStatus != null)
            {
                // The observer receives every percent; only the notification is throttled.
                downloadStatus.onDownloadProgress(percent);

            }
            if (contentView != null && notificationManager!= null && notification != null )
            {
                // Redraws only when the percent exceeds the last shown value by more than 5.
                // Starting from 0, values up to 5 are skipped and 6 is shown; after that the next
                // shown value is at least 12.
                if (percent > progress + 5 )
                {
                    contentView.setTextViewText(R.id.tt_appdownloader_download_size, "已下载" + percent + "%");
                    notificationManager.notify(notificationId, notification);
                    progress = percent;
                }

            }
        }
        catch (Exception e)
        {
           e.printStackTrace();
        }
    }

    @Override
    protected void completed(BaseDownloadTask baseDownloadTask)
    {
        try
        {
            if (downloadStatus != null)
                downloadStatus.onDownloadComplete(baseDownloadTask.getPath());

            if (contentView != null && notificationManager != null && notification != null)
            {
                // The same notification is reused: new text and a click intent on the root view
                // turn it into an install button.
                contentView.setTextViewText(R.id.tt_appdownloader_download_size,"下载完成，点击安装");


                Intent intent = new Intent(mContext,NotificationAdDownload.class);
                intent.setAction("install");

                intent.putExtra("notificationId",notificationId);
                intent.putExtra("path",baseDownloadTask.getPath());
                intent.putExtra("id",baseDownloadTask.getId());

                // Same request code as the delete intent, but action install, so both pending
                // intents exist side by side.
                PendingIntent pbInstall = PendingIntent.getBroadcast(mContext,notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                contentView.setOnClickPendingIntent(R.id.tt_appdownloader_root, pbInstall);
                notificationManager.notify(notificationId, notification);
            }

            // Removed by task id, so the manager no longer returns this listener for the download.
            ZksyAdDownListenerManager.getInstance().removeListener(baseDownloadTask.getId());

            // Installation also starts right away. An exception anywhere above is logged and skips
            // the remaining steps, including this one.
            ApkFile.install(new File(baseDownloadTask.getPath()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    protected void paused(BaseDownloadTask baseDownloadTask, int soFarBytes,
            int totalBytes)
    {
        if (downloadStatus != null)
            downloadStatus.onDownloadPause();
    }

    @Override
    protected void error(BaseDownloadTask baseDownloadTask,
            Throwable throwable)
    {
        // Reported outside the try, before the cleanup below.
        if (downloadStatus != null)
            downloadStatus.onDownloadError(throwable.toString());
        try
        {
            // Deletes whatever file exists at the task path, partial or not, and then removes the
            // notification.
            File file = new File(baseDownloadTask.getPath());
            if (file.exists())
            {
                file.delete();
            }

            if (notificationManager != null)
            {
                notificationManager.cancel(notificationId);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void warn(BaseDownloadTask baseDownloadTask)
    {

    }

    public void notifyCanPause(){

    }

}
