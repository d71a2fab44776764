/*
 * Downloads an image and, when that succeeds, posts the notification again under notificationId
 * with the image as its large icon, replacing a notification already shown with that id. run
 * follows redirects itself, one connection per hop, and stops without posting on any failure,
 * leaving an existing notification as it is. The fields hold exactly the arguments
 * buildNotification needs to rebuild the notification.
 */
package app.notify;

import android.content.Context;
import android.graphics.Bitmap;

import support.StreamCloser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a bounded amount of image data over HTTPS and posts the notification
 * again with the decoded image as its large icon.
 */
public final class NotificationImageTask implements Runnable {
    public final Context context;
    public final int notificationId;
    public final String title;
    public final String body;
    public final String imageUrl;
    public final String link;
    public final String subText;
    public final String group;
    public final long timestamp;

    public NotificationImageTask(
            String imageUrl,
            Context context,
            int notificationId,
            String title,
            String body,
            String link,
            String subText,
            String group,
            long timestamp
    ) {
        this.imageUrl = imageUrl;
        this.context = context;
        this.notificationId = notificationId;
        this.title = title;
        this.body = body;
        this.link = link;
        this.subText = subText;
        this.group = group;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        // At most four requests: the original URL plus three redirects. A fourth redirect raises
        // redirectCount to 4 and ends the loop without an image.
        int MAX_REDIRECTS = 3;
        int NOTIFICATION_IMAGE_MAX_BYTES = 512 * 1024;
        Bitmap cachedBitmap = null;

        // A null imageUrl throws here, outside every catch block, so the exception leaves run.
        imageUrl.getClass();
        String secureImageUrl = imageUrl;
        int redirectCount = 0;
        // Redirects are followed by hand so that every hop must stay on https.
        while (redirectCount <= MAX_REDIRECTS && secureImageUrl.regionMatches(true, 0, "https://", 0, 8)) {
            HttpURLConnection connection;
            try {
                URLConnection openConnection = new URL(secureImageUrl).openConnection();
                openConnection.getClass();
                connection = (HttpURLConnection) openConnection;
                connection.setConnectTimeout(4000);
                connection.setReadTimeout(4000);
                // With automatic redirects off, each Location reaches the loop condition, where a
                // non-https target stops the loop.
                connection.setInstanceFollowRedirects(false);
                connection.setRequestMethod("GET");
            } catch (Throwable ignored) {
                break;
            }
            try {
                int responseCode = connection.getResponseCode();
                if (300 <= responseCode && responseCode < 400) {
                    String headerField = connection.getHeaderField("Location");
                    if (headerField == null) {
                        break;
                    }
                    // Location is resolved against the current URL, so a relative path keeps the
                    // current scheme and host.
                    secureImageUrl = new URL(new URL(secureImageUrl), headerField).toString();
                    secureImageUrl.getClass();
                    redirectCount++;
                    // continue still runs the finally block, so this hop's connection is
                    // disconnected before the next one opens.
                    continue;
                }
                // Any other status, including other 2xx codes, ends the attempt.
                if (responseCode != 200) {
                    break;
                }
                InputStream inputStream = connection.getInputStream();
                byte[] responseBytes;
                try {
                    // Reads in 16 KiB chunks and gives up once more than 512 KiB (524288 bytes)
                    // have arrived: 32 full chunks reach exactly 524288 and are kept, while a 33rd
                    // chunk passes the limit and discards everything.
                    byte[] bArr = new byte[16384];
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    while (true) {
                        int read = inputStream.read(bArr);
                        if (read <= 0) {
                            responseBytes = byteArrayOutputStream.toByteArray();
                            break;
                        } else {
                            byteArrayOutputStream.write(bArr, 0, read);
                            if (byteArrayOutputStream.size() > NOTIFICATION_IMAGE_MAX_BYTES) {
                                responseBytes = null;
                                break;
                            }
                        }
                    }
                } catch (Throwable th) {
                    // Closes the stream while keeping the first exception, then rethrows it to the
                    // outer catch, which ends the loop.
                    StreamCloser.closeSuppressing(inputStream, th);
                    throw th;
                }
                inputStream.close();
                if (responseBytes != null) {
                    // The decode can still return null for bytes that are not an image, in which
                    // case nothing is posted.
                    cachedBitmap = NotificationHelper.decodeSampledBitmap(responseBytes);
                }
                break;
            } catch (Throwable ignored) {
                break;
            } finally {
                try {
                    connection.disconnect();
                } catch (Throwable ignored) {
                }
            }
        }
        if (cachedBitmap != null) {
            try {
                // A SecurityException while posting is swallowed, so the task ends quietly.
                NotificationHelper.notificationManager(context).notify(notificationId, NotificationHelper.buildNotification(context, notificationId, title, body, link, subText, group, timestamp, cachedBitmap));
            } catch (SecurityException ignored) {
            }
        }
    }
}
