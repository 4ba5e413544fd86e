package com.briberex.es;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;

import servidor.Servidor;

/** Arranca una vez el servidor de prueba de stubs/ y lleva la app hasta él con el proxy de la JVM. */
public abstract class ConServidor {

	static HttpServer servidor;

	@BeforeClass
	public static void iniciarServidor() throws Exception {
		if (servidor == null) {
			servidor = Servidor.iniciar("stubs/partidos.json", 0);
			proxy(servidor.getAddress().getPort());
		}
	}

	static void proxy(int puerto) {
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
}
