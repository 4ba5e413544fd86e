package com.briberex.es.views;

import android.view.Gravity;

import org.json.JSONException;
import org.json.JSONObject;

/** Pestaña de estadísticas: cada dato con el valor del local y el del visitante. */
public class EstadisticasFragment extends PestanaFragment {

	public EstadisticasFragment() {
		super("estadisticas", "req_estadisticas");
	}

	@Override
	protected void mostrar(JSONObject datos) throws JSONException {
		super.mostrar(datos);
		PartidoActivity.estadisticasLoaded = true;
	}

	@Override
	protected void fila(JSONObject e) throws JSONException {
		fila(e.getString("local") + "   " + e.getString("nombre") + "   " + e.getString("visitante"))
				.setGravity(Gravity.CENTER_HORIZONTAL);
	}
}
