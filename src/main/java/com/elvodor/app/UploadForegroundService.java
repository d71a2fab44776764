/*
 * Foreground service that shows an upload progress notification and records in UploadState.running
 * whether it is in the foreground. onStartCommand builds the notification from the intent's title,
 * text and permille extras, falling back to UploadState defaults and -1, then promotes the
 * service; any failure clears the flag and stops it. When the task is removed or the foreground
 * time limit is reached, a stop notice with fixed text is posted through UploadState.notifyStopped
 * and the service stops itself. onDestroy clears the flag.
 */
package com.elvodor.app;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import compat.ForegroundCompat;

import upload.UploadState;

public final class UploadForegroundService extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is used only through start
        // commands.
        return null;
    }

    @Override
    public final void onDestroy() {
        UploadState.running = false;
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String title = intent == null ? null : intent.getStringExtra("title");
        if(title == null) {
            title = UploadState.defaultTitle;
        }

        String text = intent == null ? null : intent.getStringExtra("text");
        if(text == null) {
            text = UploadState.defaultText;
        }

        // A null intent takes every default; permille is -1 when the extra is absent.
        Notification notification = UploadState.buildNotification(
                this,
                title,
                text,
                intent == null ? -1 : intent.getIntExtra("permille", -1));
        try {
            // API 29 and up goes through ForegroundCompat; older versions call startForeground
            // with notification id 7301.
            if(Build.VERSION.SDK_INT >= 29) {
                ForegroundCompat.startForeground(this, notification);
            }
            else {
                this.startForeground(7301, notification);
            }

            UploadState.running = true;
        }
        catch(Exception e) {
            // A failed promotion clears the flag and stops the service.
            UploadState.running = false;
            this.stopSelf();
        }

        // The system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public final void onTaskRemoved(Intent intent) {
        UploadState.notifyStopped(this,
                "\u062a\u0648\u0642\u0651\u0641 \u0631\u0641\u0639 \u0627\u0644\u0641\u064a\u062f\u064a\u0648 \u0645\u0624\u0642\u062a\u0627\u064b",
                "\u0623\u064f\u063a\u0644\u0642 \u0627\u0644\u062a\u0637\u0628\u064a\u0642. \u0627\u0641\u062a\u062d\u0647 \u0644\u0645\u062a\u0627\u0628\u0639\u0629 \u0627\u0644\u0631\u0641\u0639 \u0645\u0646 \u062d\u064a\u062b \u062a\u0648\u0642\u0641.");
        // The notice is posted before stopSelf, and the resulting onDestroy then clears the
        // running flag.
        this.stopSelf();
        super.onTaskRemoved(intent);
    }

    @Override
    public final void onTimeout(int startId, int foregroundServiceType) {
        // Runs when the system's foreground time limit for this service ends; the notice is posted
        // first and the service then stops itself.
        UploadState.notifyStopped(this,
                "\u062a\u0648\u0642\u0651\u0641 \u0631\u0641\u0639 \u0627\u0644\u0641\u064a\u062f\u064a\u0648 \u0645\u0624\u0642\u062a\u0627\u064b",
                "\u0628\u0644\u063a \u0627\u0644\u0631\u0641\u0639 \u0627\u0644\u062d\u062f \u0627\u0644\u0632\u0645\u0646\u064a \u0627\u0644\u0630\u064a \u064a\u0633\u0645\u062d \u0628\u0647 \u0627\u0644\u0646\u0638\u0627\u0645. \u0627\u0641\u062a\u062d \u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u0644\u0645\u062a\u0627\u0628\u0639\u062a\u0647 \u0645\u0646 \u062d\u064a\u062b \u062a\u0648\u0642\u0641.");
        this.stopSelf();
    }
}
