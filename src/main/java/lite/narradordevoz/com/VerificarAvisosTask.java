/*
 * Fetches a notices page on a background thread and extracts the device-language section, or else
 * the default section, between the VERSAO markers. The text is shown in a non-cancelable dialog
 * only when it differs from inicio.avisos_atual, unless force is set. The shown text is then
 * stored there, so the same notice is not shown twice. force also decides whether a loading notice
 * opens before the download and closes after it.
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

class VerificarAvisosTask extends AsyncTask<String, Void, String> {
    /**
     * True for a check the user asked for; it shows the loading notice and shows the notices even
     * if they have not changed. CarregarIdiomasTask passes false.
     */
    final boolean force;
    final Inicio inicio;

    VerificarAvisosTask(Inicio inicio, boolean force) {
        this.inicio = inicio;
        this.force = force;
    }

    @Override
    protected void onPreExecute() {
        if (this.force) {
            try {
                this.inicio.Abrir_Aviso_Carregando(this.inicio.getString(R.string.texto_134));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        URL url;
        StringBuilder sb = new StringBuilder();
        try {
            url = new URL("https://www.leitor-app.example/p/avisos-lite.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            url = null;
        }
        try {
            URLConnection openConnection = url.openConnection();
            openConnection.setDefaultUseCaches(false);
            openConnection.setUseCaches(false);
            // Three-second connect and read timeouts bound how long a background check can wait on
            // a silent server.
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
                        // The newline is added back because readLine drops it, keeping the
                        // notice's line breaks for LinkifyText.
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
        // Returns whatever was read, which is empty if the connection failed before the first
        // line.
        return sb.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        String avisos_site = "";
        if (this.force) {
            try {
                this.inicio.Fechar_Aviso_Carregando();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Section for the device language, falling back to the default section
        try {
            // Example: with device language "en", it takes the text between "<!--INICIO VERSAO
            // en-->" and "<!--FIM VERSAO en-->". With no such markers, [1] throws and the default
            // section is tried.
            avisos_site = result.split("<!--INICIO VERSAO " + Locale.getDefault().getLanguage() + "-->")[1].split("<!--FIM VERSAO " + Locale.getDefault().getLanguage() + "-->")[0];
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        if (avisos_site.isEmpty()) {
            try {
                avisos_site = result.split("<!--INICIO VERSAO default-->")[1].split("<!--FIM VERSAO default-->")[0];
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
        avisos_site = avisos_site.trim();
        // Only show notices that changed since the last time, unless forced
        if (!avisos_site.isEmpty() && (!avisos_site.equals(this.inicio.avisos_atual) || this.force)) {
            // Stored before the isFinishing check, so a notice fetched while the activity closes
            // is still recorded as seen.
            this.inicio.avisos_atual = avisos_site;
            if (!this.inicio.isFinishing()) {
                try {
                    AlertDialog.Builder alerta = new AlertDialog.Builder(this.inicio);
                    alerta.setTitle(R.string.texto_196);
                    alerta.setView(this.inicio.LinkifyText(avisos_site));
                    alerta.setPositiveButton(R.string.texto_254, new VerificarAvisosListener(this));
                    this.inicio.alerta = alerta.create();
                    // Not cancelable by the back key or by an outside touch, so the notice closes
                    // only through its button.
                    this.inicio.alerta.setCancelable(false);
                    this.inicio.alerta.setCanceledOnTouchOutside(false);
                    this.inicio.alerta.show();
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
        }
    }
}
