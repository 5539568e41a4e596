/*
 * Scans the platform's available locales against the current text-to-speech engine on a background
 * thread and counts those reported as LANG_COUNTRY_AVAILABLE. When origem.aviso is set and at
 * least one matches, it shows a toast with the counts and the engine's package name. With exactly
 * one match it also selects that language, and the voice too if that locale has exactly one voice,
 * before calling VerificarAvisos(false). With no match it posts a MostrarAvisoIdiomas dialog to
 * the main looper. onPostExecute then closes the loading notice and, if origem.ler is set, starts
 * reading the text.
 */
package lite.narradordevoz.com;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.widget.Toast;

import java.util.Locale;

class CarregarIdiomasTask extends AsyncTask<Void, Void, String> {
    /**
     * Listener whose inicio activity and aviso and ler flags drive this task; IdiomasRunnable
     * passes in its own listener when it creates the task.
     */
    final  IniciarTtsListener origem;

    CarregarIdiomasTask(IniciarTtsListener listener) {
        this.origem = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        String idioma_atual_completo = "";
        String voz_atual = "";
        int totalVozes = 0;
        int totalIdiomas = 0;
        // Starts as an empty array, so if getAvailableLocales throws, the loop below counts
        // nothing and totalIdiomas stays 0, which leads to the no-language dialog.
        Locale[] localeArr = new Locale[0];
        try {
            localeArr = Locale.getAvailableLocales();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Count the languages the current engine supports, keeping the last one found
        try {
            for (Locale locale : localeArr) {
                // Locales supported only at language level, or with a variant, are not counted.
                if (this.origem.inicio.textToSpeech.isLanguageAvailable(locale) == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                    // Locale.toString puts a "#" before a script or extension part, so any locale
                    // carrying one is skipped here.
                    if (!locale.toString().contains("#")) {
                        if (!locale.toString().contains("POSIX")) {
                            totalIdiomas++;
                            try {
                            	// The label is the flag, the upper-cased display language, a space
                            	// and the locale code; each match overwrites it, so it is used
                            	// only when exactly one locale matched.
                            	idioma_atual_completo = Inicio.bandeira_pais(locale.toString()) + locale.getDisplayLanguage().toUpperCase(Locale.getDefault()) + " " + locale.toString();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        // doInBackground is off the main thread, so the chosen language and voice, their labels,
        // the toast and the dialog below are each handed to the main thread.
        if (this.origem.aviso) {
            if (totalIdiomas > 0) {
                // Example: 3 languages and 12 voices on API 21 or higher build "3 <texto_55>
                // <texto_56> 12 <texto_57>", followed by the engine package on a new paragraph.
                String mensagem = totalIdiomas + " " + this.origem.inicio.getString(R.string.texto_55);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        mensagem = mensagem + " " + this.origem.inicio.getString(R.string.texto_56) + " "
                        		+ this.origem.inicio.textToSpeech.getVoices().size() + " " + this.origem.inicio.getString(R.string.texto_57);
                    } catch (Exception e4) {
                        e4.printStackTrace();
                    }
                }
                try {
                    mensagem = mensagem + "\n\n" + this.origem.inicio.getString(R.string.texto_58) + " ("
                    		+ Inicio.Package_Name(this.origem.inicio.engine_atual) + ")";
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
                try {
                	Inicio.Aviso_Toast(mensagem, Toast.LENGTH_SHORT);
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
                // With a single language, select it (and its voice, if it has only one)
                if (totalIdiomas == 1) {
                	// Copied to a final local because the lambda can only capture effectively
                	// final values, and idioma_atual_completo is reassigned in the loop.
                	final String idioma_encontrado = idioma_atual_completo;
                    try {
                    	origem.inicio.runOnUiThread(() -> {
                    		origem.inicio.idioma_atual = idioma_encontrado;
                    		origem.inicio.idioma.setText(idioma_encontrado);
                    	});
                    } catch (Exception e7) {
                        e7.printStackTrace();
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    	voz_atual = "";
                        // Matching uses the local idioma_encontrado, so it does not depend on when
                        // the posted UI update that sets idioma_atual actually runs.
                        for (Voice voice : origem.inicio.textToSpeech.getVoices()) {
                            if (voice.getLocale().toString()
                                    .contains(origem.inicio.idioma_atual_via_string(idioma_encontrado))) {
                                totalVozes += 1;
                                try {
                                    // Each matching voice overwrites this name|quality|latency|#z
                                    // record, so it is applied only when totalVozes ends at 1.
                                    voz_atual = voice.getName() + "|" + voice.getQuality() + "|" + voice.getLatency() + "|#z";
                                } catch (Exception e8) {
                                    e8.printStackTrace();
                                }
                            }
                        }
                    }
                    // With zero voices or several matching voices, the current voice is left as it
                    // was.
                    if (totalVozes == 1) {
                        final String voz_encontrada = voz_atual;
                        try {
                        	origem.inicio.runOnUiThread(() -> origem.inicio.voz_name_atual = voz_encontrada);
                        } catch (Exception e9) {
                            e9.printStackTrace();
                        }
                        try {
                        	origem.inicio.runOnUiThread(() -> origem.inicio.voz.setText(Inicio.nome_voz_atual_via_string(voz_encontrada)));
                        } catch (Exception e10) {
                            e10.printStackTrace();
                        }
                    }
                }
                try {
                	// Reached for every non-zero language count, after the toast and any selection
                	// have been handed off.
                	origem.inicio.VerificarAvisos(false);
                } catch (Exception e11) {
                    e11.printStackTrace();
                }
            } else if (!origem.inicio.isFinishing()) {
                new Handler(Looper.getMainLooper()).post(new MostrarAvisoIdiomas(CarregarIdiomasTask.this));
            }
        }
        // The result is always null; onPostExecute only passes it on to super.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        try {
        	origem.inicio.Fechar_Aviso_Carregando();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The ler flag decides whether reading starts as soon as the language scan has finished.
        if (origem.ler) {
            try {
            	origem.inicio.function_ler_texto();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        super.onPostExecute(result);
    }
}
