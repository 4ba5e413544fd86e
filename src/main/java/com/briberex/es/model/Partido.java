/*
 * Serializable holder for a match's header fields and its events, filled once by the constructor.
 * Only canalesTV can change afterwards, through setCanalesTV.
 */
package com.briberex.es.model;

import java.io.Serializable;
import java.util.ArrayList;

/** La cabecera de un partido, tal como la da zona=detalle. Viaja en el intent de compartir. */
public class Partido implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id, jornada;
	private String local, visitante, resultado, fecha, hora, estado, bandera_local,
			bandera_visitante, minuto_actual, estadio, foto_estadio, canalesTV;
	/**
	 * Declared as ArrayList, which is Serializable, and Evento is Serializable too, so the events
	 * serialize along with the match.
	 */
	private ArrayList<Evento> eventos;

	public Partido(int id, int jornada, String local, String visitante, String resultado,
			String fecha, String hora, String estado, String bandera_local,
			String bandera_visitante, String minuto_actual, String estadio,
			String foto_estadio, ArrayList<Evento> eventos) {
		this.id = id;
		this.jornada = jornada;
		this.local = local;
		this.visitante = visitante;
		this.resultado = resultado;
		this.fecha = fecha;
		this.hora = hora;
		this.estado = estado;
		this.bandera_local = bandera_local;
		this.bandera_visitante = bandera_visitante;
		this.minuto_actual = minuto_actual;
		this.estadio = estadio;
		this.foto_estadio = foto_estadio;
		// The list is stored as passed, not copied, so later changes by the caller show up here.
		this.eventos = eventos;
	}

	public String getLocal() {
		return local;
	}

	public String getVisitante() {
		return visitante;
	}

	public String getResultado() {
		return resultado;
	}

	public String getFecha() {
		return fecha;
	}

	public String getHora() {
		return hora;
	}

	public String getBandera_local() {
		return bandera_local;
	}

	public String getBandera_visitante() {
		return bandera_visitante;
	}

	public String getMinuto_actual() {
		return minuto_actual;
	}

	/**
	 * canalesTV is not set by the constructor and stays null until this is called.
	 */
	public void setCanalesTV(String canalesTV) {
		this.canalesTV = canalesTV;
	}
}
