/*
 * Handles the update dialog's button. It opens the store's market details page for the package id
 * in the downloaded text, then finishes Noticias, Recentes and Apps_Amigos through their static
 * activity fields. It then finishes inicio and ends the process with System.exit(0). Each step has
 * its own try, so one failure does not block the later ones.
 */
package lite.narradordevoz.com;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class VerificarVersaoListener implements DialogInterface.OnClickListener {
    /**
     * Full text downloaded by VerificarVersaoTask, kept so the APP_URL value can be read when the
     * button is pressed.
     */
    final String result;
    final VerificarVersaoTask tarefa;

    VerificarVersaoListener(VerificarVersaoTask verificarVersaoTask, String result) {
        this.tarefa = verificarVersaoTask;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK starts the store in its own task, apart from the activities
            // finished below.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package id is the rest of the "APP_URL=" line.
            intent.setData(Uri.parse("market://details?id=" + this.result.split("APP_URL=")[1].split("\n")[0]));
            this.tarefa.inicio.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Noticias.activity.finish();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            Recentes.activity.finish();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        try {
            Apps_Amigos.activity.finish();
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        try {
            this.tarefa.inicio.finish();
        } catch (Exception e5) {
            e5.printStackTrace();
        }
        try {
            System.exit(0);
        } catch (Exception e6) {
            e6.printStackTrace();
        }
    }
}
