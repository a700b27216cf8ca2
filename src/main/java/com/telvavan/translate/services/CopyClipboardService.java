/*
 * Watches the system clipboard from a service and, on each copy, stores the copied text in shared
 * AppConstants fields, sends it to language detection and may start ServiceFloating. On Android O
 * and later, onCreate moves the service to the foreground before anything else runs.
 * onStartCommand registers the clipboard listener, the listener reads the clip and calls
 * NetworkManager.callDetectLang, and the detection callback writes the detected code to
 * AppConstants.COPIED_LANG_CODE. onDestroy unregisters the listener and, on O and later, removes
 * the foreground notification. The service and its listener share state through AppConstants flags
 * and fields.
 */
package com.telvavan.translate.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import com.telvavan.translate.R;
import com.telvavan.translate.model.DetectLanguageResponse;
import com.telvavan.translate.util.AppConstants;
import com.telvavan.translate.util.GlobalMethods;
import com.telvavan.translate.util.NotificationUtils;
import com.telvavan.translate.webservice.NetworkManager;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/*
 * A Service class that is responsible for clipboard detection for copy text.
 */

@Deprecated
public class CopyClipboardService extends Service {

    /**
     * Used for both startForeground and the cancel in onDestroy, so the two must refer to the same
     * notification.
     */
    public static final int NOTIFY_ID = 1;

    /**
     * Null until the first onStartCommand and again after onDestroy; the null check is what stops
     * a second registration.
     */
    private ClipboardListener mClipboardListener;

    @Override
    public void onCreate() {
        super.onCreate();
        // On O and later a started background service must go foreground soon after starting, so
        // this runs first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notifyStartForeground();
        }
    }

    private void notifyStartForeground() {
        Notification notification = NotificationUtils.buildNotification(getApplicationContext(),
                getResources().getString(R.string.msg_foreground_info));
        startForeground(NOTIFY_ID, notification);
    }

    /**
     * Coerces only the first item of the primary clip to text; returns an empty string when the
     * clipboard has no primary clip.
     */
    public String readFromClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip()) {
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            return item.coerceToText(this).toString();
        }
        return "";
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.i("In onStartCommand");
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The listener is registered once per service instance; repeated starts reuse it.
        if (mClipboardListener == null) {
            mClipboardListener = new ClipboardListener();
            clipboard.addPrimaryClipChangedListener(mClipboardListener);
        }
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and re-registers the listener.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Timber.i("In onBind");
        return null;
    }

    /**
     * Inner class, so it reads the clipboard and starts ServiceFloating through the enclosing
     * service.
     */
    class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {
        @Override
        public void onPrimaryClipChanged() {
            // When the flag is false this change is skipped and only the flag is set, so the next
            // change is handled.
            if (AppConstants.IS_START_FLOAT_SERVICE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From Android M the floating view needs overlay permission; without it the
                    // copied text is neither stored nor sent for detection.
                    if (Settings.canDrawOverlays(getApplicationContext())) {
                        //open the floating view here
                        AppConstants.COPIED_TEXT = readFromClipboard();
                        // Detection runs asynchronously; COPIED_LANG_CODE is set later by the
                        // callback, not before the floating service starts.
                        NetworkManager.callDetectLang(AppConstants.COPIED_TEXT, detectLanguageResponseCallback);
                        // The cast assumes the stored preference is a Boolean.
                        if ((Boolean) GlobalMethods.getPreferenceValue(getApplicationContext(),
                                "booleanPrefs", "enable_tab_translate")) {
                            final Intent startServiceIntent = new Intent(getApplicationContext(),
                                    ServiceFloating.class);
                            startService(startServiceIntent);
                        }
                    }
                } else {
                    // Before Android M no overlay permission check exists, so the same steps run
                    // unconditionally.
                    AppConstants.COPIED_TEXT = readFromClipboard();
                    NetworkManager.callDetectLang(AppConstants.COPIED_TEXT, detectLanguageResponseCallback);
                    if ((Boolean) GlobalMethods.getPreferenceValue(getApplicationContext(),
                            "booleanPrefs", "enable_tab_translate")) {
                        final Intent startServiceIntent = new Intent(getApplicationContext(),
                                ServiceFloating.class);
                        startService(startServiceIntent);
                    }
                }
            } else {
                // Turns handling back on for the next clipboard change.
                AppConstants.IS_START_FLOAT_SERVICE = true;
            }
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Timber.i("In onTaskRemoved");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.i("In onDestroy");
        // Removing the listener stops clipboard callbacks after the service is gone; the field is
        // cleared so a later start can register again.
        if (mClipboardListener != null) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.removePrimaryClipChangedListener(mClipboardListener);
            mClipboardListener = null;
        }
        // Mirrors onCreate: the notification is only posted on O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing false keeps the notification, so it is cancelled explicitly by its id on the
            // next line.
            stopForeground(false);
            NotificationManager mNotificationManager = (NotificationManager)
                    getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(NOTIFY_ID);
        }
    }

    /**
     * Shared by every detection call; failures are ignored and leave COPIED_LANG_CODE unchanged.
     */
    Callback<DetectLanguageResponse> detectLanguageResponseCallback = new Callback<DetectLanguageResponse>() {
        @Override
        public void success(DetectLanguageResponse detectLanguageResponse, Response response) {
            // The code is only stored when the result field equals "success", compared without
            // regard to case.
            if (detectLanguageResponse.getResult().equalsIgnoreCase("success")) {
                Timber.i(detectLanguageResponse.getLanguageCode());
                AppConstants.COPIED_LANG_CODE = detectLanguageResponse.getLanguageCode();
            }
        }

        @Override
        public void failure(RetrofitError error) {

        }
    };

}
