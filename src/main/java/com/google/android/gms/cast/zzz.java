/*
 * Keeps the service and a settings object until run, then passes them to
 * applyNotificationSettings. The constructor stores the reference it is given, so changes made to
 * that object before the run are applied.
 */
package com.google.android.gms.cast;

/**
 * Runnable that hands the given notification settings to the service.
 */
final class zzz implements Runnable {

    private final CastRemoteDisplayLocalService localService;
    private final CastRemoteDisplayLocalService.NotificationSettings notificationSettings;


    zzz(
            CastRemoteDisplayLocalService localService,
            CastRemoteDisplayLocalService.NotificationSettings notificationSettings) {
        this.localService = localService;
        this.notificationSettings = notificationSettings;
    }

    @Override
    public final void run() {
        this.localService.applyNotificationSettings(this.notificationSettings);
    }

}
