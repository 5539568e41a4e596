/*
 * Logs the outcome when a request to stop the remote display completes. On failure it also reports
 * an error status to the service's callbacks, if any are registered. Whatever the result, it then
 * clears the service's display by calling updateDisplay with null.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Handles notifications of the completion of stopping the remote display.
 */
final class zzaa implements OnCompleteListener<Void> {
    private final CastRemoteDisplayLocalService localService;

    zzaa(CastRemoteDisplayLocalService localService) {
        this.localService = localService;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        if (!task.isSuccessful()) {
            this.localService.logDebug("Unable to stop the remote display, result unsuccessful");
            // The callbacks holder may be empty, so it is checked before notifying; it is read
            // twice, once for the check and once for the call.
            if (this.localService.callbacks.get() != null) {
                this.localService.callbacks.get()
                        .onRemoteDisplaySessionError(new Status(2202));
            }
        } else {
            this.localService.logDebug("remote display stopped");
        }
        // This runs on success and on failure, so the display is cleared even when stopping did
        // not succeed.
        this.localService.updateDisplay(null);
    }
}
