package com.google.android.gms.cast;

/**
 * Runnable that hands the given notification settings to the service.
 */
final class zzz implements Runnable {

    private final CastRemoteDisplayLocalService zzci;
    /**
     * Captured at construction so the settings reach the service unchanged when the runnable later
     * runs.
     */
    private final CastRemoteDisplayLocalService.NotificationSettings zzcm;


    zzz(
            CastRemoteDisplayLocalService localService,
            CastRemoteDisplayLocalService.NotificationSettings notificationSettings) {
        this.zzci = localService;
        this.zzcm = notificationSettings;
    }

    @Override
    public final void run() {
        // Deferring the call lets it run on whatever thread or queue this runnable is posted to.
        CastRemoteDisplayLocalService.access$2300(this.zzci, this.zzcm);
    }

}
