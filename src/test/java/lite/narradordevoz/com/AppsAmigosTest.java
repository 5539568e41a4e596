/*
 * Robolectric tests of the friend apps screen, opened through the main menu as a user would open
 * it. The served list has one app per line in the form "package@title@icon URL". Each row shows
 * its title and a downloaded icon bitmap, and a tap opens the store link, or the web page when no
 * store app answers. Back and Up both start the main screen. A failed download shows a toast and
 * is retried later against whatever is served by then.
 */
package lite.narradordevoz.com;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import servidor.ServidorWeb;

/** The friend apps screen, its list from the stand-in web server and its taps. */
@RunWith(RobolectricTestRunner.class)
public class AppsAmigosTest {

    /**
     * Address of the list file. The tests serve it, replace it, or serve null to make the download
     * fail.
     */
    private static final String LISTA = "apps.example/app/apps-amigos.txt";
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void servidor() throws Exception {
        // Background work runs inline on the calling thread, so only results posted to the main
        // looper wait for an idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Serving null for the version file means the main screen's start check shows no dialog
        // over the one being tested.
        ServidorWeb.servir("api.leitor-app.example/versao-lite.txt", null);
        ServidorWeb.servir("apps.example/icone.png", Files.readAllBytes(Paths.get("stubs/web/icone.png")));
        // Three apps share one icon, so every row downloads the same image.
        ServidorWeb.servir(LISTA, ("app.um@Um@https://apps.example/icone.png\n"
                + "app.dois@Dois@https://apps.example/icone.png\n"
                + "app.tres@Tres@https://apps.example/icone.png\n").getBytes(UTF_8));
    }

    /** Opens the screen from the main screen's menu, as the user does. */
    private Apps_Amigos abrir() {
        Inicio inicio = InicioTest.abrir();
        // Menu id 4 only records the intent, so the screen is then built from that recorded
        // intent.
        shadowOf(inicio).clickMenuItem(4);
        Intent aberto = app.getNextStartedActivity();
        assertEquals(Apps_Amigos.class.getName(), aberto.getComponent().getClassName());
        return Robolectric.buildActivity(Apps_Amigos.class, aberto).setup().get();
    }

    @Test
    public void listaMostraOsAppsEAbreALoja() {
        Apps_Amigos amigos = abrir();
        // The loading view is already GONE, because the inline executor finished the download
        // during setup.
        assertEquals(View.GONE, amigos.carregando.getVisibility());
        Set<String> titulos = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            View linha = amigos.adapter.getView(i, null, amigos.apps_amigos);
            // Idling after each getView lets any work the row posted finish before its title and
            // icon bitmap are read.
            shadowOf(Looper.getMainLooper()).idle();
            titulos.add(((TextView) linha.findViewById(R.id.titulo)).getText().toString());
            assertNotNull(((BitmapDrawable) ((ImageView) linha.findViewById(R.id.imagem)).getDrawable()).getBitmap());
        }
        // A set is compared, so the order of the rows is not asserted.
        assertEquals(Set.of("Um", "Dois", "Tres"), titulos);

        View primeira = amigos.adapter.getView(0, null, amigos.apps_amigos);
        // The package is the first "@" field of the row's raw line, for example "app.um".
        String pacote = amigos.lista_dados.get(0).split("@")[0];
        amigos.apps_amigos.performItemClick(primeira, 0, 0);
        assertEquals("market://details?id=" + pacote, app.getNextStartedActivity().getDataString());
        // No store app answers: the web page opens instead, in the browser.
        String pagina = "https://play.google.com/store/apps/details?id=" + pacote;
        ResolveInfo navegador = new ResolveInfo();
        navegador.activityInfo = new ActivityInfo();
        navegador.activityInfo.packageName = "navegador";
        navegador.activityInfo.name = "navegador.Pagina";
        shadowOf(amigos.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(pagina)), navegador);
        // With activity checks on, startActivity throws for the market intent, which has no
        // handler, so the click falls back to the https page that the browser entry now resolves.
        app.checkActivities(true);
        amigos.apps_amigos.performItemClick(primeira, 0, 0);
        // Checks are switched off again so that the back and Up intents below start without a
        // registered target.
        app.checkActivities(false);
        assertEquals(pagina, app.getNextStartedActivity().getDataString());

        amigos.onBackPressed();
        assertEquals(Inicio.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        // The manifest's parent activity shows the Up button.
        assertTrue((amigos.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(amigos).clickMenuItem(android.R.id.home);
        assertEquals(Inicio.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadFalhoAvisaETentaDeNovo() throws Exception {
        // Serving null makes the first list download fail.
        ServidorWeb.servir(LISTA, null);
        Apps_Amigos amigos = abrir();
        // The failure toast has the literal text "...", and no line reaches the list.
        assertEquals("...", ShadowToast.getTextOfLatestToast());
        assertTrue(amigos.lista_dados.isEmpty());

        ServidorWeb.servir(LISTA, "app.um@Um@https://apps.example/icone.png\n".getBytes(UTF_8));
        // Five seconds of looper time let the retry run and pick up the single line now served.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, amigos.lista_dados.size());
        assertEquals(View.GONE, amigos.carregando.getVisibility());
    }
}
