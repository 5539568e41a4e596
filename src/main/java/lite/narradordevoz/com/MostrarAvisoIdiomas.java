/*
 * Builds and shows a non-cancelable dialog saying the current engine offers no usable language,
 * naming the engine by its package name. It runs on the main thread through the Handler post in
 * CarregarIdiomasTask. Its single button is handled by MostrarAvisoIdiomasListener.
 */
package lite.narradordevoz.com;

import android.app.AlertDialog;
import android.text.Html;

class MostrarAvisoIdiomas implements Runnable {
    final  CarregarIdiomasTask carregar;

    MostrarAvisoIdiomas(CarregarIdiomasTask tarefa) {
        this.carregar = tarefa;
    }

    @Override
    public void run() {
        AlertDialog.Builder alerta = new AlertDialog.Builder(carregar.origem.inicio);
        alerta.setTitle(Inicio.Package_Name(carregar.origem.inicio.engine_atual));
        // The message is HTML so the engine name can appear in bold; Html.fromHtml turns the b and
        // br tags into styled text and line breaks.
        alerta.setMessage(Html.fromHtml("<b>" + this.carregar.origem.inicio.getString(R.string.texto_180) + " " +
        		Inicio.Package_Name(carregar.origem.inicio.engine_atual) +
        		"</b>. <br><br>" + carregar.origem.inicio.getString(R.string.texto_181) + " " +
        		Inicio.Package_Name(carregar.origem.inicio.engine_atual) + " " + carregar.origem.inicio.getString(R.string.texto_182)
                + " <b>" + Inicio.Package_Name(this.carregar.origem.inicio.engine_atual) + "</b>."));
        alerta.setPositiveButton(R.string.texto_183, new MostrarAvisoIdiomasListener(this));
        try {
        	// The dialog is kept in inicio.alerta, replacing whatever dialog that field held
        	// before.
        	carregar.origem.inicio.alerta = alerta.create();
        	carregar.origem.inicio.alerta.setCancelable(false);
        	carregar.origem.inicio.alerta.setCanceledOnTouchOutside(false);
        	carregar.origem.inicio.alerta.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
