package com.briberex.es;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.briberex.es.views.MainActivity;
import com.briberex.es.views.PartidoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * El arranque de la app (README): con el servidor de prueba, abre MainActivity, o PartidoActivity
 * si se da -Did_partido (y -Destado, -DdeAlerta), e imprime los textos que muestra la pantalla.
 * -Dposition, -Dnew_version e -Dinterstitial pasan a MainActivity como extras.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque extends ConServidor {

	@Test
	public void arrancar() throws Exception {
		// Un dispositivo con Google Play Services, para el registro de avisos
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);

		Intent intent;
		Class<? extends Activity> clase = MainActivity.class;
		String id = System.getProperty("id_partido");
		if (id != null) {
			clase = PartidoActivity.class;
			intent = new Intent(RuntimeEnvironment.getApplication(), PartidoActivity.class)
					.putExtra("id_partido", Integer.parseInt(id))
					.putExtra("estado", System.getProperty("estado", ""))
					.putExtra("deAlerta", Boolean.getBoolean("deAlerta"));
		} else {
			intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
					.putExtra("position", Integer.getInteger("position", -1))
					.putExtra("new_version", Boolean.getBoolean("new_version"))
					.putExtra("interstitial", Boolean.getBoolean("interstitial"));
		}
		Activity activity = Robolectric.buildActivity(clase, intent).setup().get();
		esperar(() -> false);
		for (String texto : textos(activity.getWindow().getDecorView()))
			System.out.println(texto.replace("\n", " | "));
		if (ShadowToast.getLatestToast() != null)
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		for (ShadowLog.LogItem anuncio : ShadowLog.getLogsForTag("InterstitialAd"))
			System.out.println("Anuncio: " + anuncio.msg);
	}
}
