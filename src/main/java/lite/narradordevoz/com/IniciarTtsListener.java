package lite.narradordevoz.com;

import android.speech.tts.TextToSpeech;

/**
 * Waits for the speech engine; once it is ready the language count runs on the main thread. aviso
 * lets the count report its result, and ler reads the text after it.
 */
class IniciarTtsListener implements TextToSpeech.OnInitListener {
    /**
     * Set by Iniciar_TTS before the engine starts; every count it runs reports its result, and ler
     * chooses whether the text is read afterwards.
     */
    final Inicio inicio;
    final boolean aviso;
    final boolean ler;

    IniciarTtsListener(Inicio inicio, boolean aviso, boolean ler) {
        this.inicio = inicio;
        this.aviso = aviso;
        this.ler = ler;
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
            // On failure no count runs, so nothing else closes the loading notice; it is not
            // cancelable and would stay up.
            inicio.Fechar_Aviso_Carregando();
        }
    }
}
