/*
 * Line-ups tab that reads the alineaciones array and shows two blocks, local side first. Each
 * block is a bold row with the team name from PartidoActivity.partido, then that side's players
 * with their shirt numbers in a fixed-width column. Once drawn, it sets
 * PartidoActivity.alineacionesLoaded.
 */
package com.briberex.es.views;

import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Pestaña de alineaciones: los jugadores de cada equipo con su dorsal. */
public class AlineacionesFragment extends PestanaFragment {

	public AlineacionesFragment() {
		super("alineaciones", "req_alineaciones");
	}

	@Override
	protected void mostrar(JSONObject datos) throws JSONException {
		JSONArray jugadores = datos.getJSONArray("alineaciones");
		// The array is scanned once per side, so a player whose equipo is neither "local" nor
		// "visitante" is never shown.
		for (String equipo : new String[] { "local", "visitante" }) {
			fila(equipo.equals("local") ? PartidoActivity.partido.getLocal()
					: PartidoActivity.partido.getVisitante()).setTypeface(PartidoActivity.tfBold);
			for (int i = 0; i < jugadores.length(); i++)
				if (jugadores.getJSONObject(i).getString("equipo").equals(equipo))
					fila(jugadores.getJSONObject(i));
		}
		PartidoActivity.alineacionesLoaded = true;
	}

	@Override
	protected void fila(JSONObject jugador) throws JSONException {
		LinearLayout fila = new LinearLayout(getActivity());
		TextView dorsal = texto(jugador.getString("dorsal"));
		dorsal.setTypeface(PartidoActivity.tfNumeros);
		// The fixed width dpDorsal keeps names lined up whatever the length of the number.
		fila.addView(dorsal, PartidoActivity.dpDorsal, LayoutParams.WRAP_CONTENT);
		fila.addView(texto(jugador.getString("jugador")));
		filas.addView(fila);
	}
}
