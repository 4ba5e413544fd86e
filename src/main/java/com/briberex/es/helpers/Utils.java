package com.briberex.es.helpers;

import android.content.Context;

import com.briberex.es.R;
import com.briberex.es.model.Config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/** Títulos de las posiciones fijas del menú lateral: 0 portada, 1 alertas. */
	public static final int[] TITULOS = { R.string.portada, R.string.alertas };

	/** Datos del servidor de resultados; se completa con la zona y sus parámetros. */
	public static final String URL_DATOS = "http://www.scores-server.example/auto/getJSonFutbol.php?app=briberex_bbva&zona=";

	private static final AtomicInteger siguienteId = new AtomicInteger(1);

	/** Lee assets/config.json; si falta o está mal formado, IOException. */
	public static Config getConfig(Context context) throws IOException {
		InputStream in = context.getAssets().open("config.json");
		try {
			return new Config(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
		} catch (JSONException e) {
			throw new IOException(e);
		} finally {
			in.close();
		}
	}

	/** Un id de vista libre, por debajo de los ids que genera aapt (0x7f......). */
	public static int generateViewId() {
		for (;;) {
			int id = siguienteId.get();
			int siguiente = id + 1 > 0x00FFFFFF ? 1 : id + 1;
			if (siguienteId.compareAndSet(id, siguiente))
				return id;
		}
	}
}
