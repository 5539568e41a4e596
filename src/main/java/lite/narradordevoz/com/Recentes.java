package lite.narradordevoz.com;

import android.app.Activity;

/**
 * Holds the recent texts screen while it is open, so that the update dialog can close it.
 */
class Recentes {
    /**
     * Static: it keeps the activity reachable until the field is reassigned.
     */
    static Activity activity;
}
