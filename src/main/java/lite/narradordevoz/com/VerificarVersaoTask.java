/*
 * Downloads a plain-text file of KEY=value lines on a background thread and reads APP_VERSAO and
 * APP_URL from it. If both are present and the version number is above 2094, it shows a
 * non-cancelable dialog whose button, through VerificarVersaoListener, opens the store page and
 * closes the app. A missing key, a non-numeric version or a failed download ends with no dialog.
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

class VerificarVersaoTask extends AsyncTask<String, Void, String> {
    /**
     * Activity that hosts the dialog; its alerta field is replaced with the new dialog.
     */
    final  Inicio inicio;

    VerificarVersaoTask(Inicio inicio) {
        this.inicio = inicio;
    }

    /**
     * There is no onPreExecute here, so this check runs without a loading notice.
     */
    @Override
    protected String doInBackground(String... strings) {
        URL url;
        StringBuilder sb = new StringBuilder();
        try {
            url = new URL("https://api.leitor-app.example/versao-lite.txt");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            url = null;
        }
        try {
            URLConnection openConnection = url.openConnection();
            openConnection.setDefaultUseCaches(false);
            openConnection.setUseCaches(false);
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
                        // The newline is added back so that the "\n" splits in onPostExecute end
                        // each value at its own line.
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
        return sb.toString();
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            // Each value is the text after "KEY=" up to the next newline, so
            // "APP_VERSAO=2100\nAPP_URL=pkg\n" gives "2100" and "pkg". A missing key makes [1]
            // throw, which the outer catch takes; an empty value returns early.
            if (result.split("APP_VERSAO=")[1].split("\n")[0].length() <= 0 || result.split("APP_URL=")[1].split("\n")[0].length() <= 0) {
                return;
            }
            try {
                // The server announces a version newer than this build
                if (Integer.parseInt(result.split("APP_VERSAO=")[1].split("\n")[0]) > 2094 && !this.inicio.isFinishing()) {
                    AlertDialog.Builder alerta = new AlertDialog.Builder(this.inicio);
                    alerta.setTitle(R.string.texto_281);
                    alerta.setMessage(R.string.texto_283);
                    alerta.setPositiveButton(R.string.texto_282, new VerificarVersaoListener(this, result));
                    this.inicio.alerta = alerta.create();
                    try {
                        this.inicio.alerta.dismiss();
                        this.inicio.alerta.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Non-cancelable, so the dialog closes only through the update button.
                        this.inicio.alerta.setCancelable(false);
                        this.inicio.alerta.setCanceledOnTouchOutside(false);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    try {
                        this.inicio.alerta.show();
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                }
            } catch (NumberFormatException e4) {
                e4.printStackTrace();
            }
        } catch (Exception e5) {
            e5.printStackTrace();
        }
    }
}
