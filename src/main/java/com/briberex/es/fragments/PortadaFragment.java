/*
 * Front-page list of matches, fetched as JSON from the scores server and shown inside a
 * FrameLayout that each refresh empties and refills. onCreateView and onRefreshFragment both queue
 * a GET for zona(). The partidos array from the response goes to mostrar, which
 * CompeticionFragment overrides; by default it builds one list through lista. A tap on a row
 * starts PartidoActivity with the match id and state.
 */
package com.briberex.es.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.briberex.es.R;
import com.briberex.es.helpers.Utils;
import com.briberex.es.views.PartidoActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** La portada: los partidos del servidor de resultados (zona=portada); un toque abre el partido. */
public class PortadaFragment extends Fragment implements RefreshableFragment {

	/**
	 * One Volley queue per process, shared by every instance and subclass. It is created on the
	 * first refresh from the application context, so it does not hold on to an activity.
	 */
	private static RequestQueue cola;
	/**
	 * The holder stays in place while its content is swapped on each refresh.
	 */
	private FrameLayout contenedor;

	public static PortadaFragment newInstance() {
		return new PortadaFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contenedor = new FrameLayout(getActivity());
		onRefreshFragment();
		return contenedor;
	}

	/** La zona que se pide, con sus parámetros. */
	protected String zona() {
		return "portada";
	}

	@Override
	public void onRefreshFragment() {
		if (cola == null)
			cola = Volley.newRequestQueue(getActivity().getApplicationContext());
		cola.add(new JsonObjectRequest(Method.GET, Utils.URL_DATOS + zona(), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The reply can arrive after the fragment is detached; with no activity
						// there is nothing to draw into or toast on.
						if (getActivity() == null)
							return;
						try {
							// Old content is removed before mostrar runs, so if parsing throws the
							// container stays empty and a toast is shown.
							contenedor.removeAllViews();
							contenedor.addView(mostrar(response.getJSONArray("partidos")));
						} catch (JSONException e) {
							error();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (getActivity() != null)
							error();
					}
				}));
	}

	private void error() {
		Toast.makeText(getActivity(), R.string.errorjson, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Hook for subclasses to lay the matches out differently; by default this is a single list.
	 */
	protected View mostrar(JSONArray partidos) throws JSONException {
		return lista(partidos);
	}

	/** Una fila por partido: local, resultado (o la hora si no ha empezado) y visitante. */
	protected ListView lista(final JSONArray partidos) throws JSONException {
		ArrayList<String> filas = new ArrayList<String>();
		for (int i = 0; i < partidos.length(); i++) {
			JSONObject p = partidos.getJSONObject(i);
			String resultado = p.getString("resultado");
			// An empty resultado means the match has not started, so the hour is shown in its
			// place, as in "Local  20:45  Visitante".
			filas.add(p.getString("local") + "  " + (resultado.isEmpty() ? p.getString("hora") : resultado)
					+ "  " + p.getString("visitante"));
		}
		ListView lista = new ListView(getActivity());
		lista.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, filas));
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The opt getters do not throw: a missing id_partido sends 0 and a missing estado
				// sends an empty string.
				JSONObject p = partidos.optJSONObject(position);
				Intent intent = new Intent(getActivity(), PartidoActivity.class);
				intent.putExtra("id_partido", p.optInt("id_partido"));
				intent.putExtra("estado", p.optString("estado"));
				startActivity(intent);
			}
		});
		return lista;
	}
}
