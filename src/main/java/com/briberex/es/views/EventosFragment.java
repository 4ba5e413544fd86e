/*
 * Events tab with one row per match event, visitor events aligned to the right. Goals are also
 * collected into the shared PartidoActivity.goles list, and eventosLoaded is set once drawn.
 */
package com.briberex.es.views;

import android.view.Gravity;

import com.briberex.es.model.Evento;

import org.json.JSONException;
import org.json.JSONObject;

/** Pestaña de la jornada: los sucesos del partido; guarda los goles para compartirlos. */
public class EventosFragment extends PestanaFragment {

	public EventosFragment() {
		super("eventos", "req_eventos");
	}

	@Override
	protected void mostrar(JSONObject datos) throws JSONException {
		// Cleared first, so a reload replaces the goals instead of appending a second copy.
		PartidoActivity.goles.clear();
		super.mostrar(datos);
		PartidoActivity.eventosLoaded = true;
	}

	@Override
	protected void fila(JSONObject e) throws JSONException {
		Evento evento = new Evento(e.getString("minuto"), e.getString("tipo"), e.getString("jugador"),
				e.getString("equipo"));
		// Only tipo "gol" is saved to goles, but a row is drawn for every tipo.
		if (e.getString("tipo").equals("gol"))
			PartidoActivity.goles.add(evento);
		// Los sucesos del visitante, a la derecha
		if (evento.getEquipo().equals("visitante"))
			fila(evento.getMinuto() + "' " + e.getString("tipo") + ": " + evento.getJugador())
					.setGravity(Gravity.END);
		else
			fila(evento.getMinuto() + "' " + e.getString("tipo") + ": " + evento.getJugador());
	}
}
