/*
 * Handles the confirm button of the no-language dialog. It resets the language and voice to the
 * texto_63 and texto_64 strings, switches the engine to "default", and updates the engine label
 * and icon. It then stops speech and opens the engine-change dialog. Each step has its own try, so
 * a failure in one does not stop the rest.
 */
package lite.narradordevoz.com;

import android.content.DialogInterface;

class MostrarAvisoIdiomasListener implements DialogInterface.OnClickListener {
    final MostrarAvisoIdiomas mostrar;

    MostrarAvisoIdiomasListener(MostrarAvisoIdiomas mostrarAvisoIdiomas) {
        this.mostrar = mostrarAvisoIdiomas;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
    	mostrar.carregar.origem.inicio.idioma_atual = mostrar.carregar.origem.inicio.getString(R.string.texto_63);
        try {
        	mostrar.carregar.origem.inicio.idioma.setText(mostrar.carregar.origem.inicio.idioma_atual);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mostrar.carregar.origem.inicio.voz_name_atual = mostrar.carregar.origem.inicio.getString(R.string.texto_64);
        try {
        	mostrar.carregar.origem.inicio.voz.setText(mostrar.carregar.origem.inicio.voz_name_atual);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
        	// engine_atual must be set first, because the engine label and Icone_App below both
        	// read it.
        	mostrar.carregar.origem.inicio.engine_atual = "default";
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        try {
        	mostrar.carregar.origem.inicio.engine.setText(Inicio.Package_Name(mostrar.carregar.origem.inicio.engine_atual));
        } catch (Exception e4) {
            e4.printStackTrace();
        }
        try {
        	mostrar.carregar.origem.inicio.Icone_App(mostrar.carregar.origem.inicio.engine_atual);
        } catch (Exception e5) {
            e5.printStackTrace();
        }
        try {
        	// Speech is stopped before the engine-change dialog opens, so nothing from the old
        	// engine keeps playing behind it.
        	mostrar.carregar.origem.inicio.textToSpeech.stop();
        } catch (Exception e6) {
            e6.printStackTrace();
        }
        try {
        	// Opened last, after every field has been reset and speech has stopped.
        	mostrar.carregar.origem.inicio.Dialog_Mudar_Engine(false);
        } catch (Exception e7) {
            e7.printStackTrace();
        }
    }
}
