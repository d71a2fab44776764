/*
 * Answers method-channel calls for one of five handler kinds, chosen by the kind field: a startup
 * phase query, local notifications, screen security, device and install checks with Play Integrity
 * tokens, and upload progress notices. Each call is routed first by kind, then by method name, and
 * an unknown name answers notImplemented. State shared across calls lives outside the handler:
 * MainActivity holds queued callbacks and the launch link, NotificationHelper holds the id counter
 * and the placeholder bitmap, and UploadState records whether the upload service is running. Most
 * branches answer the ResultSink directly, while some hand it to a queue, a UI-thread task or a
 * Play Integrity listener.
 */
package app.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Debug
import android.provider.Settings
import android.service.notification.StatusBarNotification
import com.google.android.gms.tasks.Task
import com.google.android.play.core.integrity.IntegrityManager
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityTokenRequest
import com.google.android.play.core.integrity.IntegrityTokenResponse
import com.elvodor.app.MainActivity
import com.elvodor.app.R
import com.elvodor.app.UploadForegroundService
import compat.OreoNotifications
import methodchannel.MethodCall
import methodchannel.MethodCallHandler
import methodchannel.ResultSink
import upload.UploadState

/**
 * One instance serves one channel, and kind is fixed at construction. The same method name can
 * therefore mean different things: show posts a chat-style notification for kind 1 and an upload
 * notice for any kind other than 0 to 3.
 */
class NativeCallHandler(val activity: MainActivity, val kind: Int) : MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: ResultSink) {
        when (kind) {
            0 -> {
                when (call.method) {
                    "phase" -> {
                        // Until the activity has flushed its callbacks, the answer is deferred.
                        // The sink is queued on pendingCallbacks, and a SplashTask with argument
                        // 15 is posted to the decor view one second later.
                        if (!activity.callbacksFlushed) {
                            activity.pendingCallbacks.add(result)
                            activity.window.decorView.postDelayed(SplashTask(activity, 15), 1000L)
                        } else {
                            // Once the callbacks are flushed, the window offset is answered
                            // straight away.
                            val resultValue = activity.getWindowOffset()
                            result.success(resultValue)
                        }
                    }
                    else -> {
                        result.notImplemented()
                    }
                }
            }
            1 -> {
        when (call.method) {
            "show" -> {
                // A missing title or body becomes an empty string, so the builder never receives
                // null text. Link, avatar, label and group stay nullable and change behaviour
                // below.
                val argument: String? = call.argument<String>("title")
                val titleAttr: String = if (argument != null) argument else ""

                val argument2: String? = call.argument<String>("body")
                val bodyAttr: String = if (argument2 != null) argument2 else ""
                val linkAttr: String? = call.argument<String>("link")
                val avatarUrlAttr: String? = call.argument<String>("avatarUrl")
                val labelAttr: String? = call.argument<String>("categoryLabel")
                val groupAttr: String? = call.argument<String>("groupKey")
                val applicationContext: Context = activity.getApplicationContext()
                NotificationHelper.ensureChannel(applicationContext)
                // Masking to the low 24 bits keeps ids in 0..16777215 even after the counter wraps
                // negative; for example, 16777217 masks to 1. This range never overlaps the group
                // summary ids built below.
                val nextId: Int = NotificationHelper.notificationIdCounter.incrementAndGet() and 0xFFFFFF
                val time: Long = System.currentTimeMillis()
                // An empty avatar URL counts as no avatar, the same as null.
                val noAvatar: Boolean = if (avatarUrlAttr != null && avatarUrlAttr.length != 0) false else true
                try {
                    val notificationManager: NotificationManager = NotificationHelper.notificationManager(applicationContext)
                    var placeholderBitmap: Bitmap?
                    if (!noAvatar) {
                        placeholderBitmap = NotificationHelper.cachedBitmap
                        if (placeholderBitmap == null) {
                            placeholderBitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565)
                            Canvas(placeholderBitmap).drawColor(-0xE0A07)
                            NotificationHelper.cachedBitmap = placeholderBitmap
                        }
                    } else {
                        placeholderBitmap = null
                    }
                    // Posting under nextId means a later notify with the same id replaces this
                    // entry rather than adding another.
                    notificationManager.notify(
                        nextId,
                        NotificationHelper.buildNotification(
                            applicationContext, nextId, titleAttr, bodyAttr,
                            linkAttr, labelAttr, groupAttr, time, placeholderBitmap
                        )
                    )
                } catch (se: SecurityException) {
                    // A SecurityException from the manager lookup or from notify answers false and
                    // returns early, so no group summary is posted and no avatar worker starts.
                    result.success(false)
                    return
                }
                if (groupAttr != null && groupAttr.length != 0) {
                    // The summary id keeps the low 24 bits of the group hash and sets 0x7F000000,
                    // giving 0x7F000000..0x7FFFFFFF; for example, a hash of 0x12345678 gives
                    // 0x7F345678. The same group always maps to the same summary id, so a repeat
                    // notify updates a single summary.
                    val summaryId: Int = 0xFFFFFF and groupAttr.hashCode() or 0x7F000000
                    // Other posted notifications of the same group, excluding the summary itself
                    val othersInGroup: Int = try {
                        val notificationManager = NotificationHelper.notificationManager(applicationContext)
                        var count = 0
                        val active: Array<StatusBarNotification> = notificationManager.getActiveNotifications()
                        for (sbn in active) {
                            // The count includes the notification just posted, because only the
                            // summary's own id is excluded.
                            if (sbn.getId() != summaryId && sbn.getNotification().group == groupAttr) count++
                        }
                        count
                    } catch (e: Exception) {
                        // If the lookup throws, 1 is assumed, which is below the threshold and so
                        // skips the summary.
                        1
                    }
                    // A summary appears only when at least two non-summary entries share the
                    // group. The first notification in a group counts 1 and gets none; the second
                    // counts 2 and gets one.
                    if (othersInGroup >= 2) {
                        val summaryBuilder = NotificationHelper.newBuilder(applicationContext)
                        summaryBuilder.setSmallIcon(R.drawable.ic_stat_notify)
                        summaryBuilder.setColor(applicationContext.getColor(R.color.elvodor_brand))
                        // The summary title falls back to a fixed literal when no category label
                        // was sent, and its text is the newest body.
                        summaryBuilder.setContentTitle(if (labelAttr != null) labelAttr else "مثال")
                        summaryBuilder.setContentText(bodyAttr)
                        summaryBuilder.setGroup(groupAttr)
                        summaryBuilder.setGroupSummary(true)
                        summaryBuilder.setAutoCancel(true)
                        // Tapping the summary opens the sent link, or /notifications without one.
                        // Its content intent is built with summaryId, not nextId.
                        val summaryLink: String = if (linkAttr != null) linkAttr else "/notifications"
                        summaryBuilder.setContentIntent(
                            NotificationHelper.contentIntent(applicationContext, summaryId, summaryLink)
                        )
                        summaryBuilder.setVisibility(Notification.VISIBILITY_PRIVATE)
                        summaryBuilder.setCategory(NotificationHelper.channelFor(groupAttr))
                        // Extra builder settings are applied through OreoNotifications only on API
                        // 26 and up.
                        if (Build.VERSION.SDK_INT >= 26) {
                            OreoNotifications.configureBuilder(summaryBuilder)
                        }
                        // A refused summary is dropped silently, and the call still answers true
                        // because the main notification was already posted.
                        try {
                            val notificationManager = NotificationHelper.notificationManager(applicationContext)
                            notificationManager.notify(summaryId, summaryBuilder.build())
                        } catch (se: SecurityException) {
                        }
                    }
                }
                if (!noAvatar) {
                    // The worker receives nextId and every field of the posted notification
                    // together with the avatar URL, so it can rebuild the same entry off the
                    // calling thread. As a daemon thread, it does not keep the JVM from exiting.
                    val worker = Thread(NotificationImageTask(
                        avatarUrlAttr, applicationContext, nextId, titleAttr, bodyAttr,
                        linkAttr, labelAttr, groupAttr, time
                    ))
                    worker.setDaemon(true)
                    worker.start()
                }
                // True is sent before the worker finishes, so it reports only that the first post
                // succeeded.
                result.success(true)
            }
            "enabled" -> {
                val applicationContext: Context = activity.getApplicationContext()
                val notificationManager: NotificationManager = NotificationHelper.notificationManager(applicationContext)
                var enabled: Boolean = notificationManager.areNotificationsEnabled()
                if (enabled && Build.VERSION.SDK_INT >= 26) {
                    val channel: NotificationChannel? = OreoNotifications.channelOf(notificationManager)
                    // Notifications enabled for the app still report false when this app's channel
                    // exists with importance none; a missing channel leaves the answer true.
                    val channelOff: Boolean = channel != null && channel.importance == NotificationManager.IMPORTANCE_NONE
                    if (channelOff) enabled = false
                }
                result.success(enabled)
            }
            "openSettings" -> {
                val targetIntent: Intent
                // On API 26 and up, the app's notification settings screen is opened by package
                // extra. Older versions get the app details screen, addressed by a package URI.
                if (Build.VERSION.SDK_INT >= 26) {
                    val channelSettings: Intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                    targetIntent = channelSettings.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName())
                } else {
                    val channelSettings: Intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                    targetIntent = channelSettings.setData(Uri.fromParts("package", activity.getPackageName(), null))
                }
                // If the chosen screen cannot be started, the app details screen is tried instead.
                // The answer is true once either startActivity returns.
                try {
                    activity.startActivity(targetIntent)
                } catch (e: Exception) {
                    val fallback: Intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                    activity.startActivity(fallback.setData(Uri.fromParts("package", activity.getPackageName(), null)))
                }
                result.success(true)
            }
            "takeLaunchLink" -> {
                // The link is answered and then cleared, so it is handed out only once.
                result.success(activity.notificationLink)
                activity.notificationLink = null
            }
            else -> result.notImplemented()
        }
            }
            2 -> {
            // Both secure methods pass the sink to a ScreenSecurityTask run on the UI thread, with
            // 0 for enable and 1 for disable; the sink is not answered in this branch.
            when (call.method) {
                "enableSecure" -> activity.runOnUiThread(ScreenSecurityTask(activity, result, 0))
                "disableSecure" -> activity.runOnUiThread(ScreenSecurityTask(activity, result, 1))
                else -> result.notImplemented()
            }
            }
            3 -> {
            when (call.method) {
                "collect" -> {
                    // Each probe runs in its own runCatching, and getOrNull turns any exception
                    // into null. One failing source therefore leaves only its own key null while
                    // every other key is still filled.
                    val signingOrFailure = runCatching {
                        activity.getSigningCertificateSha256()
                    }

                    val _signing = signingOrFailure.getOrNull()
                    val signing = Pair("signing_sha256", _signing)
                    val androidIdOrFailure = runCatching {
                        // Reads the secure setting android_id, which is reported under the key
                        // hardware_device_id.
                        Settings.Secure.getString(activity.contentResolver, "android_id")
                    }

                    val _androidId = androidIdOrFailure.getOrNull()
                    val androidId = Pair("hardware_device_id", _androidId)
                    val installerOrFailure = runCatching {
                        // API 30 and up read the installer through getInstallSourceInfo; older
                        // versions use getInstallerPackageName.
                        if (Build.VERSION.SDK_INT >= 30) {
                            activity.packageManager.getInstallSourceInfo(activity.packageName).installingPackageName
                        } else {
                            activity.packageManager.getInstallerPackageName(activity.packageName)
                        }
                    }

                    val _installer = installerOrFailure.getOrNull()
                    val installer = Pair("installer", _installer)
                    // True when the app's manifest flags are marked debuggable, independent of
                    // whether a debugger is attached, which is checked separately next.
                    val debuggableOrFailure = runCatching {
                        (activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
                    }

                    val _debuggable = debuggableOrFailure.getOrNull()
                    val debuggable = Pair("debuggable", _debuggable)
                    val debuggerOrFailure = runCatching {
                        Debug.isDebuggerConnected()
                    }

                    val _debugger = debuggerOrFailure.getOrNull()
                    val debugger = Pair("debugger_attached", _debugger)
                    val tagsOrFailure = runCatching {
                        Build.TAGS
                    }

                    val _tags = tagsOrFailure.getOrNull()
                    val tags = Pair("build_tags", _tags)
                    val fingerprintOrFailure = runCatching {
                        Build.FINGERPRINT
                    }

                    val _fingerprint = fingerprintOrFailure.getOrNull()
                    val fingerprint = Pair("build_fingerprint", _fingerprint)
                    val brandOrFailure = runCatching {
                        Build.BRAND
                    }

                    val _brand = brandOrFailure.getOrNull()
                    val brand = Pair("brand", _brand)
                    val manufacturerOrFailure = runCatching {
                        Build.MANUFACTURER
                    }

                    val _manufacturer = manufacturerOrFailure.getOrNull()
                    val manufacturer = Pair("manufacturer", _manufacturer)
                    val modelOrFailure = runCatching {
                        Build.MODEL
                    }

                    val _model = modelOrFailure.getOrNull()
                    val model = Pair("model", _model)
                    val releaseOrFailure = runCatching {
                        Build.VERSION.RELEASE
                    }

                    val _release = releaseOrFailure.getOrNull()
                    val release = Pair("os_release", _release)
                    val sdkIntOrFailure = runCatching {
                        Build.VERSION.SDK_INT
                    }

                    val _sdkInt = sdkIntOrFailure.getOrNull()
                    val sdkInt = Pair("sdk_int", _sdkInt)
                    // Both global settings default to 0 when absent, so a missing setting reads as
                    // false rather than null.
                    val devSettingsOrFailure = runCatching {
                        val resolver: ContentResolver = activity.contentResolver
                        Settings.Global.getInt(resolver, "development_settings_enabled", 0) != 0
                    }

                    val _devSettings = devSettingsOrFailure.getOrNull()
                    val devSettings = Pair("developer_options", _devSettings)
                    val adbOrFailure = runCatching {
                        val resolver: ContentResolver = activity.contentResolver
                        Settings.Global.getInt(resolver, "adb_enabled", 0) != 0
                    }

                    val _adb = adbOrFailure.getOrNull()
                    val adb = Pair("adb_enabled", _adb)
                    // The payload holds fourteen keys, and each value may be null or a Boolean,
                    // Int or String.
                    val payload: Map<String, Any?> = mapOf(
                        signing, androidId,
                        installer, debuggable,
                        debugger, tags,
                        fingerprint, brand,
                        manufacturer, model,
                        release, sdkInt,
                        devSettings, adb
                    )

                    result.success(payload)
                }
                "openDeveloperSettings" -> {
            // Developer options are tried first, then the main settings screen. The loop stops at
            // the first action whose startActivity does not throw.
            val intentActions: List<String> = listOf("android.settings.APPLICATION_DEVELOPMENT_SETTINGS", "android.settings.SETTINGS")
            var launched: Boolean = false
            for (action in intentActions) {
                val opened: Boolean = try {
                    activity.startActivity(Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                    true
                } catch (t: Throwable) {
                    false
                }


                if (opened) {
                    launched = true
                    break
                }
            }

            // The answer is false only when both actions threw.
            result.success(launched)
        }
                "playIntegrityToken" -> {
            val nonce: String? = call.argument<String>("nonce")
            // The value is read as Number, so any integer type sent over the channel converts to
            // Long. A missing value leaves the cloud project number unset.
            val projectNumber: Number? = call.argument<Number>("cloudProjectNumber")
            val cloudProjectNumber: Long? = projectNumber?.toLong()
            // A null or empty nonce answers null without contacting Play Integrity.
            if (nonce == null || nonce.length == 0) {
                result.success(null)
            } else {
                try {
                    val builder: IntegrityTokenRequest.Builder = IntegrityTokenRequest.builder()
                    builder.setNonce(nonce)
                    if (cloudProjectNumber != null) {
                        builder.setCloudProjectNumber(cloudProjectNumber)
                    }
                    val request: IntegrityTokenRequest = builder.build()
                    val manager: IntegrityManager = IntegrityManagerFactory.create(activity.applicationContext)
                    val task: Task<IntegrityTokenResponse> = manager.requestIntegrityToken(request)
                    // The answer arrives later from the task: the token on success, or null on
                    // failure.
                    task.addOnSuccessListener { tokenResponse ->
                        result.success(tokenResponse.token())
                    }.addOnFailureListener { _ ->
                        result.success(null)
                    }
                } catch (e: Exception) {
                    // Exceptions while building or sending the request also answer null, so the
                    // caller sees null for every failure.
                    result.success(null)
                }
            }
        }
                else -> result.notImplemented()
            }
            }
            else -> {
            // Title and text are read before dispatch, so every upload method gets them, with
            // empty strings for missing values.
            val argument: String? = call.argument<String>("title")
            val displayName: String = if (argument != null) argument else ""
            val textArgument: String? = call.argument<String>("text")
            val statusText: String = if (textArgument != null) textArgument else ""
            when (call.method) {
                "show" -> {
                    val percentAttr: Int? = call.argument<Int>("permille")
                    // A missing permille becomes -1, which is passed unchanged to the service and
                    // to the progress builder.
                    val percent: Int = if (percentAttr != null) percentAttr else -1
                    val applicationContext: Context = activity.getApplicationContext()
                    // Title and text are stored and persisted before any notification, so
                    // UploadState holds the latest values even if the service fails to start.
                    UploadState.title = displayName
                    UploadState.text = statusText
                    UploadState.persist(applicationContext)
                    val shown: Boolean
                    // The first show starts the foreground service and marks UploadState active.
                    // Later shows while active update notification 7301 directly instead of
                    // restarting the service.
                    if (!UploadState.active) {
                        val serviceIntent: Intent = Intent(applicationContext, UploadForegroundService::class.java)
                        serviceIntent.putExtra("title", displayName)
                        serviceIntent.putExtra("text", statusText)
                        serviceIntent.putExtra("permille", percent)
                        shown = try {
                            if (Build.VERSION.SDK_INT >= 26) {
                                OreoNotifications.startServiceCompat(applicationContext, serviceIntent)
                            } else {
                                applicationContext.startService(serviceIntent)
                            }
                            UploadState.active = true
                            true
                        } catch (e: Exception) {
                            // If the service cannot start, the same progress notification is
                            // posted under 7301 directly and false is answered. Active stays
                            // false, so the next show tries the service again.
                            val fallbackManager: NotificationManager = applicationContext.getSystemService("notification") as NotificationManager
                            fallbackManager.notify(7301, UploadState.buildProgressNotification(applicationContext, displayName, statusText, percent))
                            false
                        }
                    } else {
                        val fallbackManager: NotificationManager = applicationContext.getSystemService("notification") as NotificationManager
                        fallbackManager.notify(7301, UploadState.buildProgressNotification(applicationContext, displayName, statusText, percent))
                        shown = true
                    }
                    result.success(shown)
                }
                "dismiss" -> {
                    val applicationContext: Context = activity.getApplicationContext()
                    try {
                        val serviceIntent: Intent = Intent(applicationContext, UploadForegroundService::class.java)
                        // A stopService failure is swallowed so the state reset and the cancels
                        // below still run.
                        applicationContext.stopService(serviceIntent)
                    } catch (ignored: Exception) {
                    }
                    // Cleared so the next show starts the service again.
                    UploadState.active = false
                    val manager: NotificationManager = applicationContext.getSystemService("notification") as NotificationManager
                    // Cancels 7301, the progress id used by show, and also 7302.
                    manager.cancel(7301)
                    manager.cancel(7302)
                    result.success(true)
                }
                "paused", "completed" -> {
                    val applicationContext: Context = activity.getApplicationContext()
                    try {
                        val serviceIntent: Intent = Intent(applicationContext, UploadForegroundService::class.java)
                        applicationContext.stopService(serviceIntent)
                    } catch (ignored: Exception) {
                    }
                    UploadState.active = false
                    // Paused and completed share one path: the service is stopped, active is
                    // cleared, and then a status notice is built from the current title and text.
                    UploadState.showStatus(applicationContext, displayName, statusText)
                    result.success(true)
                }
                "ensurePermission" -> {
                    val granted: Boolean = if (Build.VERSION.SDK_INT >= 33) {
                        // A result other than PERMISSION_GRANTED triggers a request with code
                        // 7310 and answers false at once; the user's choice is not awaited here.
                        // Below API 33 the answer is always true.
                        if (activity.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                            activity.requestPermissions(arrayOf("android.permission.POST_NOTIFICATIONS"), 7310)
                            false
                        } else true
                    } else true
                    result.success(granted)
                }
                else -> result.notImplemented()
            }
            }
        }
    }
}
