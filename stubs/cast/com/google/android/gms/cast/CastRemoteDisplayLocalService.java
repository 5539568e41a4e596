/*
 * Stand-in for Google Play services' CastRemoteDisplayLocalService, which no registry here serves.
 * It is written from the helpers zzu, zzw, zzz and zzaa alone: the members they use, and the few
 * steps of the service's own flow that create each helper. Nothing else of the Cast library is here.
 */
package com.google.android.gms.cast;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.Display;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.atomic.AtomicReference;

public class CastRemoteDisplayLocalService extends Service {

    static final String TAG = "CastRemoteDisplayLocalService";
    /** How long a created service waits to be started before it stops itself. */
    static final long START_DELAY_MS = 5000;

    /** The registered callbacks, if any. */
    final AtomicReference<Callbacks> callbacks = new AtomicReference<>();
    /** Whether the service was started. */
    boolean started;

    /** The service's state as the helpers hand it on; null clears it. */
    Boolean enabled;
    NotificationSettings notificationSettings;
    Display display;

    final Handler handler = new Handler(Looper.getMainLooper());

    public interface Callbacks {
        void onRemoteDisplaySessionError(Status status);
    }

    public static final class NotificationSettings {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler.postDelayed(new zzu(this), START_DELAY_MS);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        started = true;
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void setEnabled(boolean enabled) {
        handler.post(new zzw(this, enabled));
    }

    void setNotificationSettings(NotificationSettings settings) {
        handler.post(new zzz(this, settings));
    }

    /** Listens to the stop of the remote display; the outcome is reported and the state cleared. */
    void stopRemoteDisplay(Task<Void> stop) {
        stop.addOnCompleteListener(new zzaa(this));
    }

    void logDebug(String message) {
        Log.d(TAG, message);
    }

    void logError(String message) {
        Log.e(TAG, message);
    }

    void applyEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void applyNotificationSettings(NotificationSettings settings) {
        this.notificationSettings = settings;
    }

    void updateDisplay(Display display) {
        this.display = display;
    }
}
