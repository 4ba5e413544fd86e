/*
 * Reads every setting from the JSON object when it is constructed and exposes them through
 * getters. Any missing key throws JSONException, which Utils.getConfig turns into IOException.
 */
package com.briberex.es.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** La configuración de la aplicación (assets/config.json). Los tiempos de publicidad van en ms. */
public class Config {
	private int version;
	private long tiempo_publi, tiempo_publi2;
	private String publi1, publi2, desarrollador, url_imagenes;
	/**
	 * Starts empty and gets one Competicion per entry in array order, which is also the order of
	 * the side menu rows.
	 */
	private ArrayList<Competicion> competiciones = new ArrayList<Competicion>();

	public Config(JSONObject json) throws JSONException {
		version = json.getInt("version");
		tiempo_publi = json.getLong("tiempo_publi");
		tiempo_publi2 = json.getLong("tiempo_publi2");
		publi1 = json.getString("publi1");
		publi2 = json.getString("publi2");
		desarrollador = json.getString("desarrollador");
		url_imagenes = json.getString("url_imagenes");
		JSONArray lista = json.getJSONArray("competiciones");
		for (int i = 0; i < lista.length(); i++) {
			JSONObject c = lista.getJSONObject(i);
			// Both id and nombre are required, so one bad entry rejects the whole config.
			competiciones.add(new Competicion(c.getInt("id"), c.getString("nombre")));
		}
	}

	public int getVersion() {
		return version;
	}

	public long getTiempo_publi() {
		return tiempo_publi;
	}

	public long getTiempo_publi2() {
		return tiempo_publi2;
	}

	public String getPubli1() {
		return publi1;
	}

	public String getPubli2() {
		return publi2;
	}

	public String getDesarrollador() {
		return desarrollador;
	}

	public String getUrl_imagenes() {
		return url_imagenes;
	}

	/**
	 * Returns the list itself, so a caller's changes show up in this Config.
	 */
	public ArrayList<Competicion> getCompeticiones() {
		return competiciones;
	}
}
