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
    final AtomicReference<Callbacks> zzbs = new AtomicReference<>();
    /** Whether the service was started. */
    boolean zzcd;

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
        zzcd = true;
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

    static void access$1500(CastRemoteDisplayLocalService service, String message) {
        Log.d(TAG, message);
    }

    static void access$1800(CastRemoteDisplayLocalService service, String message) {
        Log.e(TAG, message);
    }

    static void access$2200(CastRemoteDisplayLocalService service, boolean enabled) {
        service.enabled = enabled;
    }

    static void access$2300(CastRemoteDisplayLocalService service, NotificationSettings settings) {
        service.notificationSettings = settings;
    }

    static void access$3300(CastRemoteDisplayLocalService service, Display display) {
        service.display = display;
    }
}
