/*
 * Robolectric tests of the dialogs built from web pages: notices, the new version dialog, the
 * tutorials and the partner dialog. Each page is served for a test through ServidorWeb, and the
 * text of a page is split into sections marked by HTML comments per language. The tests show the
 * "en" section being taken when present, the "default" section otherwise, and no dialog when
 * neither exists. The notices come up quietly after the engine's count and again on demand from
 * the menu, while the version check runs at start and can send the user to the store.
 */
package lite.narradordevoz.com;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.ScrollView;
import android.widget.TextView;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import servidor.ServidorWeb;

/** Notices, new version, tutorials and be a partner, from the stand-in web server. */
@RunWith(RobolectricTestRunner.class)
public class PaginasTest {

    private static final String AVISOS = "www.leitor-app.example/p/avisos-lite.html";
    private static final String VERSAO = "api.leitor-app.example/versao-lite.txt";

    @Before
    public void servidor() throws Exception {
        // Each task runs at once, so its result waits only for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Both pages start unserved, so a dialog appears only in a test that serves its page.
        ServidorWeb.servir(VERSAO, null);
        ServidorWeb.servir(AVISOS, null);
    }

    private static void servir(String endereco, String texto) throws Exception {
        ServidorWeb.servir(endereco, texto.getBytes(UTF_8));
    }

    /**
     * Wraps text in begin and end markers for one language: secao("en", "x") puts "x" between
     * "<!--INICIO VERSAO en-->" and "<!--FIM VERSAO en-->".
     */
    private static String secao(String lingua, String texto) {
        return "<html>\n<!--INICIO VERSAO " + lingua + "-->\n" + texto + "\n<!--FIM VERSAO " + lingua + "-->\n</html>\n";
    }

    private static TextView textoDoDialogo(AlertDialog dialogo) {
        // The dialog's view is the ScrollView from LinkifyText, and its only child holds the page
        // text.
        return (TextView) ((ScrollView) shadowOf(dialogo).getView()).getChildAt(0);
    }

    private static void menu(Inicio inicio, int item) {
        // Clicks the menu item, then idles so the task's result, posted to the main looper, shows
        // its dialog.
        shadowOf(inicio).clickMenuItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void avisosSoMudadosEmSilencioETodosNoMenu() throws Exception {
        servir(AVISOS, secao("default", "Aviso geral") + secao("en", "Aviso em inglês"));
        InicioTest.umIdioma();
        Inicio inicio = InicioTest.abrir();
        // The notices appear without a tap: the engine's count leads to the quiet check.
        InicioTest.motorPronto(inicio);
        AlertDialog avisos = inicio.alerta;
        assertEquals("Avisos", shadowOf(avisos).getTitle().toString());
        // The "en" section wins over "default".
        assertEquals("Aviso em inglês", textoDoDialogo(avisos).getText().toString());
        assertFalse(shadowOf(avisos).isCancelable());

        // A quiet check of the same page opens no new dialog, so alerta stays the same.
        inicio.VerificarAvisos(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(avisos, inicio.alerta);

        // The menu forces the notices to show again, even though the page is unchanged, and closes
        // the loading notice afterwards.
        menu(inicio, 1);
        assertNotSame(avisos, inicio.alerta);
        assertEquals("Aviso em inglês", textoDoDialogo(inicio.alerta).getText().toString());
        assertFalse(inicio.aviso_carregando.isShowing());
    }

    @Test
    public void avisosSemSecaoDaLinguaUsamADefault() throws Exception {
        servir(AVISOS, secao("default", "Aviso geral") + secao("es", "Aviso en español"));
        Inicio inicio = InicioTest.abrir();
        menu(inicio, 1);
        // With no "en" section, the "default" section is shown.
        assertEquals("Aviso geral", textoDoDialogo(inicio.alerta).getText().toString());

        servir(AVISOS, secao("es", "Aviso en español"));
        // alerta is cleared first, so a new dialog would be detected. With neither "en" nor
        // "default" present, nothing opens.
        inicio.alerta = null;
        menu(inicio, 1);
        assertNull(inicio.alerta);
    }

    @Test
    public void novaVersaoAbreALojaEFechaOApp() throws Exception {
        // Version 2095 opens the dialog, while 2094 does not; APP_URL supplies the store id.
        servir(VERSAO, "APP_VERSAO=2095\nAPP_URL=some.package\n");
        Inicio inicio = InicioTest.abrir();
        AlertDialog atualizar = inicio.alerta;
        assertEquals("Nova versão disponível", shadowOf(atualizar).getTitle().toString());
        assertFalse(shadowOf(atualizar).isCancelable());

        SecurityManager anterior = System.getSecurityManager();
        // The positive button ends the process through System.exit. This manager throws on
        // checkExit so the test keeps running, and allows every other permission.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permissao) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("o teste continua");
            }
        });
        try {
            atualizar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The previous manager is restored even when the click throws.
            System.setSecurityManager(anterior);
        }
        Intent loja = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, loja.getAction());
        // APP_URL becomes the id of the market link.
        assertEquals("market://details?id=some.package", loja.getDataString());
        assertTrue(inicio.isFinishing());
    }

    @Test
    public void versaoAtualOuSemEnderecoNaoMostraNada() throws Exception {
        // A version that does not trigger the dialog, or a newer one without APP_URL, leaves
        // alerta null.
        servir(VERSAO, "APP_VERSAO=2094\nAPP_URL=some.package\n");
        assertNull(InicioTest.abrir().alerta);
        servir(VERSAO, "APP_VERSAO=2095\n");
        assertNull(InicioTest.abrir().alerta);
    }

    @Test
    public void tutoriaisComLinksClicaveis() throws Exception {
        servir("www.leitor-app.example/p/como-usar.html", secao("en", "Veja <a href=\"https://videos.example/1\">o vídeo</a>"));
        Inicio inicio = InicioTest.abrir();
        menu(inicio, 2);
        assertEquals("Vídeos tutoriais", shadowOf(inicio.alerta).getTitle().toString());
        TextView texto = textoDoDialogo(inicio.alerta);
        // Html.fromHtml drops the tags but keeps the link as a URLSpan, and LinkMovementMethod
        // makes that span clickable.
        assertEquals("Veja o vídeo", texto.getText().toString());
        URLSpan[] links = ((Spanned) texto.getText()).getSpans(0, texto.length(), URLSpan.class);
        assertEquals("https://videos.example/1", links[0].getURL());
        assertTrue(texto.getMovementMethod() instanceof LinkMovementMethod);
        assertFalse(inicio.aviso_carregando.isShowing());
    }

    @Test
    public void sejaParceiroFechaNoBotao() throws Exception {
        servir("www.leitor-app.example/p/seja-parceiro.html", secao("default", "Seja nosso parceiro"));
        Inicio inicio = InicioTest.abrir();
        menu(inicio, 3);
        AlertDialog parceiro = inicio.alerta;
        assertEquals("Seja parceiro", shadowOf(parceiro).getTitle().toString());
        assertEquals("Seja nosso parceiro", textoDoDialogo(parceiro).getText().toString());
        // The positive button of the partner dialog closes it, although its listener does nothing.
        parceiro.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(parceiro.isShowing());
    }
}
