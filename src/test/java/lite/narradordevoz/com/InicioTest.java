/*
 * Robolectric tests of the main screen with two engines installed, "motor.teste" as the system
 * default and "motor.outro". The test plays the engine by calling the captured OnInitListener with
 * SUCCESS, then waits for the loading notice to close as the sign that the language count has
 * finished. Depending on the languages and voices added to the shadow, the checks cover the
 * labels, the count toast, the automatic choice of a single language and voice, the dialog shown
 * when there is no language, an engine change, and speaking.
 */
package lite.narradordevoz.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorWeb;

/** The start, the language count, the no-language dialog, the engine change, reading aloud. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void motores() throws Exception {
        // No page is served: the start's version check and the quiet notice check find nothing.
        ServidorWeb.servir("api.leitor-app.example/versao-lite.txt", null);
        // The notice page is also unserved, so the quiet notice check after the count opens no
        // dialog that would replace alerta.
        ServidorWeb.servir("www.leitor-app.example/p/avisos-lite.html", null);
        // Installing in this order makes "motor.outro" the second item of the engine list, which
        // mudarMotorReiniciaAFala clicks.
        instalarMotor("motor.teste", "Motor Teste");
        instalarMotor("motor.outro", "Outro Motor");
        // With this setting, Package_Name("default") resolves to "Motor Teste".
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.TTS_DEFAULT_SYNTH, "motor.teste");
    }

    /**
     * Installs a package with a fixed label and registers a service that answers the TTS service
     * intent, so TextToSpeech.getEngines lists it.
     */
    private void instalarMotor(String pacote, String nome) {
        ApplicationInfo aplicativo = new ApplicationInfo();
        aplicativo.packageName = pacote;
        aplicativo.nonLocalizedLabel = nome;
        PackageInfo pacoteInfo = new PackageInfo();
        pacoteInfo.packageName = pacote;
        pacoteInfo.applicationInfo = aplicativo;
        shadowOf(app.getPackageManager()).installPackage(pacoteInfo);
        ResolveInfo servico = new ResolveInfo();
        servico.serviceInfo = new ServiceInfo();
        servico.serviceInfo.packageName = pacote;
        servico.serviceInfo.name = pacote + ".Servico";
        servico.serviceInfo.applicationInfo = aplicativo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), servico);
    }

    /**
     * Starts from the package's launch intent, and setup drives the activity through create, start
     * and resume.
     */
    static Inicio abrir() {
        Intent lancador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("lite.narradordevoz.com");
        return Robolectric.buildActivity(Inicio.class, lancador).setup().get();
    }

    /** Runs the main looper until the condition holds, while the app's background tasks work. */
    static void esperar(BooleanSupplier condicao) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds. The real sleeps give the app's background
        // threads time to finish, and each idle runs what they posted.
        for (int i = 0; i < 500 && !condicao.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test when the condition is still false after the last round.
        assertTrue(condicao.getAsBoolean());
    }

    /** The engine becomes ready and the language count runs. */
    static void motorPronto(Inicio inicio) throws InterruptedException {
        // Clears earlier toasts so that a later check on the latest toast sees only what this
        // engine start shows.
        ShadowToast.reset();
        // Calls the listener as the engine would when ready, which posts the language count.
        shadowOf(inicio.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The notice closes only after the count, so this waits for the count to finish.
        esperar(() -> !inicio.aviso_carregando.isShowing());
    }

    static void umIdioma() {
        // The shadow answers 1 (language and country) for pt_BR when it knows a variant of it.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("pt", "BR", "x"));
        // A single pt_BR voice, so the count finds one voice and picks it.
        ShadowTextToSpeech.addVoice(new Voice("pt-br-x-voz", new Locale("pt", "BR"), Voice.QUALITY_HIGH,
                Voice.LATENCY_NORMAL, false, null));
    }

    @Test
    public void inicioMostraATelaEIniciaOMotor() {
        Inicio inicio = abrir();
        assertEquals("Motor Teste", inicio.engine.getText().toString());
        // These are the strings texto_63 and texto_64 in the test's locale, and they stay until
        // the engine is ready.
        assertEquals("Nenhum idioma selecionado", inicio.idioma.getText().toString());
        assertEquals("Nenhuma voz selecionada", inicio.voz.getText().toString());
        // The loading notice opened by Iniciar_TTS is still showing, because nothing has called
        // onInit yet.
        assertTrue(inicio.aviso_carregando.isShowing());
        assertTrue(shadowOf(inicio.textToSpeech).getOnInitListener() instanceof IniciarTtsListener);
    }

    @Test
    public void umIdiomaComUmaVozESelecionado() throws Exception {
        umIdioma();
        Inicio inicio = abrir();
        motorPronto(inicio);
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast gives the counts, then the engine label in parentheses.
        assertEquals("1 idioma(s) e 1 voz(es) encontrados\n\nMotor de voz (Motor Teste)", ShadowToast.getTextOfLatestToast());
        // The labels are laid out again, which happens only when they change on the main thread.
        esperar(() -> inicio.voz.getLayout() != null && inicio.voz.getLayout().getText().toString().equals("pt-br-x-voz"));
        // The escapes are the regional indicator pair for B and R, followed by the language name
        // and the locale code.
        assertEquals("\uD83C\uDDE7\uD83C\uDDF7 PORTUGUESE pt_BR", inicio.idioma_atual);
        assertEquals(inicio.idioma_atual, inicio.idioma.getLayout().getText().toString());
    }

    @Test
    public void doisIdiomasNaoSelecionamNada() throws Exception {
        umIdioma();
        // A second available language means the count leaves the placeholder label in place.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "US", "x"));
        Inicio inicio = abrir();
        motorPronto(inicio);
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("2 idioma(s)"));
        assertEquals("Nenhum idioma selecionado", inicio.idioma.getText().toString());
    }

    @Test
    public void semIdiomaAvisaEAbreAEscolhaDoMotor() throws Exception {
        Inicio inicio = abrir();
        motorPronto(inicio);
        esperar(() -> inicio.alerta != null);
        AlertDialog aviso = inicio.alerta;
        assertTrue(aviso.isShowing());
        assertFalse(shadowOf(aviso).isCancelable());
        // Changing the label first proves that the positive button resets it.
        inicio.idioma.setText("outro");
        aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Nenhum idioma selecionado", inicio.idioma.getText().toString());
        assertEquals("Nenhuma voz selecionada", inicio.voz.getText().toString());
        // The engine stays "default", the speech is stopped, and a new dialog listing both
        // installed engines replaces the notice.
        assertEquals("default", inicio.engine_atual);
        assertTrue(shadowOf(inicio.textToSpeech).isStopped());
        assertNotSame(aviso, inicio.alerta);
        assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
    }

    @Test
    public void mudarMotorReiniciaAFala() throws Exception {
        umIdioma();
        Inicio inicio = abrir();
        motorPronto(inicio);
        TextToSpeech antigo = inicio.textToSpeech;
        inicio.engine.performClick();
        // Item 1 is "motor.outro", the second engine installed in the setup.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("motor.outro", inicio.engine_atual);
        assertEquals("Outro Motor", inicio.engine.getText().toString());
        // The old instance is shut down and replaced, and the new one shows the loading notice
        // again until its own onInit.
        assertTrue(shadowOf(antigo).isShutdown());
        assertNotSame(antigo, inicio.textToSpeech);
        assertTrue(inicio.aviso_carregando.isShowing());
        motorPronto(inicio);
        esperar(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("(Outro Motor)"));
    }

    @Test
    public void lerFalaOTextoComIdiomaEVoz() throws Exception {
        umIdioma();
        Inicio inicio = abrir();
        motorPronto(inicio);
        // Waits until the count has stored the voice, because reading applies it only when it
        // differs from the placeholder.
        esperar(() -> inicio.voz.getText().toString().equals("pt-br-x-voz"));
        inicio.texto.setText("Olá, mundo");
        inicio.findViewById(R.id.ler).performClick();
        ShadowTextToSpeech fala = shadowOf(inicio.textToSpeech);
        assertEquals("Olá, mundo", fala.getLastSpokenText());
        assertEquals(TextToSpeech.QUEUE_FLUSH, fala.getQueueMode());
        // The stored "pt_BR" reaches the engine as the locale pt-BR.
        assertEquals(new Locale("pt", "BR"), fala.getCurrentLanguage());
        assertEquals("pt-br-x-voz", fala.getCurrentVoice().getName());
    }
}
