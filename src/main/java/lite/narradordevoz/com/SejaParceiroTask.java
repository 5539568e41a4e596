/*
 * Downloads a web page on a background thread while a loading notice is shown. It then extracts
 * the section between the INICIO and FIM VERSAO markers for the device language, or the default
 * section if that yields nothing. Any non-empty text is shown in a dialog with linkified content
 * and one button.
 */
package lite.narradordevoz.com;

import android.app.AlertDialog;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

class SejaParceiroTask extends AsyncTask<String, Void, String> {
    /**
     * Activity that shows the loading notice and the dialog; its alerta field receives the dialog.
     */
    final Inicio inicio;

    SejaParceiroTask(Inicio inicio) {
        this.inicio = inicio;
    }

    @Override
    protected void onPreExecute() {
        try {
            // onPreExecute runs on the main thread before doInBackground, so the notice is up for
            // the whole download.
            this.inicio.Abrir_Aviso_Carregando(this.inicio.getString(R.string.texto_134));
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        URL url;
        StringBuilder sb = new StringBuilder();
        try {
            url = new URL("https://www.leitor-app.example/p/seja-parceiro.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            url = null;
        }
        try {
            URLConnection openConnection = url.openConnection();
            openConnection.setDefaultUseCaches(false);
            openConnection.setUseCaches(false);
            // Both timeouts are 3000 ms, so a stalled server fails after about three seconds on
            // connect or on any single read, keeping whatever text was read so far.
            openConnection.setConnectTimeout(3000);
            openConnection.setReadTimeout(3000);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openConnection.getInputStream()));
            try {
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    try {
                        sb.append(readLine);
                        // readLine strips line endings, so a newline is added back after each line
                        // to keep the page's line structure.
                        sb.append("\n");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            } catch (IOException e3) {
                e3.printStackTrace();
            }
            bufferedReader.close();
        } catch (IOException e4) {
            e4.printStackTrace();
        }
        // After an IOException this holds the text read before the failure, possibly empty.
        return sb.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        String texto = "";
        try {
            this.inicio.Fechar_Aviso_Carregando();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Section for the device language, falling back to the default section
        try {
            // Example: for language "pt", it takes the text after "<!--INICIO VERSAO pt-->" and
            // before "<!--FIM VERSAO pt-->". If the start marker is missing, the split has one
            // element, [1] throws, and texto stays empty.
            texto = result.split("<!--INICIO VERSAO " + Locale.getDefault().getLanguage() + "-->")[1].split("<!--FIM VERSAO " + Locale.getDefault().getLanguage() + "-->")[0];
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (texto.isEmpty()) {
            try {
                texto = result.split("<!--INICIO VERSAO default-->")[1].split("<!--FIM VERSAO default-->")[0];
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        // Trimmed so that a section holding only whitespace counts as empty and shows no dialog.
        texto = texto.trim();
        // isFinishing keeps the dialog from being attached to an activity that is closing.
        if (!texto.isEmpty() && !this.inicio.isFinishing()) {
            try {
                AlertDialog.Builder alerta = new AlertDialog.Builder(this.inicio);
                alerta.setTitle(R.string.texto_264);
                alerta.setView(this.inicio.LinkifyText(texto));
                alerta.setPositiveButton(R.string.texto_163, new SejaParceiroListener(this));
                this.inicio.alerta = alerta.create();
                this.inicio.alerta.show();
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
    }
}
