/*
 * Robolectric tests of the Cast remote display local service. They cover three things: the delayed
 * stop of a service that was created but never started, setters whose values arrive only after the
 * main looper runs, and stopping the remote display with a failing or succeeding task. Time moves
 * only when esperar idles the paused main looper, so each delayed or posted step can be checked
 * just before and just after it runs.
 */
package com.google.android.gms.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Display;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Tasks;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLog;

/** The helpers zzu, zzw, zzz and zzaa, run through the stand-in service's flow. */
@RunWith(RobolectricTestRunner.class)
public class CastRemoteDisplayLocalServiceTest {

    /**
     * Advances the paused main looper's clock by this many milliseconds and runs every message
     * that falls due by then.
     */
    private static void esperar(long milissegundos) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milissegundos));
    }

    @Test
    public void zzuParaOServicoQueNaoFoiIniciado() {
        // One service is only created; the other also receives a start command.
        CastRemoteDisplayLocalService parado = Robolectric.buildService(CastRemoteDisplayLocalService.class).create().get();
        CastRemoteDisplayLocalService iniciado = Robolectric.buildService(CastRemoteDisplayLocalService.class)
                .create().startCommand(0, 1).get();
        // One millisecond short of the delay, nothing has stopped yet. The next millisecond
        // reaches the delay exactly, and only the service that was never started stops itself.
        esperar(CastRemoteDisplayLocalService.START_DELAY_MS - 1);
        assertFalse(shadowOf(parado).isStoppedBySelf());
        esperar(1);
        assertTrue(shadowOf(parado).isStoppedBySelf());
        assertFalse(shadowOf(iniciado).isStoppedBySelf());
    }

    @Test
    public void zzwEZzzEntregamOEstadoNoLooper() {
        CastRemoteDisplayLocalService servico = Robolectric.buildService(CastRemoteDisplayLocalService.class).create().get();
        CastRemoteDisplayLocalService.NotificationSettings ajustes = new CastRemoteDisplayLocalService.NotificationSettings();
        servico.setEnabled(true);
        servico.setNotificationSettings(ajustes);
        // Both fields are still null, because the setters post their values rather than assign
        // them directly.
        assertNull(servico.enabled);
        assertNull(servico.notificationSettings);
        esperar(0);
        assertTrue(servico.enabled);
        assertSame(ajustes, servico.notificationSettings);
    }

    @Test
    public void zzaaRelataFalhaELimpaOEstado() {
        CastRemoteDisplayLocalService servico = Robolectric.buildService(CastRemoteDisplayLocalService.class).create().get();
        List<Status> erros = new ArrayList<>();
        // The callback collects every error Status that the service reports.
        servico.callbacks.set(erros::add);
        Display tela = ShadowDisplay.getDefaultDisplay();

        servico.display = tela;
        // A failed task reports exactly one error with code 2202 and clears the display once the
        // looper runs.
        servico.stopRemoteDisplay(Tasks.forException(new Exception("falhou")));
        esperar(0);
        assertEquals(1, erros.size());
        assertEquals(2202, erros.get(0).getStatusCode());
        assertNull(servico.display);

        servico.display = tela;
        // A successful task adds no error, still clears the display, and logs "remote display
        // stopped" as the second entry under TAG.
        servico.stopRemoteDisplay(Tasks.forResult(null));
        esperar(0);
        assertEquals(1, erros.size());
        assertNull(servico.display);
        assertEquals("remote display stopped",
                ShadowLog.getLogsForTag(CastRemoteDisplayLocalService.TAG).get(1).msg);

        // With no callback set, a failure still clears the display and does not throw.
        servico.callbacks.set(null);
        servico.display = tela;
        servico.stopRemoteDisplay(Tasks.forException(new Exception("falhou")));
        esperar(0);
        assertNull(servico.display);
    }
}
