package com.google.android.gms.cast;

final class zzw implements Runnable {

    private final CastRemoteDisplayLocalService zzci;
    /**
     * Fixed when the runnable is built, so a later change in the caller does not affect what run
     * passes on.
     */
    private final boolean zzcj;


    zzw(CastRemoteDisplayLocalService localService, boolean enabled) {
        this.zzci = localService;
        this.zzcj = enabled;
    }

    @Override
    public final void run() {
        CastRemoteDisplayLocalService.access$2200(this.zzci, this.zzcj);
    }
}
