package com.briberex.es;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import servidor.Servidor;

/** Arranca una vez el servidor de prueba de stubs/ y lleva la app hasta él con el proxy de la JVM. */
public abstract class ConServidor {

	public static HttpServer servidor;

	@BeforeClass
	public static void iniciarServidor() throws Exception {
		if (servidor == null) {
			servidor = Servidor.iniciar("stubs/partidos.json", 0);
			proxy(servidor.getAddress().getPort());
		}
	}

	public static void proxy(int puerto) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(puerto));
	}

	/** Deja correr el hilo principal mientras las peticiones acaban en otros hilos. */
	public static boolean esperar(BooleanSupplier condicion) throws InterruptedException {
		for (int i = 0; i < 300 && !condicion.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			Thread.sleep(10);
		}
		return condicion.getAsBoolean();
	}

	/** Los textos que muestra la vista y todo lo que contiene, en orden. */
	public static List<String> textos(View vista) {
		List<String> textos = new ArrayList<String>();
		if (vista.getVisibility() == View.GONE)
			return textos;
		if (vista instanceof TextView && ((TextView) vista).length() > 0)
			textos.add(((TextView) vista).getText().toString());
		if (vista instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++)
				textos.addAll(textos(((ViewGroup) vista).getChildAt(i)));
		return textos;
	}

	/** La vista que muestra ese texto (o uno que lo contiene). */
	public static View buscar(Activity activity, String texto) {
		ArrayList<View> vistas = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(vistas, texto, View.FIND_VIEWS_WITH_TEXT);
		return vistas.get(0);
	}

	/** Las preferencias de la app: "datos" las de MainActivity, "regid" las del registro y los avisos. */
	public static SharedPreferences prefs(String nombre) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.briberex.es." + nombre,
				Context.MODE_PRIVATE);
	}
}
