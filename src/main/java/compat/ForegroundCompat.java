package compat;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

// API 29+ foreground start with the manifest's dataSync type.
public final class ForegroundCompat {
    public static void startForeground(Service service, Notification notification) {
        service.startForeground(7301, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }
}
