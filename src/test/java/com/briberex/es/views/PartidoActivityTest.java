/*
 * Robolectric tests for PartidoActivity against the test server. They check the header and tabs
 * for each match state, the rows in every tab, reloading, per-match alerts, sharing, and opening
 * from an alert. abrir clears the static mainLoaded flag and waits for the activity to set it
 * again, so callers continue once the header has loaded. cargadas is true once every row in
 * PARTIDO_1 appears under R.id.mainRelativeLayout.
 */
package com.briberex.es.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briberex.es.ConServidor;
import com.briberex.es.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PartidoActivityTest extends ConServidor {

	/** Una fila de cada pestaña del partido 1, en el orden de las pestañas. */
	static final List<String> PARTIDO_1 = Arrays.asList("12' gol: Iván Soler", "55%   Posesión   45%",
			"@ribera_cf: ¡Golazo de Aranda! 2-1", "2023-09-03  Real Montalbo 0-2 Atlético Ribera",
			"Estadio: Estadio del Río", "Gol de Soler", "Real Montalbo", "7", "Dani Prieto");

	static ActivityController<PartidoActivity> abrir(int id, String estado, boolean deAlerta) throws Exception {
		// The flag is static and would still be true from the previous opening, which would end
		// the wait immediately.
		PartidoActivity.mainLoaded = false;
		ActivityController<PartidoActivity> c = Robolectric.buildActivity(PartidoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PartidoActivity.class).putExtra("id_partido", id)
						.putExtra("estado", estado).putExtra("deAlerta", deAlerta)).setup();
		// esperar returns false after its 300 rounds instead of failing. That lets the case of an
		// unknown id still reach its toast check.
		esperar(() -> PartidoActivity.mainLoaded);
		return c;
	}

	static String texto(PartidoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static List<String> pestanas(PartidoActivity a) {
		return textos(a.findViewById(R.id.mainRelativeLayout));
	}

	static boolean cargadas(PartidoActivity a) {
		return pestanas(a).containsAll(PARTIDO_1);
	}

	@Test
	public void cabeceraYPestanasSegunElEstado() throws Exception {
		PartidoActivity a = abrir(1, "En juego", false).get();
		assertEquals("Atlético Ribera", texto(a, R.id.idNombre_local_estadisticas));
		assertEquals("2-1", texto(a, R.id.textView_Resultado_Est));
		assertEquals("67'", texto(a, R.id.textView_Status_Est));
		assertTrue(esperar(() -> ((ImageView) a.findViewById(R.id.idBandera_visitante_estadisticas))
				.getDrawable() != null));
		ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(R.id.mainRelativeLayout)).getChildAt(1);
		// A match in play has 7 tabs, and the first is titled "Jornada".
		assertEquals(7, pager.getAdapter().getCount());
		assertEquals("Jornada", pager.getAdapter().getPageTitle(0));

		// For match 3 with an empty estado, the result shows the kickoff time and the status shows
		// the date. The first four tab titles are also pinned.
		PartidoActivity b = abrir(3, "", false).get();
		assertEquals("20:00", texto(b, R.id.textView_Resultado_Est));
		assertEquals("3/17/24", texto(b, R.id.textView_Status_Est));
		assertTrue(esperar(() -> pestanas(b).subList(0, 4)
				.equals(Arrays.asList("TWITTER", "ENFRENTAMIENTOS", "INFO", "ALINEACIONES"))));

		PartidoActivity c = abrir(2, "Fin.", false).get();
		assertEquals("FIN", texto(c, R.id.textView_Status_Est));
		// For a finished match, the reload control has no click listener.
		assertFalse(c.findViewById(R.id.idRecargar).hasOnClickListeners());

		abrir(99, "Fin.", false);
		assertTrue(ShadowToast.showedToast("No se pudieron cargar los datos"));
	}

	@Test
	public void cadaPestanaMuestraSusDatosYRecargarLasRenueva() throws Exception {
		PartidoActivity a = abrir(1, "En juego", false).get();
		assertTrue(esperar(() -> cargadas(a)));
		List<String> filas = pestanas(a);
		// retainAll keeps only the expected rows, in their on-screen order, so the equality also
		// checks the tab order.
		filas.retainAll(PARTIDO_1);
		assertEquals(PARTIDO_1, filas);
		// The static goles list holds match 1's three goals, which later feed the share text.
		assertEquals(3, PartidoActivity.goles.size());
		buscar(a, "Gol de Soler").performClick();
		assertEquals("http://videos.example/ribera-1.mp4", shadowOf(a).getNextStartedActivity().getDataString());
		// This row view is kept from before the reload. After the reload it has no parent, because
		// every tab removes its rows before adding new ones.
		View antes = buscar(a, "12' gol");
		a.findViewById(R.id.idRecargar).performClick();
		assertTrue(esperar(() -> antes.getParent() == null && cargadas(a)));
	}

	@Test
	public void avisosDelPartidoEnElServidor() throws Exception {
		prefs("regid").edit().putString("registration_id", "dispositivo-1").commit();
		PartidoActivity a = abrir(1, "En juego", false).get();
		TextView avisos = (TextView) a.findViewById(R.id.idNotificar);
		assertEquals("Recibir avisos", avisos.getText().toString());
		avisos.performClick();
		assertTrue(esperar(() -> avisos.getText().toString().equals("Recibiendo avisos")));
		// The subscription is stored in "regid" under "partido-" followed by the match id.
		assertTrue(prefs("regid").getBoolean("partido-1", false));
		// Pointing the proxy at port 1 makes the unsubscribe request fail. The label must stay
		// unchanged and the button must be enabled again.
		proxy(1);
		try {
			avisos.performClick();
			assertTrue(esperar(() -> ShadowToast.showedToast("Error de conexión") && avisos.isEnabled()));
			assertEquals("Recibiendo avisos", avisos.getText().toString());
		} finally {
			proxy(servidor.getAddress().getPort());
		}
	}

	@Test
	public void compartirElResultadoConSusGoles() throws Exception {
		PartidoActivity a = abrir(1, "En juego", false).get();
		assertTrue(esperar(() -> cargadas(a)));
		a.findViewById(R.id.idShare).performClick();
		// The intent that PartidoActivity started is passed to ShareActivity, which builds its
		// text from those extras.
		ShareActivity s = Robolectric.buildActivity(ShareActivity.class, shadowOf(a).getNextStartedActivity())
				.setup().get();
		// The score line is "home result away", followed by each goal's minute, player and team
		// name, in the order of the goles list.
		String texto = "Atlético Ribera 2-1 Real Montalbo\n12' Iván Soler (Atlético Ribera)\n"
				+ "41' Dani Prieto (Real Montalbo)\n63' Rubén Aranda (Atlético Ribera)";
		assertTrue(textos(s.getWindow().getDecorView()).contains(texto));
		buscar(s, "Compartir").performClick();
		Intent elegir = shadowOf(s).getNextStartedActivity();
		assertEquals(texto, ((Intent) elegir.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void desdeUnaAlertaAnuncioOtroPartidoYAtrasALaApp() throws Exception {
		abrir(2, "Fin.", true);
		// The first opening from an alert logs one interstitial, and the second opening must not
		// add another.
		assertTrue(esperar(() -> ShadowLog.getLogsForTag("InterstitialAd").size() == 1));
		ActivityController<PartidoActivity> c = abrir(2, "Fin.", true);
		PartidoActivity a = c.get();
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());

		// The same activity switches to match 1 when it receives a new intent, and the header and
		// tabs reload.
		c.newIntent(new Intent().putExtra("id_partido", 1).putExtra("estado", "En juego").putExtra("deAlerta", true));
		assertTrue(esperar(() -> texto(a, R.id.idNombre_local_estadisticas).equals("Atlético Ribera")));
		assertTrue(esperar(() -> cargadas(a)));
		// Back from a match opened by an alert starts MainActivity, finishes this activity and
		// empties the static goles list.
		a.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertTrue(PartidoActivity.goles.isEmpty());
	}
}
