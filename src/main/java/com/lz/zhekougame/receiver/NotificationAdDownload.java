/*
 * Broadcast receiver that acts only on the "install" action. It cancels the notification named in
 * the intent and removes the download listener registered under the intent's id. It then passes
 * the file at the intent's "path" extra to ApkFile.install.
 */
package com.lz.zhekougame.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lz.zhekougame.utils.ApkFile;
import com.lz.zhekougame.utils.FileDownLoad.ZksyAdDownListenerManager;

import java.io.File;

public class NotificationAdDownload extends BroadcastReceiver {
    private static final String TAG = "MyBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("install".equals(intent.getAction())) {
            String filePath = intent.getStringExtra("path");
            // Missing extras fall back to 1001 and 0, so an intent without them still cancels
            // notification 1001.
            int notificationId = intent.getIntExtra("notificationId", 1001);
            int id = intent.getIntExtra("id", 0);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId);

           ZksyAdDownListenerManager.getInstance().removeListener(id);

            ApkFile.install(new File(filePath));
            Log.e(TAG, "onReceive:安装 ");
        }
    }
}
