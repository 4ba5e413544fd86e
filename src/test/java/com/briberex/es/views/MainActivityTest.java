/*
 * Robolectric tests that drive MainActivity against the test server from ConServidor and assert on
 * the data in stubs/partidos.json. abrir runs an activity through setup. pulsar clicks a drawer
 * row and then lets pending requests finish. contenido returns the fragment in R.id.container, and
 * vista returns that fragment's first child view. Preferences written by one activity stay visible
 * to later activities opened in the same test, and several tests depend on that.
 */
package com.briberex.es.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.briberex.es.ConServidor;
import com.briberex.es.R;
import com.briberex.es.fragments.AlertasFragment;
import com.briberex.es.fragments.CompeticionFragment;
import com.briberex.es.fragments.PortadaFragment;
import com.briberex.es.helpers.CustomTypefaceSpan2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ConServidor {

	/**
	 * abrir is static and needs a Context, so the application is stored before each test.
	 */
	static Context app;

	@Before
	public void aplicacion() {
		app = RuntimeEnvironment.getApplication();
	}

	static ActivityController<MainActivity> abrir(Intent intent) {
		// setClass lets callers pass a bare Intent that holds only extras. setup takes the
		// activity through create, start and resume until it is visible.
		return Robolectric.buildActivity(MainActivity.class, intent.setClass(app, MainActivity.class)).setup();
	}

	static MainActivity abrir() {
		return abrir(new Intent()).get();
	}

	static void pulsar(MainActivity a, int fila) throws Exception {
		((ListView) a.findViewById(R.id.navigation_drawer)).performItemClick(null, fila, 0);
		// The condition is never true, so esperar always runs all 300 rounds: 75 seconds of
		// main-looper time and about 3 seconds of real sleep. That gives every response time to
		// arrive.
		esperar(() -> false);
	}

	static Fragment contenido(MainActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	static View vista(MainActivity a) {
		// On the home screen this child becomes a ListView once the matches have loaded.
		return ((ViewGroup) contenido(a).getView()).getChildAt(0);
	}

	@Test
	public void arrancaConMenuPortadaTituloYContador() throws Exception {
		MainActivity a = abrir();
		ListView menu = (ListView) a.findViewById(R.id.navigation_drawer);
		// The menu has ten rows. Positions 3, 5 and 9 pin where the first competition, "Más" and
		// the privacy link appear.
		assertEquals(10, menu.getCount());
		assertEquals("Primera División", menu.getItemAtPosition(3));
		assertEquals("Más", menu.getItemAtPosition(5));
		assertEquals("Política de privacidad", menu.getItemAtPosition(9));
		Spanned titulo = (Spanned) a.getSupportActionBar().getTitle();
		// Exactly one CustomTypefaceSpan2 means the app font is applied to the action-bar title
		// once.
		assertEquals(1, titulo.getSpans(0, titulo.length(), CustomTypefaceSpan2.class).length);
		// The first launch stores a num_veces count of 1.
		assertEquals(1, prefs("datos").getInt("num_veces", 0));
		assertTrue(contenido(a) instanceof PortadaFragment);
		assertTrue(esperar(() -> vista(a) instanceof ListView));
		// Match rows read as home, result and away, with two spaces between each part.
		assertEquals("Real Montalbo  0-2  Atlético Ribera", ((ListView) vista(a)).getItemAtPosition(0));
		((ListView) vista(a)).performItemClick(null, 4, 0);
		// Clicking row 4 opens PartidoActivity for match 3 with an empty estado.
		Intent partido = shadowOf(a).getNextStartedActivity();
		assertEquals(3, partido.getIntExtra("id_partido", 0));
		assertEquals("", partido.getStringExtra("estado"));
	}

	@Test
	public void elMenuAbreCadaPantallaConSuTituloYLaCompeticionEnSuJornada() throws Exception {
		MainActivity a = abrir();
		pulsar(a, 1);
		assertTrue(contenido(a) instanceof AlertasFragment);
		assertEquals("Alertas", a.getSupportActionBar().getTitle().toString());
		// Row 5 ("Más") leaves the alerts screen in place instead of replacing it.
		pulsar(a, 5);
		assertTrue(contenido(a) instanceof AlertasFragment);
		pulsar(a, 3);
		assertTrue(contenido(a) instanceof CompeticionFragment);
		assertEquals("Primera División", a.getSupportActionBar().getTitle().toString());
		assertTrue(esperar(() -> textos(vista(a)).contains("Jornada 11")));
		// Child 1 of the competition view is a ViewPager of rounds, and this competition has 3 of
		// them.
		ViewPager jornadas = (ViewPager) ((ViewGroup) vista(a)).getChildAt(1);
		assertEquals(3, jornadas.getAdapter().getCount());
		// Switching to page 2, moving to competition 4 and coming back to 3 must restore page 2.
		// That is how the test checks that each competition keeps its selected round.
		jornadas.setCurrentItem(2);
		pulsar(a, 4);
		assertTrue(esperar(() -> textos(vista(a)).contains("CF Puerto Claro  1-1  Deportivo Lomas")));
		pulsar(a, 3);
		assertTrue(esperar(() -> textos(vista(a)).contains("Real Montalbo  20:00  CD Sierra Alta")));
		assertEquals(2, ((ViewPager) ((ViewGroup) vista(a)).getChildAt(1)).getCurrentItem());
	}

	@Test
	public void enlacesDelMenu() throws Exception {
		MainActivity a = abrir();
		pulsar(a, 6);
		// Row 6 opens the store page and also marks the app as rated in "datos".
		assertEquals("market://details?id=com.briberex.es", shadowOf(a).getNextStartedActivity().getDataString());
		assertTrue(prefs("datos").getBoolean("rated", false));
		pulsar(a, 7);
		assertEquals("market://search?q=pub:Briberex", shadowOf(a).getNextStartedActivity().getDataString());
		pulsar(a, 8);
		// Row 8 starts a chooser, so the share text is read from the wrapped intent in
		// EXTRA_INTENT.
		Intent texto = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Sigue los resultados con Resultados de Fútbol: "
				+ "http://play.google.com/store/apps/details?id=com.briberex.es", texto.getStringExtra(Intent.EXTRA_TEXT));
		pulsar(a, 9);
		// Only the path ending is pinned here, not the host.
		assertTrue(shadowOf(a).getNextStartedActivity().getDataString().endsWith("/politica-de-privacidad/"));
	}

	@Test
	public void avisoDeVersionUnaVezYAnuncioAlNavegar() throws Exception {
		// Position 1 opens on the alerts screen. new_version shows the update banner, and
		// interstitial enables the ad on navigation.
		Intent intent = new Intent().putExtra("new_version", true).putExtra("interstitial", true)
				.putExtra("position", 1);
		MainActivity a = abrir(intent).get();
		assertTrue(contenido(a) instanceof AlertasFragment);
		assertEquals(View.VISIBLE, a.findViewById(R.id.update).getVisibility());
		a.findViewById(R.id.laterButton).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.update).getVisibility());
		pulsar(a, 3);
		// The first navigation logs exactly one interstitial.
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());

		// The second activity inherits the "later" choice, so the banner stays hidden. The log
		// count staying at 1 shows that navigating in b added no new ad.
		MainActivity b = abrir(intent).get();
		assertEquals(View.GONE, b.findViewById(R.id.update).getVisibility());
		pulsar(b, 3);
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
	}

	@Test
	public void pideValoracionEnElTercerArranqueYCadaDecimo() throws Exception {
		// Starting from 1, the next two launches count 2 and 3. The first launch shows one dialog,
		// and the second launch's rating dialog is at index 1.
		prefs("datos").edit().putInt("num_veces", 1).commit();
		abrir();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		abrir();
		AlertDialog valorar = (AlertDialog) ShadowDialog.getShownDialogs().get(1);
		assertEquals("Más tarde", valorar.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		valorar.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// "Más tarde" dismisses the dialog without marking the app as rated.
		assertFalse(prefs("datos").getBoolean("rated", false));
		// Setting num_veces to 9 makes the next launch count 10. Its rating dialog is the fourth
		// one shown in this test.
		prefs("datos").edit().putInt("num_veces", 9).commit();
		abrir();
		valorar = (AlertDialog) ShadowDialog.getShownDialogs().get(3);
		valorar.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// The negative button marks rated only after a delay, so the test waits for it instead of
		// reading it immediately.
		assertTrue(esperar(() -> prefs("datos").getBoolean("rated", false)));
	}

	@Test
	public void refrescarYValorarDesdeElMenuYRefrescarConNuevoIntent() throws Exception {
		ActivityController<MainActivity> c = abrir(new Intent());
		MainActivity a = c.get();
		assertTrue(esperar(() -> vista(a) instanceof ListView));
		View antes = vista(a);
		shadowOf(a).clickMenuItem(R.id.action_refresh);
		// The refresh action replaces the content view, so comparing references is enough to
		// detect the reload.
		assertTrue(esperar(() -> vista(a) != antes));
		View despues = vista(a);
		c.newIntent(new Intent());
		// A new intent reloads the content as well.
		assertTrue(esperar(() -> vista(a) != despues));
		shadowOf(a).clickMenuItem(R.id.action_puntuar);
		assertEquals("market://details?id=com.briberex.es", shadowOf(a).getNextStartedActivity().getDataString());
		assertTrue(prefs("datos").getBoolean("rated", false));
	}

	@Test
	public void atrasCierraElMenuVuelveALaPortadaYPreguntaAntesDeSalir() throws Exception {
		MainActivity a = abrir();
		DrawerLayout drawer = (DrawerLayout) a.findViewById(R.id.drawer_layout);
		// Opened with animation off so the drawer is already open.
		drawer.openDrawer(GravityCompat.START, false);
		int dialogos = ShadowDialog.getShownDialogs().size();
		a.onBackPressed();
		// El menú se cierra con una animación que aquí no avanza: atrás no llegó a la portada ni al diálogo
		assertEquals(dialogos, ShadowDialog.getShownDialogs().size());
		drawer.closeDrawer(GravityCompat.START, false);
		// Back from a competition returns to the home screen. A second back asks for confirmation,
		// and the positive button finishes the activity.
		pulsar(a, 3);
		a.onBackPressed();
		assertTrue(contenido(a) instanceof PortadaFragment);
		a.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(esperar(() -> a.isFinishing()));
	}

	@Test
	public void registraElDispositivoYAvisaAlServidor() throws Exception {
		abrir();
		// Without Google Play Services installed, a dialog is left showing after launch.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(app.getPackageManager()).installPackage(gms);
		// With the package installed, the app registers. It stores a registration id, turns on
		// important alerts and records app version 1.
		abrir();
		assertTrue(esperar(() -> !prefs("regid").getString("registration_id", "").isEmpty()));
		assertTrue(prefs("regid").getBoolean("importantes", false));
		assertEquals(1, prefs("regid").getInt("appVersion", 0));

		// Clearing "regid" forces a fresh registration, and proxying to port 1 makes its request
		// fail.
		prefs("regid").edit().clear().commit();
		proxy(1);
		try {
			abrir();
			assertTrue(esperar(() -> ShadowToast.showedToast("Error de conexión")));
			// The default of true means this passes only if false was actually written after the
			// failure.
			assertFalse(prefs("regid").getBoolean("importantes", true));
		} finally {
			// The server is static and shared, so the proxy must point back to it for the tests
			// that follow.
			proxy(servidor.getAddress().getPort());
		}
	}

	@Test
	public void alertasActivaLosAvisosImportantesEnElServidor() throws Exception {
		// A stored registration id lets the alerts screen contact the server without registering
		// first.
		prefs("regid").edit().putString("registration_id", "dispositivo-2").commit();
		MainActivity a = abrir();
		pulsar(a, 1);
		View boton = buscar(a, "Recibir avisos");
		boton.performClick();
		// Searches the whole window's views, not only the first child of the fragment.
		assertTrue(esperar(() -> textos(vista(a).getRootView()).contains("Recibiendo avisos")));
		assertTrue(prefs("regid").getBoolean("importantes", false));
	}
}
