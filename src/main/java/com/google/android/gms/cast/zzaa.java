package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Handles notifications of the completion of stopping the remote display.
 */
final class zzaa implements OnCompleteListener<Void> {
    /**
     * Kept so the outcome of the stop can be logged and reported through the service's callbacks.
     */
    private final CastRemoteDisplayLocalService zzci;

    zzaa(CastRemoteDisplayLocalService localService) {
        this.zzci = localService;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        if (!task.isSuccessful()) {
            CastRemoteDisplayLocalService.access$1500(this.zzci, "Unable to stop the remote display, result unsuccessful");
            // The callbacks holder may be empty, so errors are reported only when a listener is
            // registered.
            if (this.zzci.zzbs.get() != null) {
                ((CastRemoteDisplayLocalService.Callbacks) this.zzci.zzbs.get())
                        .onRemoteDisplaySessionError(new Status(2202));
            }
        } else {
            CastRemoteDisplayLocalService.access$1500(this.zzci, "remote display stopped");
        }
        // Runs on both success and failure, so the cleanup with null happens whatever the outcome.
        CastRemoteDisplayLocalService.access$3300(this.zzci, null);
    }
}
