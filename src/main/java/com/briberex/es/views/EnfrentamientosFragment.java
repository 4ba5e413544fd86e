/*
 * Head-to-head tab with one text row per earlier match. After the base class draws the list, it
 * sets enfrentamientosLoaded.
 */
package com.briberex.es.views;

import org.json.JSONException;
import org.json.JSONObject;

/** Pestaña de enfrentamientos: los partidos anteriores entre los dos equipos. */
public class EnfrentamientosFragment extends PestanaFragment {

	public EnfrentamientosFragment() {
		super("enfrentamientos", "req_enfrentamietnos");
	}

	@Override
	protected void mostrar(JSONObject datos) throws JSONException {
		super.mostrar(datos);
		PartidoActivity.enfrentamientosLoaded = true;
	}

	@Override
	protected void fila(JSONObject p) throws JSONException {
		// Row layout: fecha, two spaces, then local, resultado and visitante separated by single
		// spaces.
		fila(p.getString("fecha") + "  " + p.getString("local") + " " + p.getString("resultado") + " "
				+ p.getString("visitante"));
	}
}
