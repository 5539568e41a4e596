/*
 * Downloads the tutorials page on a background thread while a loading notice is shown. It then
 * takes the section between the INICIO and FIM VERSAO markers for the device language, or the
 * default section if that is empty. Non-empty text is shown in a dialog with linkified content and
 * a single button handled by VideoTutoriaisListener.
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

class VideoTutoriaisTask extends AsyncTask<String, Void, String> {
    /**
     * Activity that shows the loading notice and hosts the dialog; its alerta field receives the
     * dialog.
     */
    final Inicio inicio;

    VideoTutoriaisTask(Inicio inicio) {
        this.inicio = inicio;
    }

    @Override
    protected void onPreExecute() {
        try {
            // Opened on the main thread before doInBackground starts; onPostExecute closes it
            // whatever the download returned.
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
            url = new URL("https://www.leitor-app.example/p/como-usar.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            url = null;
        }
        try {
            URLConnection openConnection = url.openConnection();
            openConnection.setDefaultUseCaches(false);
            openConnection.setUseCaches(false);
            openConnection.setConnectTimeout(3000);
            // With 3000 ms connect and read timeouts, an unreachable server ends the download
            // after about three seconds, leaving the text empty and showing no dialog.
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
                        // readLine drops the line ending, so a newline is appended to keep the
                        // page's lines apart.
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
        // Never null; it is empty when nothing could be read.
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
            // Example: with device language "es", it takes the text between "<!--INICIO VERSAO
            // es-->" and "<!--FIM VERSAO es-->". With no start marker, [1] throws, texto stays
            // empty, and the default section is used.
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
        // Trimming makes a whitespace-only section count as empty, so no blank dialog appears.
        texto = texto.trim();
        // isFinishing keeps the dialog from being shown on an activity that is closing.
        if (!texto.isEmpty() && !this.inicio.isFinishing()) {
            try {
                AlertDialog.Builder alerta = new AlertDialog.Builder(this.inicio);
                alerta.setTitle(R.string.texto_263);
                alerta.setView(this.inicio.LinkifyText(texto));
                alerta.setPositiveButton(R.string.texto_163, new VideoTutoriaisListener(this));
                this.inicio.alerta = alerta.create();
                this.inicio.alerta.show();
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
    }
}
