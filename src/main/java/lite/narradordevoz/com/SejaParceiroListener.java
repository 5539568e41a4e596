/*
 * Button handler for the partner dialog with an empty onClick; the alert dialog still closes
 * itself after the button is pressed.
 */
package lite.narradordevoz.com;

import android.content.DialogInterface;

/**
 * Dismiss-only handler for the partner dialog.
 */
class SejaParceiroListener implements DialogInterface.OnClickListener {
    final SejaParceiroTask tarefa;

    SejaParceiroListener(SejaParceiroTask sejaParceiroTask) {
        this.tarefa = sejaParceiroTask;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
    }
}
