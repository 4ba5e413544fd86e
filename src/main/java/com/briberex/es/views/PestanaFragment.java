package com.briberex.es.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.briberex.es.R;
import com.briberex.es.helpers.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base de las pestañas de PartidoActivity: pide su zona del partido abierto al servidor de
 * resultados, en la cola de PartidoActivity y con la etiqueta que onStop cancela, y pone una fila
 * por elemento de la lista que lleva el nombre de la zona.
 */
public abstract class PestanaFragment extends Fragment {

	private final String zona, etiqueta;
	protected LinearLayout filas;

	protected PestanaFragment(String zona, String etiqueta) {
		this.zona = zona;
		this.etiqueta = etiqueta;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView scroll = new ScrollView(getActivity());
		filas = new LinearLayout(getActivity());
		filas.setOrientation(LinearLayout.VERTICAL);
		filas.setPadding(PartidoActivity.dp10, PartidoActivity.dp5, PartidoActivity.dp10, PartidoActivity.dp5);
		scroll.addView(filas);
		LoadJSON(false);
		return scroll;
	}

	/** Pide la zona; las filas se sustituyen cuando llega la respuesta, también en una recarga. */
	public void LoadJSON(boolean recarga) {
		JsonObjectRequest peticion = new JsonObjectRequest(Method.GET, Utils.URL_DATOS + zona
				+ "&id_partido=" + PartidoActivity.idPartido, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (!isAdded())
							return;
						filas.removeAllViews();
						try {
							mostrar(response);
						} catch (JSONException e) {
							fila(getString(R.string.errorjson));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (isAdded()) {
							filas.removeAllViews();
							fila(getString(R.string.errorjson));
						}
					}
				});
		peticion.setTag(etiqueta);
		PartidoActivity.mRequestQueue.add(peticion);
	}

	protected void mostrar(JSONObject datos) throws JSONException {
		JSONArray lista = datos.getJSONArray(zona);
		if (lista.length() == 0)
			fila(getString(R.string.sin_datos));
		for (int i = 0; i < lista.length(); i++)
			fila(lista.getJSONObject(i));
	}

	protected abstract void fila(JSONObject elemento) throws JSONException;

	protected TextView texto(CharSequence texto) {
		TextView vista = new TextView(getActivity());
		vista.setTypeface(PartidoActivity.tfNormal);
		vista.setPadding(0, PartidoActivity.dp5, 0, PartidoActivity.dp5);
		vista.setText(texto);
		return vista;
	}

	protected TextView fila(CharSequence texto) {
		TextView vista = texto(texto);
		filas.addView(vista);
		return vista;
	}
}
