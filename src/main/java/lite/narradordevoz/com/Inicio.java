/*
 * Runs the main reading screen: it fills the engine, language and voice labels, then starts a
 * TextToSpeech instance behind a loading notice with an IniciarTtsListener, which on success runs
 * the language count on the main thread. Tapping the engine label lists the installed engines, and
 * a choice shuts down the current instance and starts a new one the same way. Reading applies the
 * chosen language and voice only when they differ from the placeholder labels, then speaks the
 * typed text. The static helpers read the static context, so onCreate must set it before any of
 * them runs.
 */
package lite.narradordevoz.com;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

/**
 * Main screen: the text to read, the read button, the speech engine with its icon and the chosen
 * language and voice.
 */
public class Inicio extends AppCompatActivity {

    /**
     * Application context for the static helpers Package_Name and Aviso_Toast; it stays null until
     * onCreate runs.
     */
    public static Context context;

    TextToSpeech textToSpeech;
    /**
     * Latest dialog this screen opened, such as the engine list; the tests read it to find the
     * dialog on show.
     */
    AlertDialog alerta;
    /**
     * The loading notice, kept apart from alerta so that closing it leaves the other dialogs open.
     */
    AlertDialog aviso_carregando;

    /**
     * "default" stands for the system's default engine.
     */
    String engine_atual = "default";
    /**
     * Either the placeholder string texto_63 or a label ending in a locale code, such as "🇧🇷
     * PORTUGUESE pt_BR".
     */
    String idioma_atual;
    /**
     * Either the placeholder string texto_64 or a string whose first "|" field is the voice name.
     */
    String voz_name_atual;
    String avisos_atual = "";

    EditText texto;
    TextView engine;
    TextView idioma;
    TextView voz;
    ImageView icone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inicio);

        context = getApplicationContext();

        texto = findViewById(R.id.texto);
        engine = findViewById(R.id.engine);
        idioma = findViewById(R.id.idioma);
        voz = findViewById(R.id.voz);
        icone = findViewById(R.id.icone);

        // The placeholders are kept in the fields as well, because function_ler_texto compares
        // against them to tell "nothing chosen" apart from a real choice.
        idioma_atual = getString(R.string.texto_63);
        voz_name_atual = getString(R.string.texto_64);

        try {
            idioma.setText(idioma_atual);
            voz.setText(voz_name_atual);
            engine.setText(Package_Name(engine_atual));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Icone_App(engine_atual);
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.ler).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                function_ler_texto();
            }
        });
        engine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog_Mudar_Engine(false);
            }
        });

        // Passing false means the text is not read once the engine is ready.
        Iniciar_TTS(false);

        try {
            new VerificarVersaoTask(this).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the engine of engine_atual behind the loading notice; the language count follows
     * when it is ready.
     */
    void Iniciar_TTS(boolean ler) {
        Abrir_Aviso_Carregando(getString(R.string.texto_134));
        try {
            textToSpeech = new TextToSpeech(this, new IniciarTtsListener(this, true, ler),
                    engine_atual.equals("default") ? null : engine_atual);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item ids 1 to 4 must match the cases in onOptionsItemSelected, and the tests click
        // them by these ids.
        menu.add(0, 1, 0, R.string.texto_196);
        menu.add(0, 2, 0, R.string.texto_263);
        menu.add(0, 3, 0, R.string.texto_264);
        menu.add(0, 4, 0, R.string.apps_amigos);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case 1:
                    // Passing true forces the notices to show even when the quiet check would not.
                    VerificarAvisos(true);
                    return true;
                case 2:
                    new VideoTutoriaisTask(this).execute();
                    return true;
                case 3:
                    new SejaParceiroTask(this).execute();
                    return true;
                case 4:
                    startActivity(new Intent(this, Apps_Amigos.class));
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unknown ids, and any item whose handler threw, fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The flag emoji of the country in a locale code such as "pt_BR", followed by a space; empty
     * when the code has no two-letter country.
     */
    static String bandeira_pais(String locale) {
        // The country is the second "_" field: "pt" alone gives one field, and "sr_Latn_RS" gives
        // "Latn", which fails the two-capital check; both return an empty string.
        String[] partes = locale.split("_");
        if (partes.length < 2 || !partes[1].matches("[A-Z]{2}")) {
            return "";
        }
        // Each capital letter maps onto the Unicode regional indicators that start at U+1F1E6 for
        // A. For "BR", B gives 0x1F1E7 and R gives 0x1F1F7, and the pair shows as one flag.
        return new String(Character.toChars(0x1F1E6 + partes[1].charAt(0) - 'A'))
                + new String(Character.toChars(0x1F1E6 + partes[1].charAt(1) - 'A')) + " ";
    }

    /**
     * The label of the app with this package; "default" is the system's default engine.
     */
    static String Package_Name(String pacote) {
        try {
            if (pacote.equals("default")) {
                // The engine is resolved through the system's default-synth setting. If that
                // setting is null, the lookup below throws and the method returns "default".
                pacote = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.TTS_DEFAULT_SYNTH);
            }
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(pacote, 0)).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure the result is the package name itself, so an uninstalled engine still shows
        // something readable.
        return pacote == null ? "default" : pacote;
    }

    /**
     * Shows the icon of this engine's app beside its name, or the placeholder when it has none.
     */
    void Icone_App(String pacote) {
        try {
            if (pacote.equals("default")) {
                pacote = Settings.Secure.getString(getContentResolver(), Settings.Secure.TTS_DEFAULT_SYNTH);
            }
            // Any failure, including a null package from the setting, falls back to the app's own
            // icon.
            icone.setImageDrawable(getPackageManager().getApplicationIcon(pacote));
        } catch (Exception e) {
            icone.setImageResource(R.drawable.icone);
            e.printStackTrace();
        }
    }

    /**
     * Shows a toast from any thread.
     */
    static void Aviso_Toast(final String mensagem, final int duracao) {
        // Posting to the main looper's handler lets background tasks call this; the toast appears
        // only once the main thread handles the message.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(context, mensagem, duracao).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The locale code that ends a language label such as "🇧🇷 PORTUGUÊS pt_BR".
     */
    String idioma_atual_via_string(String idioma) {
        // Takes everything after the last space: "🇧🇷 PORTUGUESE pt_BR" gives "pt_BR". A label with
        // no space gives lastIndexOf -1, so the whole string is returned.
        return idioma.substring(idioma.lastIndexOf(" ") + 1);
    }

    /**
     * The voice name, before the first "|" of name|quality|latency|#z.
     */
    static String nome_voz_atual_via_string(String voz) {
        // A string with no "|" is returned whole.
        return voz.split("\\|")[0];
    }

    void Abrir_Aviso_Carregando(String mensagem) {
        // Any previous notice is closed first, so a second call never leaves an older notice on
        // screen behind the new one.
        Fechar_Aviso_Carregando();
        try {
            // Indeterminate and not cancelable, so only Fechar_Aviso_Carregando can close it. The
            // field keeps the reference after dismissal, and the tests check isShowing on it.
            aviso_carregando = ProgressDialog.show(this, null, mensagem, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void Fechar_Aviso_Carregando() {
        try {
            if (aviso_carregando != null) {
                aviso_carregando.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void VerificarAvisos(boolean force) {
        try {
            new VerificarAvisosTask(this, force).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A page's HTML text with its links clickable.
     */
    View LinkifyText(String pagina) {
        TextView texto_pagina = new TextView(this);
        // Padding is in pixels, not dp.
        texto_pagina.setPadding(48, 24, 48, 24);
        texto_pagina.setText(Html.fromHtml(pagina));
        texto_pagina.setMovementMethod(LinkMovementMethod.getInstance());
        // The scroll view lets long pages fit inside the dialog; the tests reach the text as its
        // first child.
        ScrollView rolagem = new ScrollView(this);
        rolagem.addView(texto_pagina);
        return rolagem;
    }

    /**
     * Lists the installed engines; the chosen one replaces the current engine and its languages are
     * counted again. With ler set, the text is read once they are.
     */
    void Dialog_Mudar_Engine(final boolean ler) {
        // This needs a textToSpeech instance already built by Iniciar_TTS. The list is captured so
        // that the position of a tapped item maps back to the same engine.
        final List<TextToSpeech.EngineInfo> engines = textToSpeech.getEngines();
        String[] nomes = new String[engines.size()];
        for (int i = 0; i < nomes.length; i++) {
            nomes[i] = engines.get(i).label;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.texto_58);
        builder.setItems(nomes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The engine's package name goes into engine_atual, while its label is only shown
                // in the list.
                engine_atual = engines.get(which).name;
                try {
                    engine.setText(Package_Name(engine_atual));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Icone_App(engine_atual);
                try {
                    // The old instance is shut down before Iniciar_TTS replaces the field with a
                    // new one.
                    textToSpeech.shutdown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Iniciar_TTS(ler);
            }
        });
        try {
            alerta = builder.create();
            alerta.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Speaks the typed text with the chosen language and voice, replacing what was queued.
     */
    void function_ler_texto() {
        try {
            // A locale code such as "pt_BR" becomes "pt-BR", because forLanguageTag expects
            // hyphens.
            if (!idioma_atual.equals(getString(R.string.texto_63))) {
                textToSpeech.setLanguage(Locale.forLanguageTag(idioma_atual_via_string(idioma_atual).replace("_", "-")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!voz_name_atual.equals(getString(R.string.texto_64))) {
                // Every voice whose name equals the stored name is set. If getVoices returns null,
                // the loop throws and the catch skips the voice step.
                for (Voice voice : textToSpeech.getVoices()) {
                    if (voice.getName().equals(nome_voz_atual_via_string(voz_name_atual))) {
                        textToSpeech.setVoice(voice);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // QUEUE_FLUSH drops whatever is still queued or speaking, so each tap starts over;
            // "narrador" is the utterance id.
            textToSpeech.speak(texto.getText().toString(), TextToSpeech.QUEUE_FLUSH, null, "narrador");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
