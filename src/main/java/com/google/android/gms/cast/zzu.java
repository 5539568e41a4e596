/*
 * Checks the service after a delay: if its started flag is still false when this runs, it logs an
 * error and stops the service with stopSelf; otherwise it only logs the flag.
 */
package com.google.android.gms.cast;

final class zzu implements Runnable {

    private final CastRemoteDisplayLocalService localService;


    zzu(CastRemoteDisplayLocalService localService) {
        this.localService = localService;
    }

    /**
     * Called when a delay expires after launching the service.
     */
    @Override
    public final void run() {
        this.localService.logDebug("onCreate after delay. The local service been started: "
                + this.localService.started);
        if (!this.localService.started) {
            this.localService.logError("The local service has not been been started, stopping it");
            this.localService.stopSelf();
        }
    }
}
