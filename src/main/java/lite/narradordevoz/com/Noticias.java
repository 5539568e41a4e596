package lite.narradordevoz.com;

import android.app.Activity;

/**
 * Holds the news screen while it is open, so that the update dialog can close it.
 */
class Noticias {
    /**
     * Static: it keeps the activity reachable until the field is reassigned.
     */
    static Activity activity;
}
