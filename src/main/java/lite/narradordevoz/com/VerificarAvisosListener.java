/*
 * Click handler for the notices dialog's button; its body is empty, so the button only dismisses
 * the dialog.
 */
package lite.narradordevoz.com;

import android.content.DialogInterface;

class VerificarAvisosListener implements DialogInterface.OnClickListener {
    final VerificarAvisosTask tarefa;

    VerificarAvisosListener(VerificarAvisosTask verificarAvisosTask) {
        this.tarefa = verificarAvisosTask;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
    }
}
