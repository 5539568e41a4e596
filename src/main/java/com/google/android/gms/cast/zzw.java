/*
 * Passes an enabled flag, fixed when this object is built, to the service's applyEnabled when run.
 */
package com.google.android.gms.cast;

final class zzw implements Runnable {

    private final CastRemoteDisplayLocalService localService;
    private final boolean enabled;


    zzw(CastRemoteDisplayLocalService localService, boolean enabled) {
        this.localService = localService;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        this.localService.applyEnabled(this.enabled);
    }
}
