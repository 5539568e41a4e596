package lite.narradordevoz.com;

import android.speech.tts.TextToSpeech;

/**
 * Waits for the speech engine; once it is ready the language count runs on the main thread. aviso
 * lets the count report its result, and ler reads the text after it.
 */
class IniciarTtsListener implements TextToSpeech.OnInitListener {
    final Inicio inicio;
    final boolean aviso;
    final boolean ler;

    IniciarTtsListener(Inicio inicio2, boolean aviso2, boolean ler2) {
        this.inicio = inicio2;
        this.aviso = aviso2;
        this.ler = ler2;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            try {
                inicio.runOnUiThread(new IdiomasRunnable(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            inicio.Fechar_Aviso_Carregando();
        }
    }
}
