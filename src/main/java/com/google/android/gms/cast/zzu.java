package com.google.android.gms.cast;

final class zzu implements Runnable {

    private final CastRemoteDisplayLocalService zzci;


    zzu(CastRemoteDisplayLocalService localService) {
        this.zzci = localService;
    }

    /**
     * Called when a delay expires after launching the service.
     */
    @Override
    public final void run() {
        // Logs the started flag first so the later decision can be traced.
        CastRemoteDisplayLocalService.access$1500(this.zzci,
                "onCreate after delay. The local service been started: "
                        + this.zzci.zzcd);
        // Stops the service only if nothing marked it as started before the delay ran out.
        if (!this.zzci.zzcd) {
            CastRemoteDisplayLocalService.access$1800(this.zzci,
                    "The local service has not been been started, stopping it");
            this.zzci.stopSelf();
        }
    }
}
